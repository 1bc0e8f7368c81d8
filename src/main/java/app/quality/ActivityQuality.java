/*
 * Presents a settings screen where the user picks a picture size for each of three capture levels
 * (effects, HD, silent) and a JPEG quality value, each in its own tab, all sharing one ListView.
 * onCreate sets the layout and calls setupViews, which hides tabs that do not apply, picks the
 * starting tab and calls selectTab; selectTab refreshes the header row through updateTabs and
 * swaps the list's adapter in populateList. The three size adapters are built together on first
 * use and kept while the activity lives, so picks made in one tab survive switching to another;
 * the JPEG adapter is built only when its tab is first opened. Pressing OK runs
 * applySelectedQuality, which saves each tab's pick and makes the level of the last size tab shown
 * the active one. Close finishes without saving, and the closing flag then blocks any further
 * clicks.
 */
package app.quality;

import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import TextUtils.CameraFacing;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.AbsBaseActivity;

import equals.CameraFaceController;
import equals.ShutterSounds;

import app.quality.QualityType;
import final_.QualityLevel;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import java.util.LinkedList;
import java.util.Locale;

import app.log.Logger;

import lPT4.MessageUtils;

import System.AnimationHelper;

/**
 * Serves as the click listener for the tab headers, OK and Close, and as the item click listener
 * for the shared list.
 */
public final class ActivityQuality extends AbsBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Static, so one value is shared by every instance of the screen. Only updateTabs writes it,
     * and only for the three size tabs, never the JPEG tab. applySelectedQuality therefore uses
     * the last size tab shown, even when the JPEG tab is on screen at the moment OK is pressed.
     */
    private static QualityTab currentTab = QualityTab.QUALITY_TAB_EFFECTS;

    /**
     * The three size adapters are created together in populateList the first time a size tab is
     * shown, then reused, so each tab keeps its in-screen pick. While any of them is null,
     * updateTabs shows the stored sizes instead.
     */
    private QualityAdapter effectsAdapter;
    private QualityAdapter hdAdapter;
    private QualityAdapter silentAdapter;
    /**
     * Created only when the JPEG tab is first opened. Until then the stored JPEG quality is
     * displayed, and OK saves no JPEG value.
     */
    private JpegQualityAdapter    jpegAdapter;

    /**
     * Set once OK or Close is pressed and never cleared. onClick and onItemClick return at once
     * while it is set, so no tab switch or list pick can happen during finishing.
     */
    private boolean closing;

    /**
     * The first three tabs each map to a QualityLevel. The JPEG tab has no level and never becomes
     * currentTab.
     */
    private enum QualityTab
    {
        QUALITY_TAB_EFFECTS, QUALITY_TAB_HD, QUALITY_TAB_SILENT, QUALITY_TAB_JPEG
    }

    /**
     * Starts this screen from another activity with no transition in either direction: the
     * NO_ANIMATION flag on the intent, plus overridePendingTransition(0, 0) right after the start.
     * The caller's component name is passed under parent_component_name.
     */
    public static void launch(AbsBaseActivity activity)
    {
        Intent intent = new Intent(activity, ActivityQuality.class);
        intent.putExtra("parent_component_name", activity.getComponentName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Redraws the header row for the given tab. For a size tab it marks that tab selected, gives
     * its caption and selection text the highlight color while the others get white, shows only
     * its bottom indicator, and records it in currentTab. The size and JPEG labels below the
     * switch are refreshed for every tab, including JPEG.
     */
    private void updateTabs(QualityTab selectedTab)
    {
        View        qualityEffects   = this.findViewById(ViewId.QUALITY_MODE_EFFECTS.id);
        View        qualityHd        = this.findViewById(ViewId.QUALITY_MODE_HD.id);
        View        qualitySilent    = this.findViewById(ViewId.QUALITY_MODE_SILENT.id);
        TextView    captionEffects   = (TextView) this.findViewById(ViewId.QUALITY_MODE_EFFECTS_CAPTION.id);
        TextView    selectionEffects = (TextView) this.findViewById(ViewId.QUALITY_MODE_EFFECTS_SELECTION.id);
        View        tabBottomEffects = this.findViewById(ViewId.QUALITY_MODE_EFFECTS_TAB_INDICATOR_BOTTOM.id);
        TextView    captionHd        = (TextView) this.findViewById(ViewId.QUALITY_MODE_HD_CAPTION.id);
        TextView    selectionHd      = (TextView) this.findViewById(ViewId.QUALITY_MODE_HD_SELECTION.id);
        View        tabBottomHd      = this.findViewById(ViewId.QUALITY_MODE_HD_TAB_INDICATOR_BOTTOM.id);
        TextView    captionSilent    = (TextView) this.findViewById(ViewId.QUALITY_MODE_SILENT_CAPTION.id);
        TextView    selectionSilent  = (TextView) this.findViewById(ViewId.QUALITY_MODE_SILENT_SELECTION.id);
        View        tabBottomSilent  = this.findViewById(ViewId.QUALITY_MODE_SILENT_TAB_INDICATOR_BOTTOM.id);
        TextView    selectionJpeg    = (TextView) this.findViewById(ViewId.QUALITY_JPEG_SELECTION.id);
        View        tabBottomJpeg    = this.findViewById(ViewId.QUALITY_JPEG_TAB_INDICATOR_BOTTOM.id);

        switch (selectedTab)
        {
            case QUALITY_TAB_EFFECTS:   // Tab selected
            {
                qualityEffects.setSelected(true);
                qualityHd.setSelected(false);
                qualitySilent.setSelected(false);

                currentTab = selectedTab;

                captionEffects.setTextColor(0xFFFFF2A3);
                selectionEffects.setTextColor(0xFFFFF2A3);
                captionHd.setTextColor(0xFFFFFFFF);
                selectionHd.setTextColor(0xFFFFFFFF);
                captionSilent.setTextColor(0xFFFFFFFF);
                selectionSilent.setTextColor(0xFFFFFFFF);

                tabBottomEffects.setVisibility(View.VISIBLE);
                tabBottomHd.setVisibility(View.INVISIBLE);
                tabBottomSilent.setVisibility(View.INVISIBLE);
                tabBottomJpeg.setVisibility(View.INVISIBLE);
                break;
            }

            case QUALITY_TAB_HD:        // Tab selected
            {
                qualityEffects.setSelected(false);
                qualityHd.setSelected(true);
                qualitySilent.setSelected(false);

                currentTab = selectedTab;

                captionEffects.setTextColor(0xFFFFFFFF);
                selectionEffects.setTextColor(0xFFFFFFFF);
                captionHd.setTextColor(0xFFFFF2A3);
                selectionHd.setTextColor(0xFFFFF2A3);
                captionSilent.setTextColor(0xFFFFFFFF);
                selectionSilent.setTextColor(0xFFFFFFFF);

                tabBottomEffects.setVisibility(View.INVISIBLE);
                tabBottomHd.setVisibility(View.VISIBLE);
                tabBottomSilent.setVisibility(View.INVISIBLE);
                tabBottomJpeg.setVisibility(View.INVISIBLE);
                break;
            }

            case QUALITY_TAB_SILENT:    // Tab selected
            {
                qualityEffects.setSelected(false);
                qualityHd.setSelected(false);
                qualitySilent.setSelected(true);

                currentTab = selectedTab;

                captionEffects.setTextColor(0xFFFFFFFF);
                selectionEffects.setTextColor(0xFFFFFFFF);
                captionHd.setTextColor(0xFFFFFFFF);
                selectionHd.setTextColor(0xFFFFFFFF);
                captionSilent.setTextColor(0xFFFFF2A3);
                selectionSilent.setTextColor(0xFFFFF2A3);

                tabBottomEffects.setVisibility(View.INVISIBLE);
                tabBottomHd.setVisibility(View.INVISIBLE);
                tabBottomSilent.setVisibility(View.VISIBLE);
                tabBottomJpeg.setVisibility(View.INVISIBLE);
                break;
            }

            // The JPEG tab falls through to default and changes no header state; selectTab sets
            // the JPEG indicator itself. The label refresh after the switch still runs, and
            // onItemClick relies on it to show a newly picked JPEG value.
            case QUALITY_TAB_JPEG:
            default:
            {
                break;
            }
        }

        if (null == effectsAdapter || null == hdAdapter || null == silentAdapter)
        {
            // Adapters not created yet, so show the stored sizes
            CameraFacing  cameraMode  = CameraFaceController.getCameraFace(this);
            // The setting key for each level is built for the current camera face, and the item
            // found for that key supplies the size shown.
            String      effectsKey  = QualityController.settingKey(this, cameraMode, QualityLevel.EFFECTS);
            String      hdKey       = QualityController.settingKey(this, cameraMode, QualityLevel.HD);
            String      silentKey   = QualityController.settingKey(this, cameraMode, QualityLevel.SILENT);
            QualityItem effectsItem = QualityFactory.getQualityForSize(this, cameraMode, effectsKey, QualityLevel.EFFECTS);
            QualityItem hdItem      = QualityFactory.getQualityForSize(this, cameraMode, hdKey, QualityLevel.HD);
            QualityItem silentItem  = QualityFactory.getQualityForSize(this, cameraMode, silentKey, QualityLevel.SILENT);

            // Megapixels are formatted with one decimal and an M suffix. Locale.ENGLISH keeps the
            // decimal separator a point on every device, so 12.19 becomes 12.2M.
            selectionEffects.setText(String.format(Locale.ENGLISH, "%.1f", effectsItem.getMegapixels()) + "M");
            selectionHd.setText(String.format(Locale.ENGLISH, "%.1f", hdItem.getMegapixels()) + "M");
            selectionSilent.setText(String.format(Locale.ENGLISH, "%.1f", silentItem.getMegapixels()) + "M");
        }
        else
        {
            // Once the adapters exist, the labels follow the in-screen picks rather than the
            // stored values. A null pick leaves that label's previous text unchanged.
            QualityItem effectsItem = effectsAdapter.getSelectedItem();
            QualityItem hdItem      = hdAdapter.getSelectedItem();
            QualityItem silentItem  = silentAdapter.getSelectedItem();

            if (null != effectsItem)
            {
                selectionEffects.setText(String.format(Locale.ENGLISH, "%.1f", effectsItem.getMegapixels()) + "M");
            }

            if (null != hdItem)
            {
                selectionHd.setText(String.format(Locale.ENGLISH, "%.1f", hdItem.getMegapixels()) + "M");
            }

            if (null != silentItem)
            {
                selectionSilent.setText(String.format(Locale.ENGLISH, "%.1f", silentItem.getMegapixels()) + "M");
            }
        }

        // The value comes from the adapter once the JPEG tab has been opened, otherwise from the
        // stored quality. It is shown as a plain integer.
        int jpegQuality = null != jpegAdapter ? jpegAdapter.getSelectedQuality() : QualityController.getJpegQuality();
        selectionJpeg.setText(Integer.toString(jpegQuality));

        // Each label whose text or color may have changed is asked to redraw.
        captionEffects.invalidate();
        selectionEffects.invalidate();
        captionHd.invalidate();
        selectionHd.invalidate();
        captionSilent.invalidate();
        selectionSilent.invalidate();
        selectionJpeg.invalidate();
    }

    /**
     * Saves each size tab's pick, then switches the active level to the last size tab shown, and
     * saves the JPEG value if its tab was opened. The header listeners are removed first, so no
     * tab switch can start while saving. If any step throws, the error is logged, the remaining
     * steps are skipped, and finish still runs.
     */
    private void applySelectedQuality()
    {
        try
        {
            this.findViewById(ViewId.QUALITY_MODE_EFFECTS.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_JPEG.id).setOnClickListener(null);

            // Save the selected size of each mode
            QualityItem effectsItem = effectsAdapter.getSelectedItem();
            QualityItem hdItem      = hdAdapter.getSelectedItem();
            QualityItem silentItem  = silentAdapter.getSelectedItem();

            // A level with no picked item keeps its stored setting untouched.
            if (null != effectsItem)
            {
                QualityController.saveQualitySetting(this, effectsItem, QualityLevel.EFFECTS);
            }

            if (null != hdItem)
            {
                QualityController.saveQualitySetting(this, hdItem, QualityLevel.HD);
            }

            if (null != silentItem)
            {
                QualityController.saveQualitySetting(this, silentItem, QualityLevel.SILENT);
            }

            // Starts as EFFECTS with no item. If currentTab matches none of the three size tabs,
            // selectedItem stays null and the active level is left unchanged.
            QualityLevel qualityLevel = QualityLevel.EFFECTS;
            QualityItem selectedItem = null;

            if (currentTab == QualityTab.QUALITY_TAB_EFFECTS)
            {
                selectedItem = effectsItem;
                qualityLevel = QualityLevel.EFFECTS;
            }
            else if (currentTab == QualityTab.QUALITY_TAB_HD)
            {
                selectedItem = hdItem;
                qualityLevel = QualityLevel.HD;
            }
            else if (currentTab == QualityTab.QUALITY_TAB_SILENT)
            {
                selectedItem = silentItem;
                qualityLevel = QualityLevel.SILENT;
            }

            // changeLevel runs whenever the shown tab has a pick. applyQuality runs only when the
            // picked item's id differs from the id of the item getCurrentItem returns after that
            // change, so confirming the current size again does not re-apply it.
            if (null != selectedItem)
            {
                QualityController.changeLevel(this, qualityLevel);

                if (selectedItem.getId().compareTo(QualityController.getCurrentItem().getId()) != 0)
                {
                    CameraFacing cameraMode = CameraFaceController.getCameraFace(this);
                    QualityController.applyQuality(this, cameraMode, qualityLevel);
                }
            }

            // The adapter exists only if the JPEG tab was opened, so an unvisited JPEG tab saves
            // nothing.
            if (null != jpegAdapter)
            {
                QualityController.saveJpegQuality(this, jpegAdapter.getSelectedQuality());
            }
        }
        catch (Exception e)
        {
            Logger.logError("ActivityQuality", "applySelectedQuality", "Unexpected problem.", e);
        }

        // Runs after both success and failure, so OK always closes the screen.
        finish();
    }

    /**
     * Binds the shared ListView to the adapter for the given tab, building adapters when they are
     * first needed, then passes the list to animateVisibility. The empty StateListDrawable
     * selector has no states, so it draws nothing for pressed rows. The list uses single-choice
     * mode, and row taps go to onItemClick.
     */
    private void populateList(QualityTab tab)
    {
        ListView  list         = (ListView) this.findViewById(ViewId.LIST.id);
        BaseAdapter adapter;

        list.setOnItemClickListener(this);
        list.setSelector(new StateListDrawable());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (tab == QualityTab.QUALITY_TAB_JPEG)
        {
            // Passed the stored JPEG quality as its starting value. It is reused on later visits,
            // so a pick made here survives tab switches.
            if (null == jpegAdapter)
            {
                int defaultId = QualityController.getJpegQuality();
                jpegAdapter = new JpegQualityAdapter(defaultId);
            }

            adapter = jpegAdapter;

            list.setAdapter(adapter);
        }
        else
        {
            // All three size adapters are built in one pass over the items, so whichever size tab
            // is opened first builds the other two as well.
            if (null == effectsAdapter || null == hdAdapter || null == silentAdapter)
            {
                // The items are loaded for the default item's camera mode, not through
                // CameraFaceController.
                CameraFacing      cameraMode = QualityController.getCurrentItem().getFacing();
                Iterable<QualityItem> items = QualityFactory.getQualities(this, cameraMode);

                LinkedList<QualityItem> effectsItems = new LinkedList<>();
                LinkedList<QualityItem> hdItems      = new LinkedList<>();
                LinkedList<QualityItem> silentItems  = new LinkedList<>();

                // Items are split by type. An HD item goes only to the HD list; any other item
                // goes to the effects list, and an FX item also goes to the silent list. For
                // example, one HD, one FX and one item of another type give HD one entry, effects
                // two and silent one.
                for (QualityItem item : items)
                {
                    if (item.getType() == QualityType.TYPE_HD)
                    {
                        hdItems.add(item);
                    }
                    else if (item.getType() != QualityType.TYPE_HD)
                    {
                        effectsItems.add(item);

                        if (item.getType() == QualityType.TYPE_FX)
                        {
                            silentItems.add(item);
                        }
                    }
                }

                effectsAdapter = new QualityAdapter(this, effectsItems, cameraMode, QualityLevel.EFFECTS);
                hdAdapter      = new QualityAdapter(this, hdItems, cameraMode, QualityLevel.HD);
                silentAdapter  = new QualityAdapter(this, silentItems, cameraMode, QualityLevel.SILENT);

                // Silent tab offers nothing beyond the effects tab, so hide it
                if (effectsAdapter.getCount() == silentAdapter.getCount())
                {
                    this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setOnClickListener(null);
                    this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setClickable(false);
                    this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setVisibility(View.GONE);
                    // If the silent tab was the one requested, fall back to effects and redraw the
                    // headers. Both currentTab and the adapter bound below then become effects.
                    if (tab == QualityTab.QUALITY_TAB_SILENT)
                    {
                        tab = QualityTab.QUALITY_TAB_EFFECTS;
                        updateTabs(tab);
                    }
                }
            }

            if (tab == QualityTab.QUALITY_TAB_EFFECTS)
            {
                adapter = effectsAdapter;

                list.setAdapter(adapter);
            }
            else if (tab == QualityTab.QUALITY_TAB_HD)
            {
                adapter = hdAdapter;

                list.setAdapter(adapter);
            }
            else if (tab == QualityTab.QUALITY_TAB_SILENT)
            {
                adapter = silentAdapter;

                list.setAdapter(adapter);
            }
            else
            {
                (new StringBuilder()).append("Unhandled tab id").append(tab.toString());
            }
        }

        // invalidateViews rebuilds the visible rows so they reflect the new adapter and its pick.
        list.invalidateViews();
        AnimationHelper.animateVisibility(list, true, false);
    }

    /**
     * Switches the screen to a tab: updates the header row, sets the details text under it, then
     * fills the list. Effects and HD show their description string wrapped in small tags and
     * parsed as HTML, while silent and JPEG hide the details. Errors are logged, and the screen
     * stays open showing whatever was there before.
     */
    private void selectTab(QualityTab tab)
    {
        try
        {
            TextView details = (TextView) this.findViewById(ViewId.DETAILS.id);

            if (tab == QualityTab.QUALITY_TAB_EFFECTS)
            {
                updateTabs(tab);

                String effects = "<small>" + getString(StringResource.QUALITY_DETAILS_EFFECTS.id) + "</small>";
                details.setText(MessageUtils.parseHtml(effects));
                details.setVisibility(View.VISIBLE);
            }
            else if (tab == QualityTab.QUALITY_TAB_HD)
            {
                updateTabs(tab);

                String hd = "<small>" + getString(StringResource.QUALITY_DETAILS_HD.id) + "</small>";
                details.setText(MessageUtils.parseHtml(hd));
                details.setVisibility(View.VISIBLE);
            }
            else if (tab == QualityTab.QUALITY_TAB_SILENT)
            {
                updateTabs(tab);

                details.setVisibility(View.GONE);
            }
            else if (tab == QualityTab.QUALITY_TAB_JPEG)
            {
                this.findViewById(ViewId.QUALITY_MODE_EFFECTS_TAB_INDICATOR_BOTTOM.id).setVisibility(View.INVISIBLE);
                this.findViewById(ViewId.QUALITY_MODE_HD_TAB_INDICATOR_BOTTOM.id).setVisibility(View.INVISIBLE);
                this.findViewById(ViewId.QUALITY_MODE_SILENT_TAB_INDICATOR_BOTTOM.id).setVisibility(View.INVISIBLE);
                this.findViewById(ViewId.QUALITY_JPEG_TAB_INDICATOR_BOTTOM.id).setVisibility(View.VISIBLE);

                details.setVisibility(View.GONE);
            }

            populateList(tab);
        }
        catch (Exception e)
        {
            Logger.logError("ActivityQuality", "setupList", "Unexpected problem", e);
        }
    }

    /**
     * Wires the click listeners, hides tabs that do not apply, and chooses the first tab to show.
     * The HD tab is hidden when hasHdQuality reports false. The silent tab is hidden when
     * silentMode is true, which onCreate takes from the shutter sound setting.
     */
    private void setupViews(Context context, boolean silentMode)
    {
        this.findViewById(ViewId.OK.id).setOnClickListener(this);
        this.findViewById(ViewId.CLOSE.id).setOnClickListener(this);
        this.findViewById(ViewId.QUALITY_MODE_EFFECTS.id).setOnClickListener(this);
        this.findViewById(ViewId.QUALITY_MODE_HD.id).setOnClickListener(this);
        this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setOnClickListener(this);
        this.findViewById(ViewId.QUALITY_JPEG.id).setOnClickListener(this);

        if (!QualityController.hasHdQuality(context))
        {
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setVisibility(View.GONE);
        }

        if (silentMode)
        {
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setVisibility(View.GONE);
        }

        // Choice of starting tab: HD when the current item has the HD type. Otherwise, while the
        // silent tab is available, the level stored for the current camera face decides. In every
        // other case the screen opens on effects.
        boolean      isSelectedHd = QualityController.getCurrentItem().getType() == QualityType.TYPE_HD;
        QualityTab   selectedTab;

        if (isSelectedHd)
        {
            selectedTab = QualityTab.QUALITY_TAB_HD;
        }
        else if (!silentMode)
        {
            // levelId stays 0 for a face that is neither REAR nor FRONT, and 0 is then passed to
            // fromValue as it is. For either known face, a missing setting reads as EFFECTS.value.
            int        levelId    = 0;
            CameraFacing cameraMode = CameraFaceController.getCameraFace(this);

            if (cameraMode == CameraFacing.REAR)
            {
                levelId = AppSettingsStorage.getInteger(this, SettingsFile.QualitySetting.QUALITY_MODE_REAR, QualityLevel.EFFECTS.value);
            }
            else if (cameraMode == CameraFacing.FRONT)
            {
                levelId = AppSettingsStorage.getInteger(this, SettingsFile.QualitySetting.QUALITY_MODE_FRONT, QualityLevel.EFFECTS.value);
            }

            QualityLevel quality = QualityLevel.fromValue(levelId);

            // A stored HD level combined with a current item that is not of HD type opens the
            // effects tab instead of the HD tab.
            if (quality == QualityLevel.HD)
            {
                quality = QualityLevel.EFFECTS;
            }

            // When the stored level is silent the silent tab opens, though populateList may still
            // switch back to effects if that tab duplicates the effects list.
            if (quality == QualityLevel.SILENT)
            {
                selectedTab = QualityTab.QUALITY_TAB_SILENT;
            }
            else
            {
                selectedTab = QualityTab.QUALITY_TAB_EFFECTS;
            }
        }
        else
        {
            selectedTab = QualityTab.QUALITY_TAB_EFFECTS;
        }

        this.selectTab(selectedTab);
    }

    /**
     * The clicked view is disabled on entry. For a tab click it is enabled again at the end. OK
     * and Close set closing, detach and disable every header and button, and return before the
     * re-enable, so their views stay disabled. Only OK saves before finishing.
     */
    @Override
    public void onClick(View view)
    {
        if (closing)
        {
            return;
        }

        view.setEnabled(false);
        view.setClickable(false);

        int viewId = view.getId();

        if (viewId == ViewId.QUALITY_MODE_EFFECTS.id)
        {
            selectTab(QualityTab.QUALITY_TAB_EFFECTS);
        }
        else if (viewId == ViewId.QUALITY_MODE_HD.id)
        {
            selectTab(QualityTab.QUALITY_TAB_HD);
        }
        else if (viewId == ViewId.QUALITY_MODE_SILENT.id)
        {
            selectTab(QualityTab.QUALITY_TAB_SILENT);
        }
        else if (viewId == ViewId.QUALITY_JPEG.id)
        {
            selectTab(QualityTab.QUALITY_TAB_JPEG);
        }
        else if (viewId == ViewId.CLOSE.id || viewId == ViewId.OK.id)
        {
            closing = true;

            this.findViewById(ViewId.OK.id).setOnClickListener(null);
            this.findViewById(ViewId.OK.id).setClickable(false);
            this.findViewById(ViewId.CLOSE.id).setOnClickListener(null);
            this.findViewById(ViewId.CLOSE.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_MODE_EFFECTS.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_EFFECTS.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_HD.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_MODE_SILENT.id).setClickable(false);
            this.findViewById(ViewId.QUALITY_JPEG.id).setOnClickListener(null);
            this.findViewById(ViewId.QUALITY_JPEG.id).setClickable(false);

            if (viewId == ViewId.OK.id)
            {
                applySelectedQuality();
            }

            finish();
            return;
        }

        view.setEnabled(true);
        view.setClickable(true);
    }

    /**
     * The layout must be set before setupViews, because setupViews looks up all its views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResource.QUALITY_LIST_PHOTOS.id);
        this.setupViews(this, ShutterSounds.isShutterSoundEnabled());
    }

    /**
     * Records the tapped row in whichever adapter the list shows now, then refreshes the header
     * labels so the tab shows its new value. Any error is logged and the screen closes without
     * saving.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        try
        {
            if (closing)
            {
                return;
            }

            // requestFocusFromTouch takes the list out of touch mode, so that setSelection's
            // highlight of the tapped row can show.
            adapterView.requestFocusFromTouch();
            adapterView.setSelection(position);

            if (adapterView.getAdapter() instanceof QualityAdapter)
            {
                QualityAdapter adapter = (QualityAdapter) adapterView.getAdapter();
                adapter.setSelectedPosition(position);
            }
            else if (adapterView.getAdapter() instanceof JpegQualityAdapter)
            {
                JpegQualityAdapter adapter = (JpegQualityAdapter) adapterView.getAdapter();
                adapter.setSelectedPosition(position);
            }

            // Refreshes every label, including the JPEG value just picked; in the JPEG list the
            // tab indicators are left as they are.
            updateTabs(adapterView.getAdapter() instanceof JpegQualityAdapter ? QualityTab.QUALITY_TAB_JPEG : currentTab);
        }
        catch (Exception e)
        {
            Logger.logError("ActivityQuality", "onItemClick", "Unexpected problem.", e);
            finish();
        }
    }
}
