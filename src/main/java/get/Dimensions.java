/*
 * Immutable width-and-height pair with value equality, so instances holding the same numbers
 * compare equal and hash alike, plus a "WxH" text form.
 */
package get;

public final class Dimensions {
	private final int width, height;

	public Dimensions(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/* --------------------------------------------- */

	public
	@Override
	boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (obj instanceof Dimensions) {
			final Dimensions other = (Dimensions) obj;
			return (this.width == other.width && this.height == other.height);
		}
		return false;
	}

	/* --------------------------------------------- */

	public int getWidth() {
		return width;
	}

	/* --------------------------------------------- */

	public
	@Override
	int hashCode() {
		// Rotates width by 16 bits and XORs in height; width 1 and height 2 give 65536 ^ 2 =
		// 65538.
		return (height ^ ((width << 16) | (width >>> 16)));
	}

	/* --------------------------------------------- */

	public int getHeight() {
		return height;
	}

	/* --------------------------------------------- */

	@Override
	public String toString() {
		return (width + "x" + height);
	}
}
