/*
 * Collects line segments as four floats each (start x, start y, stop x, stop y) in a fixed array
 * and draws them all in one Canvas.drawLines call on flush, which also empties the batch.
 */
package FileNotFoundException;

import android.graphics.Canvas;
import android.graphics.Paint;

class LineBatch {
    private final float[] data;
    private final int capacity;
    private int count = 0;

    LineBatch(int lines) {
        this.data = new float[lines * 4];
        this.capacity = lines;
    }

    void flush(Canvas c, Paint p) {
        if (this.count > 0) {
            c.drawLines(this.data, 0, this.count * 4, p);
            this.count = 0;
        }

    }

    void add(float startX, float startY, float stopX, float stopY) {
        // Segments beyond capacity are ignored until the next flush.
        if (this.count < this.capacity) {
            this.data[this.count * 4] = startX;
            this.data[this.count * 4 + 1] = startY;
            this.data[this.count * 4 + 2] = stopX;
            this.data[this.count * 4 + 3] = stopY;
            ++this.count;
        }

    }
}
