/*
 * Wraps a stream so callers see only a window of it. The constructor skips offset bytes up front,
 * each read is then capped by a running count of bytes left, and reads return -1 once that count
 * reaches zero. Closing the slice closes the wrapped stream.
 */
package util;

import java.io.IOException;
import java.io.InputStream;

/** Reads at most size bytes of a stream, starting offset bytes in. */
public final class SliceInputStream extends InputStream {
    private final InputStream in;
    private int left;

    public SliceInputStream(InputStream in, int offset, int size) throws IOException {
        this.in = in;
        this.left = size;
        long skip = offset;
        while (skip > 0) {
            // skip may move fewer bytes than asked, so the loop retries until the offset is
            // reached, and it stops early when the stream yields nothing more; an offset past the
            // end is therefore not an error.
            long skipped = in.skip(skip);
            if (skipped <= 0) {
                break;
            }
            skip -= skipped;
        }
    }

    @Override
    public int read() throws IOException {
        if (left <= 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            left--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (left <= 0) {
            return -1;
        }
        // Capping the request keeps reads inside the slice: with 3 bytes left, a request for 8
        // reads at most 3.
        int read = in.read(buffer, offset, Math.min(length, left));
        // At end of stream read returns -1, which must not be subtracted, or left would grow.
        if (read > 0) {
            left -= read;
        }
        return read;
    }

    @Override
    public int available() throws IOException {
        return Math.min(in.available(), left);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
