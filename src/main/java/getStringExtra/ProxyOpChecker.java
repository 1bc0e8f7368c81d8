/*
 * Passes an op and proxied package name to noteProxyOp on the supplied AppOpsManager, returning
 * its mode.
 */
package getStringExtra;

import android.app.AppOpsManager;

/**
 * Wraps {@link AppOpsManager#noteProxyOp(String, String)}.
 *
 */
public final class ProxyOpChecker
{
	
	public static int noteProxyOp(AppOpsManager appOpsManager, String op, String proxiedPackageName)
	{
		return appOpsManager.noteProxyOp(op, proxiedPackageName);
	}
}
