package theme;

import android.content.Context;

import com.elnedor.cp.R;

/**
 * The app has one theme, the manifest's AppTheme.
 */
public final class ThemeManager {

    /**
     * Applies the app theme to the context, so views inflated from it next (a popup's content)
     * take the app's styles.
     */
    public static void applyTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }
}
