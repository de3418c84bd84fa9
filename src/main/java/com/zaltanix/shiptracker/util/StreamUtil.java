package com.zaltanix.shiptracker.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {

    private static final byte[] BUFFER = new byte[4096];

    /**
     * Copy the contents of the given InputStream to the given OutputStream.
     *
     * @param input  InputStream
     * @param output OutputStream
     * @return the bytes numbers written
     * @throws IOException
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, 8024);
    }

    /**
     * Copy the contents of the given InputStream to the given OutputStream.
     *
     * @param input  InputStream
     * @param output OutputStream
     * @param len    the size of the copy buffer
     * @return the bytes numbers written
     * @throws IOException
     */
    public static long copy(InputStream input, OutputStream output, int len) throws IOException {
        byte[] buf = new byte[len];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buf))) {
            output.write(buf, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Close the given Closeable (if not null), ignoring any Exceptions.
     *
     * @param closeable the Closeable to close
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ex) {
            // ignore
        }
    }
}
