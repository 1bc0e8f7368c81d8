/*
 * Keeps encoded media packets in a ring: flags, timestamps, global byte offsets and sizes sit in
 * parallel arrays from readIndex to writeIndex, while payloads sit in equal direct ByteBuffers
 * treated as one wrapping byte space of capacityBytes. addPacket appends after the last packet or
 * returns -1 when hasRoomFor fails, readHead exposes the oldest packet and discardHead drops it.
 * grow adds a buffer plus slots, then moves wrapped packets to follow their predecessors.
 */
package clearCanvas;

import android.media.MediaCodec;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

//Packets are kept in a list of equally sized direct buffers; a single packet never spans two buffers.
class PacketRingBuffer {
    /**
     * Global offset o lives in buffers[o / bufferSize] at position o % bufferSize.
     */
    private ByteBuffer[] buffers;
    /**
     * Bytes per buffer, derived from bit rate times span; also the largest packet accepted.
     */
    private int bufferSize;
    /**
     * Span and slot count of the first buffer; each grow call adds exactly these amounts.
     */
    private final int initialSpanMs;
    private final int initialPacketCount;
    private final MediaType mediaType;
    private final int bitRate;
    private int spanMs;
    /**
     * Head slot and next free slot; equal means empty, and one slot stays unused so a full ring
     * differs from an empty one.
     */
    private int readIndex;
    private int writeIndex;
    /**
     * Slot capacity of the metadata arrays, not the stored packet count.
     */
    private int packetCount;
    private int capacityBytes;

    /**
     * Sizes one buffer to hold useSpanMs of data at bitRate, e.g. 1,000,000 bps for 2000 ms gives
     * 250,000 bytes; a null mediaType throws.
     */
    PacketRingBuffer(MediaType mediaType, int bitRate, int frameRate, int audioSampleRate, int useSpanMs) {
        this.mediaType = mediaType;
        buffers = new ByteBuffer[]{ByteBuffer.allocateDirect(bufferSize = (int) ((long) bitRate * (long) useSpanMs / 8000L))};
        this.bitRate = bitRate;
        bufferSize = buffers[0].capacity();
        capacityBytes = bufferSize;
        spanMs = (int) (8000L * (long) capacityBytes / (long) bitRate);
        initialSpanMs = spanMs;

        // Slots are twice the expected packets per buffer plus one: at 1,000,000 bps and 30 fps a
        // frame averages about 4167 bytes, 250,000 bytes hold 60, giving (60 + 1) * 2 = 122; audio
        // assumes one packet per 1024 samples.
        double fps;
        if (mediaType == MediaType.VIDEO) {
            fps = frameRate;
        } else if (mediaType == MediaType.AUDIO) {
            //estimated packets per second
            fps = (double) audioSampleRate / 1024.0;
        } else {
            throw new RuntimeException("Media format not supported");
        }
        //Initial packet count is twice the expected packet count for the buffer span
        initialPacketCount = packetCount =  (int) ((double) capacityBytes / ((double) bitRate / fps / 8d) + 1) * 2;
        flags = new int[initialPacketCount];
        timestamps = new long[initialPacketCount];
        offsets = new int[initialPacketCount];
        sizes = new int[initialPacketCount];
        new StringBuilder().append("Buffer size increased. [")
                .append("BitRate: ").append(Integer.toString(bitRate)).append("] [")
                .append("Span (ms): ").append(Integer.toString(initialSpanMs)).append("] [")
                .append("Buffer Size (Kb): ").append(Integer.toString(bufferSize / 1000)).append("] [")
                .append("Packet Count: ").append(Integer.toString(packetCount)).append(']');

    }

    /**
     * E.g. count 10, read 7, write 3 gives (3 + 10 - 7) % 10 = 6 packets.
     */
    private int getPacketCount() {
        return (writeIndex + packetCount - readIndex) % packetCount;
    }
    /**
     * Returns -1 on reaching writeIndex, ending a walk over stored packets.
     */
    private int nextIndex(int i) {
        i = (i + 1) % packetCount;
        if (i == writeIndex) i = -1;
        return i;
    }
    private int previousIndex(int i) {
        if (i == readIndex) i = -1;
        else i = ((i - 1) + packetCount) % packetCount;
        return i;
    }

    private int lastPacketIndex() {
        if (isEmpty()) {
            return -1;
        } else {
            return (writeIndex + packetCount - 1) % packetCount;
        }
    }
    private int getReadIndex() {
        if (isEmpty()) {
            return -1;
        } else {
            return readIndex;
        }
    }


    private boolean isEmpty() {
        return writeIndex == readIndex;
    }

    private static <A> A resizeArray(A origArray,
                                     int oldSize,
                                     Class<A> arrayClass,
                                     int deltaSize)
    {
        A newArray
                = arrayClass.cast(Array.newInstance(arrayClass.getComponentType(), oldSize + deltaSize));
        System.arraycopy(origArray, 0, newArray, 0, oldSize);
        return newArray;
    }

    /**
     * Grows a ring array by deltaSize keeping slots copyFrom up to copyUntil: an unwrapped range
     * keeps its indices, a wrapped one keeps its tail, moves front slots into the new space and
     * any overflow down to 0; e.g. size 10, delta 4, range 7 to 6: 0..3 go to 10..13, 4..5 to
     * 0..1.
     */
    private static <A> A copyWrapped(A origArray,
                                     int oldSize,
                                     Class<A> arrayClass,
                                     int deltaSize,
                                     int copyFrom,
                                     int copyUntil)
    {
        A newArray
                = arrayClass.cast(Array.newInstance(arrayClass.getComponentType(), oldSize + deltaSize));
        if (copyUntil > copyFrom) {
            System.arraycopy(origArray, copyFrom, newArray, copyFrom, copyUntil - copyFrom);
        } else {
            //Copy to end of array
            System.arraycopy(origArray, copyFrom, newArray, copyFrom, oldSize - copyFrom);
            //Copy beginning to element before copyUntil
            if (copyUntil - 0 <= deltaSize) {
                //The expanded portion is big enough
                System.arraycopy(origArray, 0, newArray, oldSize, copyUntil - 0);
            } else {
                //Copy over the old size up to the delta size
                System.arraycopy(origArray, 0, newArray, oldSize, deltaSize);
                //Copy remaining elements at the front that remain in the valid part of the array
                System.arraycopy(origArray, deltaSize, newArray, 0, (copyUntil - 0) - deltaSize);
            }
        }
        return newArray;
    }



    /**
     * Byte offset just past the last packet, wrapped to capacity; 0 for an empty ring.
     */
    private int getWriteOffset() {
        if (isEmpty()) {
            return 0;
        }
        int lastIndex = lastPacketIndex();
        return (offsets[lastIndex] + sizes[lastIndex]) % capacityBytes;
    }

    /**
     * Free bytes from offset up to the head packet's start, going around the ring; 0 when offset
     * equals that start on a non-empty ring.
     */
    private int remainingFrom(int offset) {
        if (isEmpty()) return capacityBytes;
        int startOffset = offsets[readIndex];
        return (startOffset + capacityBytes - offset) % capacityBytes;
    }


    /**
     * Throws when bytes exceed one buffer, since no placement could hold it.
     */
    private boolean hasRoomFor(int bytes) {
        if (bytes > bufferSize) {
            new StringBuilder().append("Enormous packet: ").append(Integer.toString(bytes)).append(" vs. buffer ").append(Integer.toString(bufferSize));
            throw new RuntimeException("Enormous packet: " + Integer.toString(bytes) + " vs. buffer " + Integer.toString(bufferSize));
        }
        if (isEmpty()) return true;
        if (((writeIndex + 1) % packetCount) == readIndex) return false;
        int offset = getWriteOffset();
        if (bytes > remainingFrom(offset)) return false;
        // Start of the buffer holding offset; e.g. bufferSize 1000, offset 900, 200 bytes would
        // end at 1099 past 999, so the packet must go at 1000 and room is measured from there.
        int bOff0 = offset / bufferSize * bufferSize;
        //Does the packet fit entirely in the buffer at the current offset?
        if (offset + bytes - 1 <= bOff0 + bufferSize - 1) return true;
        //Does the packet fit at the beginning of the next buffer?
        return bytes <= remainingFrom(((bOff0 + bufferSize) % capacityBytes));
    }


    //Presentation times in microseconds
    private long[] timestamps;
    private int[] flags;
    private int[] offsets;
    private int[] sizes;
    /**
     * Taken from the first packet added and applied to every buffer, including those added by
     * grow.
     */
    private ByteOrder byteOrder;

    /**
     * Returns a duplicate view bounded to the packet, so callers reading it leave the stored
     * buffer's position and limit alone; returnInfo.offset is relative to that one buffer.
     */
    private ByteBuffer readPacket(int index, MediaCodec.BufferInfo returnInfo) {
        if (isEmpty()) throw new RuntimeException("Can't return chunk of empty buffer");
        int offset = offsets[index];
        int iOff = offset % bufferSize;
        int bufferIndex = offset / bufferSize;
        returnInfo.flags = flags[index];
        returnInfo.presentationTimeUs = timestamps[index];
        returnInfo.offset = iOff;
        returnInfo.size = sizes[index];
        ByteBuffer ownedBuffer = buffers[bufferIndex].duplicate();
        ownedBuffer.order(byteOrder);
        ((Buffer) ownedBuffer).limit(returnInfo.offset + returnInfo.size);
        ((Buffer) ownedBuffer).position(returnInfo.offset);
        return ownedBuffer;
    }

    //Move single packet that fits at the end of the expanded buffer space (no split)
    private void movePacket(int index) {
        // Places the packet right after its predecessor, jumping to the next buffer start when it
        // would straddle a boundary, copies its bytes there and updates its offset; the head slot
        // has no predecessor and throws.
        int source_index = previousIndex(index);
        if (source_index == -1) throw new RuntimeException("Can't move tail packet.");
        int offset = offsets[source_index] + sizes[source_index];
        offset = offset % capacityBytes;
        int size = sizes[index];
        int bOff0 = offset / bufferSize * bufferSize;
        if (offset + size - 1 > bOff0 + bufferSize - 1) {
            offset = (bOff0 + bufferSize) % capacityBytes;
        }
        int iOff = offset % bufferSize;
        int buffer_index = offset / bufferSize;
        ByteBuffer nextOutput0 = readPacket(index, new MediaCodec.BufferInfo());
        ((Buffer) buffers[buffer_index]).limit(size + iOff);
        ((Buffer) buffers[buffer_index]).position(iOff);
        buffers[buffer_index].put(nextOutput0);
        offsets[index] = offset;
    }

    /**
     * Oldest packet; calling this on an empty ring throws.
     */
    ByteBuffer readHead(MediaCodec.BufferInfo returnInfo) {
        return readPacket(getReadIndex(), returnInfo);
    }

    /**
     * Appends the bytes input0.offset to input0.offset + size of packet, returning the slot index
     * or -1 when hasRoomFor rejects it; the source buffer's position and limit are changed.
     */
    public int addPacket(ByteBuffer packet, MediaCodec.BufferInfo input0) {
        //Checks
        {
            int bytesRead = input0.size;
            // The first call fixes the byte order; a later packet with another order throws.
            if (byteOrder == null) {
                byteOrder = packet.order();
                for (ByteBuffer buffer : buffers) {
                    buffer.order(byteOrder);
                }
            }
            if (byteOrder != packet.order()) {
                throw new RuntimeException("Byte ordering changed");
            }
            if (!hasRoomFor(bytesRead)) {
                return -1;
            }
        }
        //Get offsets into the total capacity and the buffer index, plus buffer internal start/end
        int writeOffset = getWriteOffset();
        //Is packet going to span two buffers?
        int bOff0 = writeOffset / bufferSize * bufferSize;
        // Same boundary rule as hasRoomFor, so the checked and the written positions agree.
        if (writeOffset + input0.size - 1 > bOff0 + bufferSize - 1) {
            writeOffset = (bOff0 + bufferSize) % capacityBytes;
        }
        int iOff = writeOffset % bufferSize;
        int bufferIndex = writeOffset / bufferSize;
        //Copy packet into buffer
        ((Buffer) packet).limit(input0.offset + input0.size);
        ((Buffer) packet).position(input0.offset);
        ((Buffer) buffers[bufferIndex]).limit(input0.size + iOff);
        ((Buffer) buffers[bufferIndex]).position(iOff);
        buffers[bufferIndex].put(packet);
        //Update metadata
        int index = writeIndex;
        flags[index] = input0.flags;
        timestamps[index] = input0.presentationTimeUs;
        offsets[index] = writeOffset;
        sizes[index] = input0.size;
        writeIndex = (index + 1) % packetCount;
        return index;
    }

    /**
     * Drops the oldest packet; its bytes become free for remainingFrom.
     */
    void discardHead() {
        if (isEmpty()) return;
        readIndex = (readIndex + 1) % packetCount;
    }

    /**
     * Returns false, changing nothing, when the new direct buffer cannot be allocated.
     */
    boolean grow() {
        //Add one more buffer and extend the metadata arrays
        ByteBuffer newBuffer;
        try {
            newBuffer = ByteBuffer.allocateDirect(bufferSize);
        } catch (OutOfMemoryError err) {
            return false;
        }
        buffers = resizeArray(buffers, buffers.length, ByteBuffer[].class, 1);
        buffers[buffers.length - 1] = newBuffer;
        if (buffers[buffers.length - 1].capacity() != bufferSize) {
            throw new RuntimeException("Allocated size can't be different.");
        }
        buffers[buffers.length - 1].order(byteOrder);

        capacityBytes += bufferSize;
        spanMs += initialSpanMs;

        // Each metadata array gains initialPacketCount slots while keeping the readIndex to
        // writeIndex range in order.
        flags =      copyWrapped(flags,      packetCount, int[].class,  initialPacketCount, readIndex, writeIndex);
        timestamps = copyWrapped(timestamps, packetCount, long[].class, initialPacketCount, readIndex, writeIndex);
        offsets =    copyWrapped(offsets,    packetCount, int[].class,  initialPacketCount, readIndex, writeIndex);
        sizes =      copyWrapped(sizes,      packetCount, int[].class,  initialPacketCount, readIndex, writeIndex);

        //Renormalize write index
        int oldPacketCount = getPacketCount();
        // getPacketCount had to run before this line, while packetCount still held the old
        // modulus; e.g. old count 10, read 7, write 6 holds 9 packets, so with 14 slots writeIndex
        // becomes (7 + 9) % 14 = 2.
        packetCount += initialPacketCount;
        writeIndex = (readIndex + oldPacketCount) % packetCount;

        //Reposition every packet from the first one that starts at offset 0 onward
        int index = getReadIndex();
        boolean hadWrap = false;
        // The head is never visited, as nextIndex steps past it; packets before the first one at
        // offset 0 keep their place, and that packet plus every later one is moved to follow its
        // predecessor into the new byte space.
        while ((index = nextIndex(index)) >= 0) {
            if (offsets[index] == 0) {
                hadWrap = true;
            }
            if (!hadWrap) {
                continue;
            }
            movePacket(index);
        }
        new StringBuilder().append("Buffer size increased. [")
                .append("BitRate: ").append(Integer.toString(bitRate)).append("] [")
                .append("Span (ms): ").append(Integer.toString(spanMs)).append("] [")
                .append("Buffer Size (Kb): ").append(Integer.toString(capacityBytes / 1000)).append("] [")
                .append("Packet Count: ").append(Integer.toString(packetCount)).append(']');
        return true;
    }
}
