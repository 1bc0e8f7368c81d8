/*
 * Runs the full-screen viewer over the controller's pager adapter. A visible flag, set by show and
 * cleared by hide, decides whether bars and actions appear, and updateContent refreshes the
 * toolbar, bottom panel, page hint and date for the current page when the viewer opens or a page
 * is selected while shown. Toolbar menu items and bottom panel buttons share one handler keyed by
 * view or menu id, and it acts only on non-special entries. The pager position is saved to the
 * session's picker state and restored from it while pages exist; the delete sheet is cleared on
 * hide and page change, the details dialog on hide and destroy.
 */
package focus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.gallery.widget.pager.TranslationPageTransformer;
import androidx.viewpager.widget.ViewPager;

import com.elnedor.cp.R;

import get.ViewFader;
import get.CutoutHelper;
import get.MediaDetailsDialog;
import get.ShareHelper;

import java.util.Locale;

/**
 * Full-screen pager over the current media, with a toolbar, a bottom actions panel and a date
 * line. Bars are shown and hidden through ViewFader helpers.
 */
public final class MediaViewerPanel implements View.OnClickListener, ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener {

    private final Toolbar toolbar;
    private final View actionsPanel;
    private final ViewFader actionsHelper;
    private final View actionsBackground;
    private final ViewFader backgroundPanelHelper;
    private final ViewFader toolbarHelper;
    private final ImageView editButton;
    private final ViewPager pager;
    private final TextView dateText;
    private final TextView hintText;
    private final View deleteButton;
    @SuppressWarnings("all")
    private final MediaViewerController screen;
    private final SparseArray<Drawable> drawableCache;
    /**
     * True between show and hide; this flag, not the pager's own visibility, is what
     * setBarsVisible, canExit and onPageSelected check.
     */
    private boolean visible;

    private MediaDetailsDialog infoDialog;
    /**
     * When true, the navigation button defers to the activity's back handling; hide resets it to
     * false, so after the first hide navigation only hides the viewer.
     */
    boolean exitOnBack;

    MediaViewerPanel(@NonNull MediaViewerController screen, boolean exitOnBack) {
        this.drawableCache = new SparseArray<>(media.MediaTypes.all().length);
        this.screen = screen;
        this.visible = false;
        this.exitOnBack = exitOnBack;
        final View root = screen.container;

        // Media pager.
        pager = ViewCompat.requireViewById(root, R.id.gallery_pager);
        pager.setAdapter(screen.pagerAdapter);
        // Reverse drawing order is passed to ViewPager together with the translation transformer.
        pager.setPageTransformer(true, new TranslationPageTransformer());
        pager.addOnPageChangeListener(this);

        // Bottom actions background panel.
        actionsBackground = ViewCompat.requireViewById(root, R.id.panel_actions_background);
        actionsBackground.setVisibility(View.GONE);
        backgroundPanelHelper = new ViewFader(actionsBackground);

        // Bottom actions panel.
        actionsPanel = ViewCompat.requireViewById(root, R.id.panel_actions);
        actionsPanel.findViewById(R.id.action_media_share).setOnClickListener(this);
        actionsPanel.findViewById(R.id.action_media_info).setOnClickListener(this);
        actionsHelper = new ViewFader(actionsPanel);

        // Bottom bar actions.
        deleteButton = ViewCompat.requireViewById(actionsPanel, R.id.action_media_delete);
        deleteButton.setOnClickListener(this);
        editButton = ViewCompat.requireViewById(actionsPanel, R.id.action_media_edit);
        editButton.setOnClickListener(this);
        dateText = ViewCompat.requireViewById(actionsPanel, R.id.media_date);

        hintText = ViewCompat.requireViewById(root, R.id.hint_current_page);

        toolbar = ViewCompat.requireViewById(root, R.id.toolbar_pager);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setVisibility(View.GONE);
        toolbarHelper = new ViewFader(toolbar);

        setupNavigation();
    }

    private void setToolbarVisible(boolean visible) {
        // The toolbar shows only while the viewer is visible and is INVISIBLE otherwise, keeping
        // its space; the argument sets only the action menu group.
        toolbar.setVisibility(isVisible() ? View.VISIBLE : View.INVISIBLE);
        toolbar.getMenu().setGroupVisible(R.id.menu_group_actions, visible);
    }

    @Nullable
    private aUx.MediaItem getVisibleEntry() {
        int position = pager.getCurrentItem();
        aUx.MediaItem entry = screen.pagerAdapter.getEntry(position);
        if (entry == null) {
            return null;
        }
        return !entry.special ? entry : null;
    }

    private void dismissInfo() {
        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
    }

    /**
     * Returns false for a missing or special entry and for an unknown id, which onMenuItemClick
     * passes on as not handled.
     */
    private boolean handleActionClick(int viewId) {
        aUx.MediaItem entry = getVisibleEntry();
        if (entry == null) {
            return false;
        }
        if (viewId == R.id.action_media_share) {
            // Actions stay disabled until updateContent or onPageSelected enables them again, and
            // the pager position is saved before the share sheet opens.
            setActionsEnabled(false);
            screen.session.pickerState.savePagerState(pager);
            ShareHelper.shareItem(screen.activity, entry);
        } else if (viewId == R.id.action_media_edit) {
            Import.MediaItem request = Import.MediaItem.fromUri(screen.activity, entry.uri);
            getsuperclass.EditModeController.setMediaItem(screen.activity, request);
            // The activity is finished right after the edit request is handed on, ending this
            // viewer.
            screen.activity.finish();
        } else if (viewId == R.id.action_media_info) {
            // Any open details dialog is dismissed first, so infoDialog tracks at most one.
            dismissInfo();
            infoDialog = new MediaDetailsDialog(screen.activity, entry.uri);
            infoDialog.show();
        } else if (viewId == R.id.action_media_delete) {
            entry = getVisibleEntry();
            if (entry != null) {
                // The flag passed with the single-entry array is true when system UI is currently
                // hidden.
                screen.session.deleteController.show(new aUx.MediaItem[] {entry}, !CutoutHelper.isSystemUiVisible(screen.activity));
            }
        } else {
            return false;
        }
        return true;
    }

    @Nullable
    private aUx.MediaItem getCurrentEntry() {
        int position = pager.getCurrentItem();
        return screen.pagerAdapter.getEntry(position);
    }

    private void onNavigationClick(View v) {
        // Like a block click, navigation while the delete sheet is open only closes it.
        if (screen.session.deleteController.isShowing()) {
            screen.session.deleteController.clear();
            return;
        }
        if (exitOnBack) {
            screen.activity.onBackPressed();
        } else {
            hide(); // exit from media viewer
            screen.updateTexture();
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void updateMediaButtons(@NonNull aUx.MediaItem entry) {
        media.MediaTypes.MediaType kind = entry.type;
        // The hint's compound drawables are cleared on every refresh of a regular entry.
        hintText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        deleteButton.setVisibility(View.VISIBLE);
        // Edit is offered only for editable kinds. Videos also need the MP4 format editable and
        // screen.isFirstRun set; otherwise the button stays GONE.
        final int state = kind.editable ? View.VISIBLE : View.GONE;

        // Show or hide the edit action button.
        if (state != editButton.getVisibility()) {
            editButton.setVisibility(state);
        }
        if (state == View.VISIBLE) { // Update the editing button icon.
            if (media.MediaTypes.isVideo(kind)) {
                if (!media.MediaTypes.MP4.editable || !screen.isFirstRun) {
                    editButton.setVisibility(View.GONE);
                    return;
                }
                editButton.setImageResource(R.drawable.ic_action_edit_recording);
            } else {
                editButton.setImageResource(R.drawable.ic_action_edit_image);
            }
        }
    }

    /**
     * Enables the toolbar group and panel actions first, then narrows down: with no entry that is
     * all, a special entry hides the bottom panels and the action group, and a regular entry gets
     * its buttons, page hint, date and bar state.
     */
    private void updateContent() {
        setToolbarVisible(true);
        setActionsEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_exit);
        // The toolbar is faded in without animation only while system UI is visible.
        if (CutoutHelper.isSystemUiVisible(screen.activity)) {
            toolbarHelper.setVisible(true, false);
        }
        aUx.MediaItem entry = getCurrentEntry();
        if (entry == null) {
            return;
        }
        if (entry.special) {
            // Bars and system UI are shown first, then the action group and both bottom panels are
            // hidden again with animation, leaving only the toolbar for special entries.
            setBarsVisible(true, false);
            setToolbarVisible(false);
            backgroundPanelHelper.setVisible(false, true);
            actionsHelper.setVisible(false, true);
            return;
        }
        updateMediaButtons(entry);

        // Positions are shown one-based: the first of 12 pages reads 1/12.
        hintText.setText(String.format(Locale.getDefault(), "%d/%d",
                pager.getCurrentItem() + 1, screen.pagerAdapter.getCount()));
        String dateAdded = null;
        // A dateTaken of 0 or less counts as unknown, and the date line goes INVISIBLE while
        // keeping its space.
        if (entry.dateTaken > 0) {
            // Formatted relative to now at day resolution; the flags shape the text when an
            // absolute date is shown.
            dateAdded = DateUtils.getRelativeTimeSpanString(entry.dateTaken,
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY)
                    .toString();
        }
        if (IsfinaL.StringUtils.isBlank(dateAdded)) {
            dateText.setVisibility(View.INVISIBLE);
        } else {
            dateText.setText(dateAdded);
            dateText.setVisibility(View.VISIBLE);
        }
        // Bars follow the current system UI state, with animation.
        setBarsVisible(CutoutHelper.isSystemUiVisible(screen.activity), true);
    }

    private void resetView(int position) {
        // Finds the page by a view id equal to its position; if no child carries that id, zoom is
        // left alone.
        SolraLio.MediaView view = pager.findViewById(position);
        if (view != null) {
            view.resetZoom();
        }
    }

    /**
     * Depth-first, so every descendant of the given view gets the same enabled state.
     */
    private void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setEnabledRecursively(parent.getChildAt(i), enabled);
            }
        }
    }

    void restoreScrollPosition() {
        if (screen.pagerAdapter.getCount() > 0) {
            Parcelable state = screen.session.pickerState.getPagerState();
            pager.onRestoreInstanceState(state);
        }
    }

    /**
     * System UI is shown whenever visible is true but hidden only when animated is true, so an
     * unanimated hide leaves it as it is. The toolbar appears only if visible is true and the
     * viewer is shown; the bottom panel and its background also need at least one page. With
     * visible true, the viewer shown and zero pages, the toolbar shows while both panels hide. All
     * fades here run without animation.
     */
    public void setBarsVisible(boolean visible, boolean animated) {
        if (!visible) {
            if (animated) {
                CutoutHelper.setSystemUiVisible(screen.activity, false);
            }
        } else {
            CutoutHelper.setSystemUiVisible(screen.activity, true);
        }
        if (visible && isVisible()) {
            toolbarHelper.setVisible(true, false);
            if (screen.pagerAdapter.getCount() > 0) {
                backgroundPanelHelper.setVisible(true, false);
                actionsHelper.setVisible(true, false);
                return;
            }
        } else {
            toolbarHelper.setVisible(false, false);
        }
        backgroundPanelHelper.setVisible(false, false);
        actionsHelper.setVisible(false, false);
    }

    void showPage(int position) {
        // Jumps straight to the page without a smooth scroll.
        pager.setCurrentItem(position, false);
    }

    void show() {
        // Zoom is reset only when coming from the hidden state, so reopening shows the current
        // page unzoomed.
        if (!isVisible()) {
            int position = pager.getCurrentItem();
            resetView(position);
        }
        if (pager.getVisibility() != View.VISIBLE) {
            pager.setVisibility(View.VISIBLE);
            // The pager fades in from 25% opacity only if it was not already on screen.
            pager.setAlpha(0.25F);
            pager.animate().alpha(1).start();
        }
        visible = true;
        updateContent();
    }

    void hide() {
        // Does nothing when already hidden, so repeated calls do not clear state twice.
        if (!isVisible()) {
            return;
        }
        visible = false;
        // Clears exitOnBack, then closes the details dialog and the delete sheet before the pager
        // goes away.
        exitOnBack = false;
        dismissInfo();
        screen.session.deleteController.clear();
        pager.setVisibility(View.GONE);

        backgroundPanelHelper.setVisible(false, true);
        actionsHelper.setVisible(false, true);
        toolbarHelper.setVisible(false, true);
        screen.updateTexture();
    }

    void restoreState() {
        // Setting the adapter again makes the pager rebuild its pages from the controller's
        // adapter.
        pager.setAdapter(screen.pagerAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float fraction, int fractionInt) {
    }

    @Override
    public void onClick(View v) {
        handleActionClick(v.getId());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The boolean from handleActionClick tells the toolbar whether the item was consumed.
        return handleActionClick(item.getItemId());
    }

    void onDestroy() {
        dismissInfo();
    }

    void putPagerState(@NonNull Intent intent) {
        Shutter.PickerState.putPagerState(intent, pager);
    }

    boolean isVisible() {
        return visible;
    }

    /**
     * No current entry forbids exit. With exitOnBack set and the viewer hidden, exit requires a
     * non-special entry; in every other case it is allowed.
     */
    boolean canExit() {
        aUx.MediaItem entry = getCurrentEntry();
        if (entry == null) {
            return false;
        }
        if (exitOnBack && !isVisible()) {
            return !entry.special;
        }
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every page change, shown or not: it resets the new page's zoom and re-enables
        // actions that a share disabled.
        resetView(position);
        setActionsEnabled(true);
        if (isVisible()) {
            // While shown, a page change also clears the delete sheet, refreshes the content and
            // reports the new position.
            screen.session.deleteController.clear();
            updateContent();
            screen.updateSeekPosition(position);
        }
    }

    void saveViewState() {
        // Saved only while the pager has pages, as restoreScrollPosition restores only then.
        if (screen.pagerAdapter.getCount() > 0) {
            screen.session.pickerState.savePagerState(pager);
        }
    }

    void setActionsEnabled(boolean enabled) {
        // The bottom panel's whole view tree and the toolbar's action group are switched together.
        setEnabledRecursively(actionsPanel, enabled);
        toolbar.getMenu().setGroupEnabled(R.id.menu_group_actions, enabled);
    }
}
