/*
 * Hands out one shared Typeface for the buffet rows' text, read from the app's assets through the
 * configured context the first time it is asked for.
 */
package melnevex.libv3.buffet.helper;

import android.graphics.Typeface;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * The buffet rows' text typeface (the app's Roboto Regular asset), loaded once.
 */
public class TypefaceProvider {

    private static final String FONT_PATH = "fonts/Roboto-Regular.ttf";

    private static TypefaceProvider instance;

    private Typeface typeface;

    public static synchronized TypefaceProvider getInstance() {
        if (instance == null) {
            instance = new TypefaceProvider();
        }
        return instance;
    }

    public Typeface getTypeface() {
        // Created lazily, so the config's context must be set before the first call; later calls
        // reuse the same object.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MelnevexConfig.getInstance().getContext().getAssets(), FONT_PATH);
        }
        return typeface;
    }
}
