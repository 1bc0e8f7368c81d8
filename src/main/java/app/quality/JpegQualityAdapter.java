/*
 * Shows six fixed JPEG quality levels, from 100 down to 75, each with a label, as list rows, and
 * highlights one of them. Until setSelectedPosition is called, the highlighted row is the one
 * whose quality equals the constructor argument. After that call, the row at the chosen index is
 * highlighted and every visible row is redrawn. Each bind goes through getView, bindRow and
 * applySelection, which also keeps selectedQuality in step with the highlighted row, so
 * getSelectedQuality returns a quality number, not a position.
 */
package app.quality;

import Velrorex.ViewId;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import lPT4.MessageUtils;

final
class JpegQualityAdapter extends BaseAdapter
{
    /**
     * Stays -1 until setSelectedPosition runs; after that it holds the index in items of the row
     * chosen by hand.
     */
    private int selectedPosition;
    /**
     * A quality value rather than an index; it is used to find the highlighted row while no manual
     * choice exists.
     */
    private int initialValue;
    private int selectedQuality;

    JpegQualityAdapter(final int position)
    {
        // -1 makes applySelection match rows on initialValue instead of on their index.
        this.selectedPosition = -1;

        // The order is fixed, so a list index is both the adapter position and the item id; for
        // example, position 2 gives 90 "Fine".
        this.items = new LinkedList<>();
        this.items.add(new Pair<>(100, "Best"));
        this.items.add(new Pair<>(95, "Superfine"));
        this.items.add(new Pair<>(90, "Fine"));
        this.items.add(new Pair<>(85, "Good"));
        this.items.add(new Pair<>(80, "Basic"));
        this.items.add(new Pair<>(75, "Draft"));

        // The argument is compared with quality values, so passing 90 highlights position 2; a
        // value that is not one of the six highlights no row, but getSelectedQuality still returns
        // it.
        this.initialValue = position;
        this.selectedQuality = position;
    }

    /** Quality values with their descriptions. */
    private final LinkedList<Pair<Integer, String>> items;

    @Override
    public
    int getCount()
    {
        return this.items.size();
    }

    @Override
    public
    Object getItem(final int i)
    {
        return this.items.get(i);
    }

    @Override
    public
    long getItemId(final int i)
    {
        return i;
    }

    @Override
    public
    View getView(final int position, final View view, final ViewGroup parent)
    {
        View row = view;
        // Rows are inflated only when no recycled view is passed in; bindRow then resets the text,
        // highlight and visibility so state from a previous position does not carry over.
        if (row == null)
        {
            final LayoutInflater inflater = (LayoutInflater)
                    parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(Velrorex.LayoutResource.QUALITY_ROW_JPEG.resId, parent, false);
        }

        bindRow(position, row);
        return row;
    }

    /** Formats properly a line with specific features. */
    private
    void bindRow(final int index, final View row)
    {
        // items holds only Pair<Integer, String>, so the cast matches what getItem returns.
        final Pair<Integer, String> item = (Pair<Integer, String>)this.getItem(index);
        final Integer qty = item.first;
        final String desc = item.second;

        // setup the check border color as expected
        this.applySelection(qty, index, row);

        // Quality display
        final TextView sums = (TextView)row.findViewById(ViewId.QUALITY_JPEG_VALUE.resId);
        sums.setText(qty.toString());

        // Description display
        final TextView desc_ui = (TextView)row.findViewById(ViewId.QUALITY_JPEG_DETAILS.resId);
        desc_ui.setText(MessageUtils.parseHtml(desc));

        // Info view is hidden
        final View tweaks = row.findViewById(ViewId.QUALITY_INFO.resId);
        // This is set on every bind because a recycled row may come in with any visibility.
        tweaks.setVisibility(View.GONE);
    }

    /** Format the line's highlight. Required because the OS might recycle views. */
    private
    void applySelection(final int quality, final int index, final View v_line)
    {
        // Only the two highlight branches assign this; the last branch returns before it is
        // needed.
        Velrorex.DrawableResource background;

        // Option without manual selection yet.
        if (this.selectedPosition == -1)
        {
            // Activate via the initial recording quality.
            final boolean initial = (quality == this.initialValue);
            v_line.setSelected(initial);
            if (initial)
            {
                background = Velrorex.DrawableResource.CHECK_BORDER_BLUE;
                this.selectedQuality = quality;
            }
            else {
                background = Velrorex.DrawableResource.BUTTON_TRANSPARENT_FULL_SELECTOR;
            }
        }
        // Active only one position.
        else if (this.selectedPosition == index)
        {
            this.selectedQuality = quality;
            v_line.setSelected(true);
            background = Velrorex.DrawableResource.CHECK_BORDER_BLUE;
        }
        else
        {
            v_line.setSelected(false);
            // Resource 0 removes the background entirely, unlike the transparent selector used for
            // unmatched rows in the initial mode. The early return skips the shared
            // setBackgroundResource call below.
            v_line.setBackgroundResource(0);
            return;
        }

        v_line.setBackgroundResource(background.resId);
    }

    /**
     * Returns a quality such as 85, never a position.
     */
    int getSelectedQuality()
    {
        return this.selectedQuality;
    }

    public
    void setSelectedPosition(final int position)
    {
        this.selectedPosition = position;
        // position must be 0 to 5, or LinkedList.get throws IndexOutOfBoundsException;
        // notifyDataSetChanged then rebinds the visible rows so the previous highlight is cleared.
        this.selectedQuality = ((Pair<Integer, String>)this.getItem(position)).first;
        this.notifyDataSetChanged();
    }
}
