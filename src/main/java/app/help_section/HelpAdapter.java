/*
 * Holds the rows of one help section, chosen by the section id given to the constructor. The
 * constructor fills a position-keyed table in display order, skipping entries for unavailable
 * features, and leaves the row total in count. getView then inflates the main or sub layout and
 * binds each row's id, icon, font size and text. Rows of the main section carry the id of the
 * section they open, which ActivityHelp reads on click; every other row carries HELP_NONE.
 */
package app.help_section;

import Velrorex.DimenResource;
import Velrorex.DrawableResource;
import Velrorex.ViewId;
import Velrorex.LayoutResource;
import Velrorex.StringResource;

import getmodifiers.CameraModes;

import system.PlatformFlags;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Custom adapter object to manage all the data model that is shown on the list for the static {@link ActivityHelp}.
 */
final class HelpAdapter extends BaseAdapter {

    /**
     * A bullet character and a space, prepended in getView to rows that have no icon.
     */
    private static final String BULLET_PREFIX = Character.toString('\u2022').concat(" ");

    /**
     * Keys run from 0 to count - 1 with no gaps, because each entry after the first takes ++count;
     * skipped optional entries shift later keys down instead of leaving holes.
     */
    private final Hashtable<Integer, HelpItem> items;
    /**
     * Fixed per adapter, so every row this adapter inflates uses the same layout.
     */
    private final int helpId;
    /**
     * Holds the last key used while the constructor runs, then the number of rows once it has
     * finished.
     */
    private int count;

    /**
     * Constructor.
     *
     * @param context Current context.
     * @param helpId The identifier of the section that this adapter represents.
     */
    HelpAdapter(final Context context, final int helpId) {

        items = new Hashtable<>();
        count = 0;

        this.helpId = helpId;

        // Add section items.
        if (helpId == ViewId.HELP_MAIN.id) {

            // The first entry is put at key 0 explicitly, leaving count at 0 for the ++count of
            // the next entry.
            items.put    (0                    , new HelpItem(context, ViewId.HELP_SCREEN_ICONS.id, DrawableResource.HELP_SCREEN_ICONS, StringResource.HELP_SCREEN_ICONS));
            items.put (++count, new HelpItem(context, ViewId.HELP_QUICK_OPTIONS.id, DrawableResource.HELP_QUICK_OPTIONS, StringResource.HELP_QUICK_OPTIONS));
            items.put (++count, new HelpItem(context, ViewId.HELP_PHOTO_CAMERA.id, DrawableResource.HELP_PHOTO_CAMERA, StringResource.MEDIA_MODE_PHOTO));

            // With video, panorama and GIF take keys 4 and 5 and count ends at 6; without it, they
            // take 3 and 4 and count ends at 5.
            if (CameraModes.isVideoAvailable(context)) {
                items.put (++count, new HelpItem(context, ViewId.HELP_VIDEO.id, DrawableResource.HELP_VIDEO, StringResource.MEDIA_MODE_VIDEO));
            }

            items.put (++count, new HelpItem(context, ViewId.HELP_PANORAMA.id, DrawableResource.HELP_PANORAMA, StringResource.MEDIA_MODE_PANORAMA));
            items.put (++count, new HelpItem(context, ViewId.HELP_GIF.id, DrawableResource.HELP_GIF, StringResource.MEDIA_MODE_GIF));

        } else if (helpId == ViewId.HELP_QUICK_OPTIONS.id) {

            items.put    (0               , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_HORIZON, StringResource.HELP_HORIZON));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_HISTOGRAM, StringResource.HELP_HISTOGRAM));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_MACRO_FOCUS, StringResource.HELP_MACRO_FOCUS));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_WHITE_BALANCE, StringResource.HELP_WHITE_BALANCE));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_ISO, StringResource.HELP_ISO));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_NIGHT_MODE, StringResource.HELP_NIGHT_MODE));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_PHOTO_REVIEW, StringResource.HELP_PHOTO_REVIEW));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_GUIDELINES, StringResource.HELP_GUIDELINES));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_PREFOCUS, StringResource.HELP_PREFOCUS));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_TOUCH_SHOOT, StringResource.HELP_TOUCH_SHOOT));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_TIMER, StringResource.HELP_TIMER));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_COMPASS, StringResource.HELP_COMPASS));
            // The closing disclaimer has no icon, so it shows with a bullet; this section has 13
            // rows.
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_FEATURES_DISCLAIMER));

        } else if (helpId == ViewId.HELP_SCREEN_ICONS.id) {

            items.put    (0                     , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_NAVIGATION_DRAWER, StringResource.HELP_NAVIGATION_DRAWER));
            items.put (++count    , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_CAMERA_FACE, StringResource.HELP_CAMERA_FACE));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_ASPECT_RATIO, StringResource.HELP_ASPECT_RATIO));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_FLASH, StringResource.HELP_FLASH));

            // Exposure lock is listed only while featureDisabled is false, giving 9 rows instead
            // of 8.
            if (!PlatformFlags.featureDisabled) {
                items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_EXPOSURE_LOCK, StringResource.HELP_EXPOSURE_LOCK));
            }

            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_FILTERS, StringResource.HELP_FILTERS));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_LEVELS, StringResource.HELP_LEVELS));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_GALLERY, StringResource.HELP_GALLERY));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_FEATURES_DISCLAIMER));

        } else if (helpId == ViewId.HELP_PANORAMA.id) {

            // Panorama rows are text only, so both get bullets.
            items.put    (0, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_PANORAMA));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_PANORAMA_TIPS));

        } else if (helpId == ViewId.HELP_PHOTO_CAMERA.id) {

            items.put    (0, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_PHOTO_CAMERA_SHOOT));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_PHOTO_CAMERA_REVIEW));
            items.put (++count, new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_PHOTO_CAMERA_MINIVIEW));

        } else if (helpId == ViewId.HELP_GIF.id) {

            // Only the opening GIF row lacks an icon; the three rows after it have one.
            items.put    (0    , new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_GIF));
            items.put (++count , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_GIF_MOTION, StringResource.HELP_GIF_MOTION));
            items.put (++count   , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_GIF_REVERSE, StringResource.HELP_GIF_REVERSE));
            items.put (++count     , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_GIF_PHOTOGRAMS, StringResource.HELP_GIF_PHOTOGRAMS));

        } else if (helpId == ViewId.HELP_VIDEO.id) {

            items.put    (0    , new HelpItem(context, ViewId.HELP_NONE.id, null, StringResource.HELP_VIDEO));
            items.put (++count , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_VIDEO_MOTION, StringResource.HELP_VIDEO_MOTION));
            items.put (++count     , new HelpItem(context, ViewId.HELP_NONE.id, DrawableResource.HELP_VIDEO_AUDIO, StringResource.HELP_VIDEO_AUDIO));

        } else {

            // Unhandled sections stay empty.
            count = 0;
            new StringBuilder().append("Help id not handled: ").append(Integer.toString(helpId));
            // Returning here skips the final increment, so count stays 0 and the list shows no
            // rows.
            return;
        }

        // The counter holds the last index, so add one to get the number of items.
        count++;
    }

    @Override
    public int getCount() {

        // Covers keys 0 to count - 1, every one of which the constructor filled.
        return count;
    }

    @Override
    public Object getItem(final int i) {
        // Rows are read straight from the table in getView, not through this method.
        return null;
    }

    @Override
    public long getItemId(final int i) {

        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int i, final View view, final ViewGroup viewGroup) {

        final View itemView;

        // Check reusable.
        if (view == null) {

            final Context context;
            final LayoutResource resource;

            // Both branches take the context from the parent list; only the layout differs.
            if (helpId == ViewId.HELP_MAIN.id) {
                // Main section items have a special appearance.
                context = viewGroup.getContext();
                resource = LayoutResource.HELP_ITEM_MAIN;
            } else {
                context = viewGroup.getContext();
                resource = LayoutResource.HELP_ITEM;
            }

            // Inflate the view if is new.
            final int layoutId = resource.value;
            itemView = View.inflate(context, layoutId, null);

        } else {
            // A recycled view can be reused without checking its layout, because helpId, and so
            // the layout, is the same for every row of this adapter.
            itemView = view;
        }

        // Get element description from adapter list.
        final HelpItem data = items.get(i);
        // Never null for positions below count, since every key in that range was filled.
        final int id = data.getItemId();

        // Store the item id in the view to match a click event later.
        itemView.setId(id);

        // Assign image.
        ImageView image = itemView.findViewById(ViewId.HELP_ITEM_ICON.id);
        // Icon-less rows pass 0, which leaves the image empty and also clears any icon left on a
        // recycled row.
        image.setImageResource(data.getIconResId());

        // Sub items and main items use different font sizes.
        final DimenResource dimenId;
        // Only main-section rows carry a real section id, so HELP_NONE marks a sub item.
        if (id == ViewId.HELP_NONE.id) {
            dimenId = DimenResource.FONT_HELP_SUB_ITEM;
        } else {
            dimenId = DimenResource.FONT_HELP_MAIN_ITEM;
        }

        // Get the real size of the scaled by density font.
        final float fontSize = viewGroup.getContext().getResources().getDimension(dimenId.value);

        // Assign the text and size.
        final TextView description = itemView.findViewById(ViewId.HELP_ITEM_DESCRIPTION.id);
        // The unit is pixels because getDimension has already applied display scaling; a scaled
        // unit here would scale the size twice.
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // Items without icon get a bullet.
        final String text = (data.getIconResId() == 0) ? BULLET_PREFIX.concat(data.getDescription()) : data.getDescription();
        // The text is set on every bind, so a recycled row never keeps another row's description.
        description.setText(text);

        return itemView;
    }
}
