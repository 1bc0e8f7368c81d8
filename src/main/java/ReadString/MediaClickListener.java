package ReadString;

/**
 * Receives the taps on a gallery page.
 */
public interface MediaClickListener
{
	void onMediaClick(MediaPage page);
}
