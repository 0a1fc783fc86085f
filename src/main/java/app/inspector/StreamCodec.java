package app.inspector;

import java.util.Base64;

/**
 * Text form of the bytes stored in the expiry file.
 */
public final class StreamCodec
{
    private StreamCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // Trims surrounding whitespace, which the basic decoder would reject. Other invalid text
        // throws IllegalArgumentException.
        return Base64.getDecoder().decode(text.trim());
    }
}
