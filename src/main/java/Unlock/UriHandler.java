package Unlock;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import media.MediaItem;

public final class UriHandler extends popup.BasePopup  implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public static volatile boolean active;

    public static void warmUp()
    {
    }

    // Reads the media at the given URI and shares it.
    public static void handleUri(final Context context, final Uri uri)
    {
        // Only row 0 of the cursor is read.
        final MediaItem mediaItem = MediaItem.fromCursor(new Parcel.MediaCursor(context, uri), 0);

        if (mediaItem != null)
        {
            // context must be an activity.HostActivity; anything else throws ClassCastException
            // here.
            get.ShareHelper.share((activity.HostActivity) context, mediaItem);
        }
    }

    protected UriHandler()
    {
        super(null);
    }
}
