/*
 * Calls noteProxyOpNoThrow on the given manager, which reports a denied op through the returned
 * mode instead of throwing.
 */
package getStringExtra;

import android.app.AppOpsManager;

/**
 * Wraps {@link AppOpsManager#noteProxyOpNoThrow(String, String)}.
 */
public final class SafeProxyOpChecker
{
	public static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String op, String proxiedPackageName)
	{
		return appOpsManager.noteProxyOpNoThrow(op, proxiedPackageName);
	}
}
