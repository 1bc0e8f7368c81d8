package uris;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

/**
 * Checks on the Uris that callers hand to the app.
 */
public final class CallerChecks {

    /**
     * True when the Uri is a content Uri served by one of this app's own providers.
     */
    public static boolean isOwnUri(final Context context, final Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || uri.getAuthority() == null) {
            return false;
        }
        final ProviderInfo provider = context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return provider != null && context.getPackageName().equals(provider.packageName);
    }
}
