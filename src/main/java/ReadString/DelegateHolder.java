package ReadString;

import core.CursorEntry;

/**
 * Supplies the delegate and reports whether it is active.
 */
public interface DelegateHolder
{
	public CursorEntry getDelegate();

	boolean isActive();
}
