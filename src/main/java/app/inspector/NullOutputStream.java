package app.inspector;

import java.io.OutputStream;

/**
 * An output stream that discards everything written to it.
 */
public final class NullOutputStream extends OutputStream
{
    @Override
    public final void write(int b) {
    }

    /**
     * OutputStream.write(byte[]) calls this method, so bulk writes skip the default per-byte loop.
     */
    @Override
    public final void write(byte[] b, int off, int len) {
    }
}
