package RectF;

/**
 * App-wide display settings fixed for this build.
 */
public class AppSettings
{
	/**
	 * @return				Always false: the top blocker shows the version hint under the app name.
	 */
	public static boolean isVersionHintHidden()
	{
		return false;
	}
}
