package app.inspector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * File helpers of the licence check. The cipher of the expiry file is not part of this program:
 * encrypt and decrypt refuse, so no expiry file can be written or read.
 */
public final class IoUtils
{
    private IoUtils() {
    }

    /** The expiry file, in the user's home folder. */
    public static File getExpiryFile() {
        // The fixed name is resolved against user.home, so each user has a separate file.
        return new File(System.getProperty("user.home"), ".talvitec-expiry");
    }

    /** Reads the whole text and closes the reader. */
    public static String readText(Reader reader) throws IOException {
        StringBuilder buf = new StringBuilder();
        // Uses a buffer of 4096 chars. read returns -1 at end of input, which ends the loop.
        char[] cs = new char[4096];
        try {
            for (int n; (n = reader.read(cs)) >= 0; ) {
                buf.append(cs, 0, n);
            }
        } finally {
            reader.close();
        }
        return buf.toString();
    }

    /** Reads the whole stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bs = new byte[4096];
        // Unlike readText, this leaves the stream open for the caller to close.
        for (int n; (n = in.read(bs)) >= 0; ) {
            out.write(bs, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] encrypt(byte[] data) {
        throw new UnsupportedOperationException("the licence cipher is not available");
    }

    public static char[] decrypt(byte[] data) {
        throw new UnsupportedOperationException("the licence cipher is not available");
    }
}
