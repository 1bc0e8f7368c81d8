/*
 * Forwards a permission name unchanged to AppOpsManager.permissionToOp and returns the matching op
 * name.
 */
package getStringExtra;

import android.app.AppOpsManager;

/**
 * Wraps {@link AppOpsManager#permissionToOp(String)}.
 *
 */
public final class PermissionOps
{
	
	public static String permissionToOp(String s)
	{
		return AppOpsManager.permissionToOp(s);
	}
}
