package melnevex.libv3.buffet.util;

/**
 * The source and the source type under which an audio title is loaded and played: a buffet
 * (subscription) title or an à la carte (bought) one.
 */
public class BuffetUtils {

    public static final String SOURCE_BUFFET = "buffet";
    public static final String SOURCE_ALACARTE = "alacarte";
    public static final String TYPE_BUFFET = "Buffet";
    public static final String TYPE_ALACARTE = "A-La-Carte";

    public static String getSource(boolean isBuffet) {
        return isBuffet ? SOURCE_BUFFET : SOURCE_ALACARTE;
    }

    public static String getSourceType(boolean isBuffet) {
        return isBuffet ? TYPE_BUFFET : TYPE_ALACARTE;
    }
}
