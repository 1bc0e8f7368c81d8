package loaD;

/**
 * Helpers for combining and reading bit fields packed into an int.
 */
public final class ModeBits {

	public static int combine(int flag, int core, int type) {
		int bits = flag;
		bits |= core;
		bits |= type;
		return bits;
	}

	public static int getMode(int bits) {
		// The mode is the low three bits, 0–7. For 0x2D it is 5, the type bits are 0x08 and the
		// flag bit is 0x20.
		return bits & 7;
	}

	public static int fromFlag(int flag) {
		return combine(flag, 0, 0);
	}

	public static int getFlagBits(int bits) {
		return bits & 0x20;
	}

	public static int getTypeBits(int bits) {
		return bits & 0x18;
	}
}
