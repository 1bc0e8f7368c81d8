/*
 * Base reader: initTable locates a table's vtable, getOffset looks up a field's offset in it, and
 * the helpers follow relative offsets to vectors and nested tables.
 */
package LpT6;

import java.nio.ByteBuffer;

/**
 * Reads the fields of a table in a little-endian buffer through the table's vtable.
 */
public class Table {
    protected ByteBuffer buffer;
    protected int bufferPos;
    private int tableStart;
    private int vtableLength;
    TableFactory factory = TableFactory.getInstance();

    /**
     * Slots at or past the vtable's byte length return 0, which callers treat as an absent field.
     */
    protected int getOffset(int vtableOffset) {
        return vtableOffset < this.vtableLength ? this.buffer.getShort(this.tableStart + vtableOffset) : 0;
    }

    protected int getVectorStart(int offset) {
        int position = offset + this.bufferPos;
        // The extra 4 skips the vector's length prefix to reach its first element.
        return position + this.buffer.getInt(position) + 4;
    }

    protected int getVectorAt(int position) {
        return position + this.buffer.getInt(position);
    }

    protected int getIndirectInt(int offset) {
        int position = offset + this.bufferPos;
        return this.buffer.getInt(position + this.buffer.getInt(position));
    }

    protected void initTable(int position, ByteBuffer byteBuffer) {
        short size;
        this.buffer = byteBuffer;
        if (this.buffer != null) {
            this.bufferPos = position;
            // The int stored at the table is subtracted to reach the vtable, whose first short is
            // its byte length: position 40 holding 12 puts the vtable at 28.
            this.tableStart = this.bufferPos - byteBuffer.getInt(position);
            size = byteBuffer.getShort(this.tableStart);
        } else {
            // With no buffer the length is 0, so every field reads as absent.
            size = 0;
            this.bufferPos = 0;
            this.tableStart = 0;
        }
        this.vtableLength = size;
    }
}
