/*
 * Supplies a MediaItem delegate and reports whether the holder is currently active.
 */
package ReadString;

import aUx.MediaItem;

public interface DelegateHolder
{
	public MediaItem getDelegate();

	boolean isActive();
}
