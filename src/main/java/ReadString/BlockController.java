/*
 * Contract for a sized block component that switches mode, reports readiness and enablement,
 * hit-tests and scrolls to block positions, and is released.
 */
package ReadString;

public interface BlockController
{
	public void setSize(int width, int height);

	public boolean isReady();

	public void setListener(DelegateHolder lm);

	public void setMode(int mode);

	public void release();

	public boolean isInside(int newBlockPositionX, int newBlockPositionY);

	public void onScroll(int newBlockPositionX, int newBlockPositionY);

	public boolean isEnabled();
}
