package melnevex.lib;

/**
 * Byte helpers.
 */
public class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hexadecimal text of the bytes, e.g. {0x0f, 0xa0} gives "0fa0".
     */
    public static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            text[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(text);
    }
}
