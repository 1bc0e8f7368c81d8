/*
 * Runs the levels popup: one seekbar per LevelType, where progress 50 of 0..100 is neutral and
 * other positions push a float value to LevelsManager for the current filter effect. The
 * constructor picks a compact, tabbed layout or an expanded one, and initViews loads each level's
 * stored position and value into levelStates. Seekbar callbacks and clicks update levelStates,
 * then updateToolbar runs every level through updateLevelState to show reset controls and value
 * text, hides the toolbar when no row shows a reset control, and ends in updateSwitch, which
 * re-places the panel. saveLevels persists levelStates.
 */
package Handler;

import Velrorex.DimenResource;
import Velrorex.DrawableResource;
import Velrorex.LayoutResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import Focus.RotationAngle;
import Focus.DeviceDisplay;

import System.AnimationHelper;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import app.controls.seekbars.SpotSeekbar;
import app.ntv.NativeLibParams;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeController;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import beltaVex.FilterEffectInfo;
import beltaVex.FilterEffectsController;

import java.text.DecimalFormat;
import java.util.Locale;

import app.log.Logger;

import LpT8.OrientationManager;

import com9.PopupBase;

import shutterbutton.ParamKeyCache;

final class FilterLevelsDialog extends PopupBase
        implements View.OnClickListener, SpotSeekbar.OnChangeListener, View.OnTouchListener {

    /**
     * Fixed for the dialog's lifetime; changing layouts closes this popup and shows a new one.
     */
    private final boolean compactLayout;
    /**
     * Live position and value per level, read by persistence and by the reset and indicator logic.
     */
    private final LevelStateSet levelStates;
    /**
     * Snapshot of levelStates taken when the compare button goes down and read back on release.
     */
    private LevelStateSet savedStates;

    /**
     * Created on first use in updateLevelState and reused afterwards.
     */
    private DecimalFormat valueFormat;

    /**
     * Mirrors the stored back-transparent setting; levelsBackground stays null until initViews
     * looks it up, and updateSwitch does nothing until then.
     */
    private boolean levelsSwitchOn = false;
    private View levelsBackground = null;

    FilterLevelsDialog(Context context) {
        super(context);
        levelStates = new LevelStateSet(context);
        savedStates = new LevelStateSet(context);

        compactLayout = LevelsController.isCompactMode(context);
        setContentLayout((compactLayout ? LayoutResource.LEVELS_LAYOUT_COMPACT : LayoutResource.LEVELS_LAYOUT_EXPANDED).id);
        initViews();
    }

    /**
     * Places the panel through placeContent: when RotationAngle.isA0 holds it sits above the
     * bottom controls, otherwise it is centered with no offset. If a needed view is missing the
     * method returns without placing anything.
     */
    private void layoutPanel(RotationAngle rotation) {
        View relativeTo = null;
        int y = 0;
        int gravity = Gravity.CENTER;

        if (RotationAngle.isA0(rotation)) {
            relativeTo = UIController.findView(getContext(), ViewId.PANEL_CONTROLS_BOTTOM);
            if (relativeTo == null) {
                return;
            }

            int[] relativeLocation = new int[2];
            relativeTo.getLocationInWindow(relativeLocation);

            // Distance from the bottom controls' top edge to the bottom of the adjusted display,
            // used as a BOTTOM offset so the panel sits just above them; a height of 1920 and a
            // top at 1700 give 220.
            y = DeviceDisplay.getAdjustedHeight() - relativeLocation[1];
            gravity = Gravity.BOTTOM;

            // Here the content can be shorter than the dialog, so the offset drops by the
            // difference: a dialog height of 400 and content height of 300 turn 220 into 120.
            if (compactLayout && RotationAngle.isHorizontalAxis(rotation)) {
                View contentViews = findViewById2(ViewId.CONTENT_VIEWS.id);
                if (contentViews == null) {
                    return;
                }

                int viewWidthSpec;
                int viewHeightSpec;
                // UNSPECIFIED lets the content report its natural height regardless of the
                // dialog's current size.
                viewWidthSpec = viewHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                contentViews.measure(viewWidthSpec, viewHeightSpec);

                int viewHeight = contentViews.getMeasuredHeight();
                // A zero measured height leaves the offset unchanged.
                if (viewHeight > 0) {
                    y -= getHeight() - viewHeight;
                }
            }
        }
        placeContent(gravity, 0, y);
    }

    /**
     * Lets onClick recognise tab clicks; true for any LevelType whose tabItemId equals the id.
     */
    private static boolean isLevelTab(int tabId) {
        for (LevelType type : LevelType.values()) {
            if (type.tabItemId == tabId) return true;
        }
        return false;
    }

    /**
     * Needs the layout already set, since every lookup goes through the root view. Loads each
     * level's stored position and value for the current effect, then wires listeners and restores
     * the tab and the switch.
     */
    private void initViews() {
        final int EFFECT_INDEX = FilterEffectsController.getCurrentEffectId(getContext());
        int defaultLevel;
        float defaultValue;

        for (LevelType levelType : LevelType.values()) {
            // The call with true reads the position, defaulting to 50, and is cast to int for the
            // seekbar; the call with false reads the float value, defaulting to the state's
            // defaultValue.
            defaultLevel = (int) LevelsManager.loadLevel(getContext(), EFFECT_INDEX, levelType,
                    levelStates.get(levelType).defaultLevel, true);
            defaultValue = LevelsManager.loadLevel(getContext(), EFFECT_INDEX, levelType,
                    levelStates.get(levelType).defaultValue, false);
            levelStates.get(levelType).currentLevel = defaultLevel;
            levelStates.get(levelType).currentValue = defaultValue;

            setupSeekbar(levelType, 100, defaultLevel, levelStates.get(levelType).name);

            if (compactLayout) {
                bindTab(levelType, levelType.tabItemId);
                // In compact mode the icons appear on the tabs, so the row icon is hidden.
                getRootView().findViewById(levelType.itemId).findViewById(ViewId.LEVEL_ICON.id).setVisibility(View.GONE);
            } else {
                final ImageView imageView = (ImageView) getRootView().findViewById(levelType.itemId).findViewById(ViewId.LEVEL_ICON.id);
                if (imageView != null) {
                    imageView.setImageDrawable(levelStates.get(levelType).icon);
                }
            }
        }

        // Runs before levelsBackground is assigned, so its updateSwitch call returns early; the
        // updateSwitch at the end of this method applies the switch.
        updateToolbar(true);

        getRootView().findViewById(ViewId.LEVELS_TOOLBUTTON_VIEW_NORMAL.id).setOnTouchListener(this);
        getRootView().findViewById(ViewId.LEVELS_TOOLBUTTON_SWITCH_BACKGROUND.id).setOnClickListener(this);
        getRootView().findViewById(ViewId.LEVELS_TOOLBUTTON_RESET_ALL.id).setOnClickListener(this);

        final String effect = FilterEffectInfo.getEffectName(FilterEffectsController.getCurrentEffectId(getContext()));
        ((TextView) findViewById2(ViewId.LEVELS_TOOLBUTTON_EFFECT.id))
                .setText(effect.toUpperCase(Locale.ENGLISH));

        final ImageView imageView = (ImageView) findViewById2(ViewId.LEVELS_TOOLBUTTON_EXPAND.id);
        imageView.setImageResource((compactLayout ? DrawableResource.ARROW_UP : DrawableResource.ARROW_DOWN).id);

        imageView.setOnClickListener(this);

        // Restores the last chosen tab; this has an effect only in the compact layout.
        updateTabSelection(LevelsManager.getActiveTabItem(getContext()));

        levelsSwitchOn = LevelsController.isBackTransparent(getContext());
        levelsBackground = findViewById2(ViewId.LEVELS_BACKGROUND.id);
        updateSwitch();
    }

    private void bindTab(LevelType levelType, int tabId) {
        final View tabView = getRootView().findViewById(tabId);
        tabView.setOnClickListener(this);

        ((ImageView) tabView.findViewById(ViewId.LEVEL_TAB_ICON.id))
                .setImageDrawable(levelStates.get(levelType).icon);

        // INVISIBLE rather than GONE keeps the indicator's space, so tab contents do not shift
        // when a level changes.
        tabView.findViewById(ViewId.LEVEL_TAB_MODIFIED_INDICATOR.id)
                .setVisibility(levelStates.get(levelType).isDefault() ? View.INVISIBLE
                        : View.VISIBLE);
    }

    /**
     * Sums the 1s from updateLevelState, so toShow ends true if any row shows its reset control.
     * Pass false to leave the toolbar's visibility as is, as onTouch does while every level is
     * temporarily neutral. Always refreshes the levels button and the switch afterwards.
     */
    private void updateToolbar(boolean isInvalidate) {
        boolean toShow = false;
        int currentEffectOn = 0;
        for (LevelType levelType : LevelType.values()) {
            currentEffectOn += updateLevelState(levelType);
            toShow = currentEffectOn > 0;
        }

        if (isInvalidate) {
            findViewById2(ViewId.LEVELS_TOOLBUTTONS.id).setVisibility(toShow ? View.VISIBLE : View.GONE);
        }

        LevelsController.updateButton(getContext(), NativeLibParams.getLevelsModifiedState(), true);
        updateSwitch();
    }

    /**
     * Syncs one row with its seekbar and returns 1 when the row's reset control is shown, else 0.
     */
    private int updateLevelState(LevelType levelType) {
        final LevelState levelState = levelStates.get(levelType);
        final SpotSeekbar seekbar = findSeekbar(levelType);

        int currentLevel = seekbar.getProgress();
        // 50 is the midpoint of the 0..100 range set in setupSeekbar and equals
        // LevelState.defaultLevel.
        boolean isDefaultLevel = currentLevel == 50;
        boolean show = !isDefaultLevel;

        // A neutral seekbar or a state already at its default position pushes the default value
        // back to LevelsManager and resets both fields of the state.
        if (isDefaultLevel || levelState.isDefault()) {
            LevelsManager.setLevel(levelType, levelState.defaultValue);
            levelState.reset();
        }

        // While the user drags through the midpoint the reset control stays visible instead of
        // disappearing.
        if (isDefaultLevel && seekbar.isPressed()) {
            show = true;
        }

        final View resetView = getRootView().findViewById(levelType.itemId).findViewById(ViewId.LEVEL_RESET.id);
        final View holderView = getRootView().findViewById(levelType.itemId).findViewById(ViewId.LEVEL_RESET_HOLDER.id);

        if (show) {
            final int oldHolderViewVisibility = holderView.getVisibility();
            // Only a holder that was not already visible is animated, so repeated updates during a
            // drag do not restart the animation.
            if (oldHolderViewVisibility != View.VISIBLE) {
                holderView.setVisibility(View.VISIBLE);
            }

            resetView.setOnClickListener(this);
            holderView.setOnClickListener(this);
            if (oldHolderViewVisibility != View.VISIBLE) {
                AnimationHelper.animateVisibility(holderView, true, false);
            }
        } else {
            // Hidden rows drop their click listeners so the reset controls cannot fire while
            // hidden.
            seekbar.setValueText("");
            resetView.setOnClickListener(null);
            holderView.setOnClickListener(null);
            UIController.hide(holderView);
            return 0;
        }

        float gamma = LevelStateSet.mapRange(levelState.currentLevel, 100, -100,
                200, 1);
        String value = "";
        try {
            if (valueFormat == null) {
                // "+ 0;- 0" prints whole numbers with a sign and a space: 37.6 becomes "+ 38" and
                // -12.2 becomes "- 12"; exactly 0 is shown as an unsigned "0".
                valueFormat = new DecimalFormat(
                        "+ 0;- 0"); //$NON-NLS-1$
            }
            value = gamma == 0 ? "0" : valueFormat.format(gamma);
        } catch (Exception e) {
        }
        seekbar.setValueText(value);

        getRootView().invalidate();

        return show ? 1 : 0;
    }

    /**
     * Compact layout only: stores the chosen tab, shows only that level's row, marks its tab
     * selected and refreshes every modified indicator; an id matching no tab hides every row.
     */
    private void updateTabSelection(int tabId) {
        if (!compactLayout) return;

        LevelsManager.saveActiveTab(getContext(), tabId);
        for (LevelType levelType : LevelType.values()) {
            final boolean isActiveTab = levelType.tabItemId == tabId;
            findViewById2(levelType.itemId).setVisibility(isActiveTab ? View.VISIBLE : View.GONE);

            final View tabView = findViewById2(levelType.tabItemId);
            tabView.setSelected(isActiveTab);
            tabView.findViewById(ViewId.LEVEL_TAB_MODIFIED_INDICATOR.id).setVisibility(
                    levelStates.get(levelType).isDefault() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Applies bindTab's indicator rule to every tab; does nothing in the expanded layout.
     */
    private void refreshIndicators() {
        if (!compactLayout) return;

        for (LevelType levelType : LevelType.values()) {
            findViewById2(levelType.tabItemId).findViewById(ViewId.LEVEL_TAB_MODIFIED_INDICATOR.id)
                    .setVisibility(levelStates.get(levelType).isDefault() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The id argument is the starting progress; the level id given to the seekbar is the row id
     * that onStopTrackingTouch maps back to a LevelType.
     */
    private void setupSeekbar(LevelType levelType, int max, int id, String description) {
        "Setting up seekbar: " .concat(levelType.toString()); //$NON-NLS-1$
        final SpotSeekbar seekbar = findSeekbar(levelType);

        seekbar.setLevelId(levelType.itemId);

        seekbar.setLabel(description);

        seekbar.setTextSizes(getContext().getResources()
                        .getDimension(DimenResource.FONT_LEVEL_LABEL.value),
                getContext().getResources()
                        .getDimension(DimenResource.FONT_LEVEL_VALUE.value));

        seekbar.setMax(max);
        seekbar.setProgress(id);
        seekbar.setOnChangeListener(this);
        seekbar.setDefaultValue(50);

        if (compactLayout) {
            seekbar.useCompactStyle();
        }
    }

    /**
     * Each itemId names a row holding a LEVEL_SEEKBAR; a missing row throws NullPointerException.
     */
    private SpotSeekbar findSeekbar(LevelType levelType) {
        return (SpotSeekbar) getRootView().findViewById(levelType.itemId).findViewById(ViewId.LEVEL_SEEKBAR.id);
    }

    /**
     * On, the background is hidden and the holder gets the switch background; off shows the
     * background and passes 0, which clears the holder's background.
     */
    private synchronized void updateSwitch() {
        if (levelsBackground == null) {
            return;
        }

        levelsBackground.setVisibility(levelsSwitchOn ? View.INVISIBLE : View.VISIBLE);

        int switchResource = DrawableResource.SWITCHER_OFF.id;
        int switcherBackgroundResource = 0;

        if (levelsSwitchOn) {
            switchResource = DrawableResource.SWITCHER_ON.id;
            switcherBackgroundResource = DrawableResource.BACK_LEVEL_SWITCH.id;
        }

        ((ImageView) findViewById2(ViewId.LEVELS_TOOLBUTTON_SWITCH_BACKGROUND.id)).setImageResource(switchResource);
        findViewById2(ViewId.LEVELS_TOOLBUTTON_SWITCH_BACKGROUND_HOLDER.id).setBackgroundResource(switcherBackgroundResource);
        // Re-layout the panel for the current rotation.
        layoutPanel(OrientationManager.getRotation());
    }

    View getContentView() {
        return getRootView();
    }

    View getPanelView() {
        return findViewById2(ViewId.PANEL.id);
    }

    /**
     * Saves under the effect that is current at call time.
     */
    void saveLevels() {
        final int EFFECT_INDEX = FilterEffectsController.getCurrentEffectId(getContext());
        LevelsManager.persistState(getContext(), EFFECT_INDEX, levelStates);
    }

    @Override
    public void onProgressChanged(SpotSeekbar seekbar, int id) {
        // The type comes from the parent's id, so each seekbar must sit directly inside the row
        // whose id is its type's itemId.
        LevelType levelType = LevelType.fromLevelId(((View) seekbar.getParent()).getId());
        // The float value comes from LevelStateSet.computeValue, is stored with the position and
        // is pushed to LevelsManager before the row display refreshes.
        float gamma = levelStates.computeValue(levelType, id, seekbar.getMax());
        levelStates.get(levelType).currentLevel = findSeekbar(levelType).getProgress();
        levelStates.get(levelType).currentValue = gamma;
        LevelsManager.setLevel(levelType, gamma);
        updateLevelState(levelType);
        refreshIndicators();
    }

    @Override
    public void onStartTrackingTouch(SpotSeekbar seekbar, int id) {
        // The pressed flag is what keeps the reset control visible at the midpoint in
        // updateLevelState.
        seekbar.setPressed(true);
        DeviceDisplay.melriTor(getContext());
    }

    /**
     * Reapplies the switch and placement, then refreshes the popup; a failure is logged instead of
     * propagating.
     */
    public void invalidate() {
        try {
            updateSwitch();
            refresh();
        } catch (Exception ex) {
            Logger.logError("FilterLevelsDialog", "invalidate", "Unexpected problem", ex); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    View getPanel() {
        return findViewById2(ViewId.PANEL.id);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored entirely while ModeController reports busy.
        if (ModeController.isBusy()) {
            return;
        }

        DeviceDisplay.melriTor(getContext());
        int viewId = view.getId();

        if (viewId == ViewId.LEVEL_RESET.id || viewId == ViewId.LEVEL_RESET_HOLDER.id) {
            ViewParent parent = view.getParent();
            // LEVEL_RESET sits one level deeper than its holder, so its grandparent is the row,
            // while the holder's parent is the row.
            View v = (View) (viewId == ViewId.LEVEL_RESET.id ? parent.getParent() : parent);
            SpotSeekbar seekbar = (SpotSeekbar) v.findViewById(ViewId.LEVEL_SEEKBAR.id);
            seekbar.setProgress(50);

        } else if (viewId == ViewId.LEVELS_TOOLBUTTON_RESET_ALL.id) {
            for (LevelType levelType : LevelType.values()) {
                SpotSeekbar seekbar = findSeekbar(levelType);
                seekbar.setProgress(50);
            }
        } else if (viewId == ViewId.LEVELS_TOOLBUTTON_SWITCH_BACKGROUND.id) {
            // Only the flag and the stored setting change here; updateToolbar below applies it
            // through updateSwitch.
            levelsSwitchOn = !levelsSwitchOn;
            AppSettingsStorage.setBoolean(getContext(), SettingsFile.FilterSetting.LEVELS_BACK_TRANSPARENT, levelsSwitchOn);
        } else if (viewId == ViewId.LEVELS_TOOLBUTTON_EXPAND.id) {
            // Closes this popup and shows a new one with the compact setting flipped, so nothing
            // below runs for this instance.
            LevelsController.close(getContext(), false);

            boolean compactLayoutNotInUse = !compactLayout;
            AppSettingsStorage.setBoolean(getContext(), SettingsFile.FilterSetting.LEVELS_COMPACT_MODE,
                    compactLayoutNotInUse);
            LevelsController.show(getContext(), true);
            return;
        } else if (isLevelTab(viewId)) {
            updateTabSelection(viewId);
        }
        updateToolbar(true);
        // While PhotogramManagerController is active, its saved state follows whether
        // ParamKeyCache holds the current id.
        if(PhotogramManagerController.isActive()){
            boolean modified = ParamKeyCache.containsCurrentId(getContext());
            PhotogramManagerController.setSavedState(getContext(), modified);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-hold compare; the snapshot must come before the seekbars go to 50, because
        // updateLevelState resets any level it finds at 50.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            savedStates = levelStates.copy(v.getContext());

            for (LevelType levelType : LevelType.values()) {
                SpotSeekbar seekbar = findSeekbar(levelType);
                seekbar.setProgress(50);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Release or cancel puts each seekbar and currentLevel back from the snapshot, since
            // the neutral pass reset them.
            for (LevelType levelType : LevelType.values()) {
                findSeekbar(levelType).setProgress(savedStates.get(levelType).currentLevel);
                levelStates.get(levelType).currentLevel = savedStates.get(levelType).currentLevel;
            }
        } else {
            // Other actions, such as moves, change nothing.
            return false;
        }

        // false keeps the toolbar, including this button, visible while every level is neutral.
        updateToolbar(false);
        refreshIndicators();
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public void onStopTrackingTouch(SpotSeekbar seekbar, int id) {
        seekbar.setPressed(false);

        final LevelType levelType = LevelType.fromLevelId(seekbar.getLevelId());
        levelStates.get(levelType).currentLevel = seekbar.getProgress();

        // In the expanded layout the last-dragged level becomes the stored active tab, which a
        // later compact popup restores.
        if (!compactLayout) {
            LevelsManager.saveActiveTab(getContext(), levelType.tabItemId);
        }

        updateToolbar(true);
        refreshIndicators();

        if(PhotogramManagerController.isActive()){
            boolean modified = ParamKeyCache.containsCurrentId(getContext());
            PhotogramManagerController.setSavedState(getContext(), modified);
        }
    }

    @Override
    public void onDismiss() {
        try {
            LevelsController.updateButton(getContext(), NativeLibParams.getLevelsModifiedState(), false);
        } catch (Exception ex) {
            Logger.logError("FilterLevelsDialog", //$NON-NLS-1$
                    "onDismiss", //$NON-NLS-1$
                    "Error dismissing filters level dialog.", //$NON-NLS-1$
                    ex);
        }
    }

}
