/*
 * Buffers bytes for a wrapped stream in an array borrowed from a Glide ArrayPool, 65536 bytes by
 * default. Writes copy into the array and push it out each time it fills. flush pushes pending
 * bytes, then flushes the wrapped stream. close flushes, closes the wrapped stream even if that
 * flush throws, and only afterwards returns the array, leaving buffer null so no write may follow.
 */
package Viewfinder;

import java.io.IOException;
import java.io.OutputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class PooledBufferedOutputStream extends OutputStream {

    private ArrayPool pool;
    private final OutputStream out;

    private byte[] buffer;

    private int count;


    public PooledBufferedOutputStream(OutputStream out, ArrayPool pool) {
        this(out, pool, 65536);
    }

    PooledBufferedOutputStream(OutputStream out, ArrayPool pool, int size) {
        this.out = out;
        this.pool = pool;
        buffer = this.pool.get(size, byte[].class);
    }

    private void flushIfFull() throws IOException {
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    private void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }

    private void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }
        releaseBuffer();
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    @Override
    public void write(int i) throws IOException {
        // Storing first and flushing at full means the array is never left full between calls, so
        // count stays a valid index.
        buffer[count++] = (byte) i;
        flushIfFull();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        int remaining = length;

        do {
            // Offset into bytes of the first unconsumed byte: offset 10, length 100 and remaining
            // 40 give 70.
            int start = (length - remaining) + offset;

            //Data that fills a whole empty buffer goes straight to the stream.
            if (count == 0 && remaining >= buffer.length) {
                out.write(bytes, start, remaining);
                return;
            }

            // Copies only what fits: a 65536 array holding 65000 takes 536 of a 1000-byte chunk,
            // flushes, then loops for the other 464.
            int max = Math.min(remaining, buffer.length - count);

            System.arraycopy(bytes, start, buffer, count, max);
            count += max;
            remaining -= max;

            flushIfFull();

        } while (remaining > 0);
    }
}
