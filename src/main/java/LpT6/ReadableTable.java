/*
 * Reads one entry record out of a shared byte buffer: a version int, a boolean byte, three shorts
 * and a vector of ints, each found through the vtable slot passed to getOffset. A field missing
 * from the vtable reads as zero or false. RootTable.getEntry fills an instance through init, which
 * returns the same object, so one instance can be reused for every entry.
 */
package LpT6;

import java.nio.ByteBuffer;

public final class ReadableTable extends Table {
    public short getShortField12() {
        int offset = getOffset(12);
        if (offset != 0) {
            return this.buffer.getShort(offset + this.bufferPos);
        }
        return (short) 0;
    }

    public boolean getBoolField() {
        int offset = getOffset(6);
        // Any nonzero byte counts as true; an absent field is false.
        return (offset == 0 || this.buffer.get(offset + this.bufferPos) == 0) ? false : true;
    }

    public short getShortField14() {
        int offset = getOffset(14);
        if (offset != 0) {
            return this.buffer.getShort(offset + this.bufferPos);
        }
        return (short) 0;
    }

    public void initBuffer(int position, ByteBuffer byteBuffer) {
        super.initTable(position, byteBuffer);
    }

    /**
     * Reads the vector's 4-byte length prefix, reached by following the field's relative offset
     * with getIndirectInt.
     */
    public int getLength() {
        int offset = getOffset(16);
        if (offset != 0) {
            return getIndirectInt(offset);
        }
        return 0;
    }

    public short getShortField8() {
        int offset = getOffset(8);
        if (offset != 0) {
            return this.buffer.getShort(offset + this.bufferPos);
        }
        return (short) 0;
    }

    public int getVectorElement(int index) {
        int offset = getOffset(16);
        // index is not checked against getLength(), so callers must keep it below that count. Elements
        // are 4-byte ints.
        return offset != 0 ? this.buffer.getInt(getVectorStart(offset) + (index * 4)) : 0;
    }

    public int getVersion() {
        int offset = getOffset(4);
        if (offset != 0) {
            return this.buffer.getInt(offset + this.bufferPos);
        }
        return 0;
    }

    public ReadableTable init(int position, ByteBuffer byteBuffer) {
        initBuffer(position, byteBuffer);
        return this;
    }
}
