/*
 * Single callback that receives a Context whenever one is set or replaced.
 */
package getSuperclass;

import android.content.Context;

public interface ContextChangeListener {

    void onContextChanged(Context context);
}
