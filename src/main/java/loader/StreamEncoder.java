/*
 * Copies an InputStream into a file for Glide, reading through a 64 KiB byte array borrowed from
 * the shared ArrayPool and returning true only if the whole copy and the close finish without an
 * IOException.
 */
package loader;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamEncoder implements com.bumptech.glide.load.Encoder<InputStream> {
    private static final String TAG = "StreamEncoder";
    private final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool;

    public StreamEncoder(com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean encode(InputStream data, File file, com.bumptech.glide.load.Options options) {
        // The buffer must go back to the pool, which the finally block does on every path.
        byte[] buffer = this.arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            while (true) {
                int read = data.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
            }
            // Closing inside the try makes a failed close count as failure; the close in finally
            // then has no effect on an already closed FileOutputStream.
            fos.close();
            success = true;
        } catch (IOException e) {
            // Any IOException leaves success false; the input stream is not closed here.
            Log.isLoggable(TAG, Log.DEBUG);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
            this.arrayPool.put(buffer);
        }
        return success;
    }
}
