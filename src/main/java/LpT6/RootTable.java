/*
 * Opens the buffer at its root table: slot 4 holds a version and slot 6 a vector of offsets to
 * entries. getEntry follows one such offset into a caller-supplied ReadableTable, or returns null
 * when the vector is absent.
 */
package LpT6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends Table {
    public void setBuffer(int position, ByteBuffer byteBuffer) {
        super.initTable(position, byteBuffer);
    }

    public int getVersion() {
        int offset = getOffset(4);
        if (offset != 0) {
            return this.buffer.getInt(offset + this.bufferPos);
        }
        return 0;
    }

    public RootTable init(int position, ByteBuffer byteBuffer) {
        setBuffer(position, byteBuffer);
        return this;
    }

    public int getEntryCount() {
        int offset = getOffset(6);
        if (offset != 0) {
            return getIndirectInt(offset);
        }
        return 0;
    }

    public ReadableTable getEntry(ReadableTable table, int index) {
        int offset = getOffset(6);
        // index is not checked against getEntryCount(); getVectorAt adds the stored offset to the
        // element's own position.
        return offset != 0 ? table.init(getVectorAt(getVectorStart(offset) + (index * 4)), this.buffer) : null;
    }

    public static RootTable getRootAs(ByteBuffer byteBuffer) {
        return initRoot(byteBuffer, new RootTable());
    }

    public static RootTable initRoot(ByteBuffer byteBuffer, RootTable rootTable) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The order change is made on the caller's buffer itself, and the int at its position is
        // relative to that position: position 0 holding 12 puts the root table at 12.
        return rootTable.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }
}
