package scheduler;

/**
 * Resumes the work held back while the app state was being updated.
 */
public final class TaskScheduler
{
	/**
	 * Nothing in this version holds tasks back, so there is nothing to resume.
	 */
	public static void resume()
	{
	}
}
