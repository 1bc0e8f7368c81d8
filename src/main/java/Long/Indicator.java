/*
 * Declares three indicator callbacks for allow, error and stop, each taking a context, title and
 * duration.
 */
package Long;

import android.content.Context;

public interface Indicator {

    void onAllow(Context context, String title, int duration);

    void onError(Context context, String title, int duration);

    void stopIndicator(Context context, String title, int duration);

}
