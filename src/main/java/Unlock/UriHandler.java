/*
 * Reads the first row of a Parcel.MediaCursor opened on a URI into a MediaItem and hands it to
 * get.ShareHelper.shareItem. The popup part of the class has a constructor with a null context and
 * empty listeners.
 */
package Unlock;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import aUx.MediaItem;

public final class UriHandler extends com9.PopupBase  implements View.OnClickListener, AdapterView.OnItemClickListener
{
    public static volatile boolean active;

    public static void warmUp()
    {
    }

    // Reads the media at the given URI and shares it.
    public static void handleUri(final Context context, final Uri uri)
    {
        // Row 0 is read; a null result leaves the method without sharing anything.
        final MediaItem mediaItem = MediaItem.fromCursor(new Parcel.MediaCursor(context, uri), 0);

        if (mediaItem != null)
        {
            // context must be a base.AbsBaseActivity; anything else throws ClassCastException
            // here.
            get.ShareHelper.shareItem((base.AbsBaseActivity) context, mediaItem);
        }
    }

    protected UriHandler()
    {
        super(null);
    }

    @Override
    public void onClick(final View view)
    {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
    }

    @Override
    public void onDismiss()
    {
    }
}
