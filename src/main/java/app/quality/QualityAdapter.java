/*
 * Lists the quality items as rows showing megapixels, resolution, aspect ratio and a "wide" label,
 * and highlights one row as the selection. The constructor loads the saved quality through
 * QualityController.settingKey and QualityFactory.getQualityForSize. Until setSelectedPosition is
 * called, each row is highlighted by matching its id against that saved item. After that call,
 * only the row at the chosen position is highlighted. getView reuses or inflates a row and
 * bindView fills it; getSelectedItem returns the latest choice.
 */
package app.quality;

import Velrorex.LayoutResource;
import Velrorex.DrawableResource;
import Velrorex.ViewId;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import final_.QualityLevel;

import geometry.Dimensions;

import java.util.LinkedList;
import java.util.Locale;

import lPT4.MessageUtils;

import TextUtils.CameraFacing;

class QualityAdapter extends BaseAdapter {   //adapter for the choose quality list

    private final LinkedList<QualityItem> items;
    private QualityItem selectedItem;
    /**
     * -1 means the user has not tapped a row yet, so updateSelection falls back to matching rows
     * by id against the saved item.
     */
    private int selectedPosition = -1;

    QualityAdapter(Context context, LinkedList<QualityItem> items, CameraFacing cameraFacing, QualityLevel qualityLevel) {
        this.items = items;

        // With an empty list selectedItem stays null, but getCount is then 0, so no row is bound
        // and updateSelection never reads it.
        if (!items.isEmpty()) {    //returns current quality used
            final String id = QualityController.settingKey(context, cameraFacing, qualityLevel);
            selectedItem = QualityFactory.getQualityForSize(context, cameraFacing, id, qualityLevel);
        }
    }

    @Override
    public int getCount() {       //total quality items in the list
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutResource.QUALITY_ROW_SIZES.id, parent, false);
        }

        bindView(position, view);

        return view;
    }

    private void updateSelection(QualityItem item, int position, View view) {   //updates the selection in the list
        final DrawableResource drawable;
        if (selectedPosition == -1) {    //no position chosen yet: select the item matching the saved one
            // On a match, selectedItem is replaced by this list instance, so getSelectedItem
            // returns an element of items rather than the factory-built copy.
            final boolean isSelectedItem = item.getId().compareTo(selectedItem.getId()) == 0;
            view.setSelected(isSelectedItem);
            if (!isSelectedItem) {
                drawable = DrawableResource.BUTTON_TRANSPARENT_FULL_SELECTOR;
            } else {
                selectedItem = item;
                drawable = DrawableResource.CHECK_BORDER_BLUE;
            }
        } else if (selectedPosition != position) {
            view.setSelected(false);
            // Rows other than the chosen one lose their background entirely, unlike the
            // transparent selector used before any choice.
            view.setBackgroundResource(0);
            return;
        } else {    //highlights the selected item
            selectedItem = item;
            view.setSelected(true);
            drawable = DrawableResource.CHECK_BORDER_BLUE;
        }
        view.setBackgroundResource(drawable.id);
    }

    private void bindView(int position, View convertView) {
        final QualityItem item = (QualityItem) getItem(position);
        // Stores the row's own item on the view, so code holding only the view can get back to the
        // item.
        convertView.setTag(item);
        updateSelection(item, position, convertView);


        // Locale.ENGLISH keeps a dot as the decimal separator; for example 12.19 megapixels
        // becomes "12.2M".
        final String megapixels = String.format(Locale.ENGLISH, "%.1f", item.getMegapixels()) + "M";
        ((TextView) convertView.findViewById(ViewId.QUALITY_MEGAPIXELS.id)).setText(MessageUtils.parseHtml(megapixels));


        final Dimensions dimension = item.getNormalTarget();
        // The HTML entities give non-breaking spaces around a multiplication sign, so after
        // parseHtml a 4000 by 3000 target reads "4000 × 3000" on one line.
        final String resolution = dimension.widthText() + "&nbsp;&#215;&nbsp;" + dimension.heightText();
        ((TextView) convertView.findViewById(ViewId.QUALITY_RESOLUTION.id)).setText(MessageUtils.parseHtml(resolution));


        final String aspectFormat = item.getAspectRatio();
        ((TextView) convertView.findViewById(ViewId.QUALITY_ASPECT_FORMAT.id)).setText(MessageUtils.parseHtml(aspectFormat));

        final String isWide = item.isWide() ? "wide" : "";
        ((TextView) convertView.findViewById(ViewId.QUALITY_WIDE.id)).setText(MessageUtils.parseHtml(isWide));
        // The info view is hidden on every row bind, including reused rows.
        convertView.findViewById(ViewId.QUALITY_INFO.id).setVisibility(View.GONE);
    }


    QualityItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so updateSelection moves the highlight to
     * this position and clears it elsewhere.
     */
    public void setSelectedPosition(int position) {        //setter method for current list item position
        selectedPosition = position;
        selectedItem = (QualityItem) getItem(position);
        notifyDataSetChanged();
    }
}
