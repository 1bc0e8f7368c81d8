/*
 * Returns Glide's request manager for a context, cast to GlideRequests.
 */
package con;

import android.content.Context;

public final class GlideApp {
  public static GlideRequests with(Context context) {
    return (GlideRequests) com.bumptech.glide.Glide.with(context);
  }
}
