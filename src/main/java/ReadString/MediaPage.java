package ReadString;

import aUx.MediaItem;

/**
 * A gallery page that shows one media item.
 */
public interface MediaPage
{
	MediaItem getDelegate();

	/**
	 * @return true once the page failed to show its media.
	 */
	boolean hasError();
}
