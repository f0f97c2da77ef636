package melnevex.lib.data.ui;

import android.widget.ImageView;

/**
 * A highlight image shown over a reader page; a "bling" one flashes (fades in and out).
 */
public class BlingView {
    private final ImageView imageView;
    private final boolean bling;

    public BlingView(ImageView imageView, boolean bling) {
        this.imageView = imageView;
        this.bling = bling;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public boolean isBling() {
        return bling;
    }
}
