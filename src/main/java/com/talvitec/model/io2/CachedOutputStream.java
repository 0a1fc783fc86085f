package com.talvitec.model.io2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output stream kept in memory and written to the file only on close, so output that fails
 * before close leaves the old file whole.
 */
public class CachedOutputStream extends ByteArrayOutputStream {
    private final File file;

    public CachedOutputStream(File file) {
        this.file = file;
    }

    /** Writes the cached bytes to the file. */
    @Override
    public void close() throws IOException {
        // The file is opened and truncated only here, so a failure before close leaves it as it
        // was.
        try (FileOutputStream out = new FileOutputStream(file)) {
            writeTo(out);
        }
    }
}
