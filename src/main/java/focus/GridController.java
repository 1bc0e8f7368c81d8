/*
 * Drives the gallery's thumbnail grid screen. The constructor wires the RecyclerView grid, fast
 * scroller, app bar and toolbar menu, and later calls keep the toolbar in step with the shared
 * MediaViewerController state. Selection changes flow through updateNavigation, which sets the
 * title and navigation icon via updateSelectionTitle. While items are selected it pins the toolbar
 * with an accent colour, and otherwise it restores scroll-away behaviour. Menu and view clicks
 * meet in onMenuAction. Back handling first leaves selection, then clears the current item. Grid
 * scroll position is saved to and restored from the session's picker state.
 */
package focus;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import Shutter.PickerState;
import Shutter.ShutterModel;

import app.gallery.GalleryActivity;
import app.gallery.widget.fast_scroller.FastScroller;
import app.gallery.widget.list.grid.ListMediaGrid;
import app.gallery.widget.toolbars.FixedAppBarLayoutBehavior;

import paramView3.ArrayUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.elnedor.cp.R;

import androidx.core.content.ContextCompat;

import get.ShareHelper;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import aUx.MediaItem;

import IsfinaL.StringUtils;

import java.util.Locale;

public final class GridController implements View.OnClickListener, Toolbar.OnMenuItemClickListener, FastScroller.OnDragEndListener {
    /**
     * Shared screen state (activity, container, media source and session) read by almost every
     * method here.
     */
    private final MediaViewerController state;

    private final Drawable navIconBack;
    private final Drawable navIconExit;
    private final Drawable navIconClose;
    private final Drawable overflowLite;
    private final Drawable overflowFlat;

    /**
     * Toolbar colour while items are selected; toolbarBackground is the colour otherwise.
     */
    private final int accentColor;
    private final int toolbarBackground;
    private final int toolbarAccent;

    private final View gridHolder;
    private final ListMediaGrid grid;
    private final GridLayoutManager layoutManager;
    private final FastScroller fastScroller;
    private final AppBarLayout appBar;
    private final Toolbar toolbar;
    private final MenuItem overflowItem;
    private final MenuItem deleteItem;
    private final MenuItem shareItem;
    private final TextView totalCountView;

    /**
     * Created on the first colour change and reused for every later one.
     */
    private ObjectAnimator colorAnimator;

    GridController(MediaViewerController state, ControlsLink callback) {
        this.state = state;
        final Resources resources = state.activity.getResources();

        // Back and close both load ic_close. Each icon is mutated below, so changes made to it do
        // not spread to other users of the same resource.
        final Drawable backIcon = ContextCompat.getDrawable(state.activity, R.drawable.ic_close);
        final Drawable exitIcon = ContextCompat.getDrawable(state.activity, R.drawable.ic_exit);
        final Drawable closeIcon = ContextCompat.getDrawable(state.activity, R.drawable.ic_close);
        // Construction fails early rather than leaving the toolbar with a null navigation icon.
        if (backIcon == null || exitIcon == null || closeIcon == null) {
            throw new Resources.NotFoundException("Failed to get toolbar drawables.");
        }
        navIconBack = backIcon;
        navIconExit = exitIcon;
        navIconClose = closeIcon;
        navIconBack.mutate();
        navIconExit.mutate();
        navIconClose.mutate();

        overflowLite = ContextCompat.getDrawable(state.activity, R.drawable.ic_overflow_lite);
        overflowFlat = ContextCompat.getDrawable(state.activity, R.drawable.ic_overflow_flat);

        accentColor = ResourcesCompat.getColor(resources, R.color.gallery_accent, null);
        toolbarBackground = ResourcesCompat.getColor(resources, R.color.gallery_grid_background, null);
        toolbarAccent = ResourcesCompat.getColor(resources, R.color.gallery_toolbar_accent_artifact, null);

        gridHolder = ViewCompat.requireViewById(state.container, R.id.gallery_grid);
        grid = ViewCompat.requireViewById(gridHolder, R.id.grid);

        grid.setAdapter(state.mediaSource.getGridController().getAdapter());
        // Queued on the grid's message queue, so the callback runs after the current UI-thread
        // work, including this constructor, has finished.
        grid.post(callback);
        // A drag after a long tap hands its range to the selection.
        grid.setSelectionListener(callback);
        // The cast requires the grid to use a GridLayoutManager. A missing manager is rejected
        // because saving and restoring scroll state go through it.
        layoutManager = (GridLayoutManager) grid.getLayoutManager();
        if (layoutManager == null) {
            throw new IllegalStateException("Grid layout manager not set.");
        }

        fastScroller = ViewCompat.requireViewById(gridHolder, R.id.fast_scroller);
        fastScroller.attachTo(grid);
        fastScroller.setOnDragEndListener(this);
        fastScroller.setItemThreshold(25);

        // The custom behaviour is set on the coordinator layout params, which is where the app
        // bar's scroll handling is read from.
        appBar = ViewCompat.requireViewById(gridHolder, R.id.toolbar_grid_holder);
        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams())
                .setBehavior(new FixedAppBarLayoutBehavior(state.container.getContext(), null));

        toolbar = ViewCompat.requireViewById(gridHolder, R.id.toolbar_grid);
        toolbar.setBackgroundColor(toolbarBackground);
        toolbar.setOnMenuItemClickListener(this);
        final Menu menu = toolbar.getMenu();
        // Shows dividers between menu groups, such as the actions group toggled by
        // setActionsEnabled.
        MenuCompat.setGroupDividerEnabled(menu, true);

        overflowItem = menu.findItem(R.id.menu_overflow);
        deleteItem = menu.findItem(R.id.action_media_delete);
        shareItem = menu.findItem(R.id.action_media_share);
        bindNavClick();

        // Looked up inside the toolbar, so the total count view must be part of the toolbar
        // layout.
        totalCountView = ViewCompat.requireViewById(toolbar, R.id.hint_total_count);
    }

    private MediaItem[] getSelectedItems() {
        return state.session.selection.getSelectedItems();
    }

    static media.MediaTypes.MediaType[] getEmptySelection() {
        return null;
    }

    /**
     * Called after any change to selection or mode; it refreshes the icon, menu, title and scroll
     * behaviour in one pass.
     */
    private void updateNavigation() {
        final boolean selection = state.isSelectionMode();
        // In selection mode the exit icon is set inside updateSelectionTitle instead.
        if (!selection) {
            final Drawable navIcon = getNavIcon(false);
            toolbar.setNavigationIcon(navIcon);
        }
        updateMenuVisibility();
        // Re-enables actions that a share disabled.
        setActionsEnabled(true);
        final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar is pinned while items are selected.
        if (updateSelectionTitle()) {
            // The scroll flags double as the mode marker: non-zero means the toolbar still scrolls
            // away. The colour and icon therefore change only once per transition.
            if (layoutParams.getScrollFlags() != 0) {
                animateToolbarColor(toolbarBackground, accentColor);
                overflowItem.setIcon(overflowLite);
                // A partly scrolled-off app bar has a bottom below its height; for example, height
                // 56 and bottom 20 means 36 pixels are hidden.
                final boolean hidden = appBar.getHeight() != appBar.getBottom();
                if (hidden) {
                    final int height = appBar.getTotalScrollRange();
                    grid.scrollBy(0, height);
                }
                layoutParams.setScrollFlags(0);
            }
        } else {
            if (layoutParams.getScrollFlags() == 0) {
                animateToolbarColor(accentColor, toolbarBackground);
                overflowItem.setIcon(overflowFlat);
                // Restores scroll-away: the toolbar leaves on scroll, returns on any reverse
                // scroll and snaps fully open or closed.
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            }
        }
    }

    /**
     * An empty title falls back to the current item's name, tinted with the toolbar accent, only
     * when the item index is 2. Otherwise the title is cleared and the text colour is white.
     */
    private void updateTitle(final String title) {
        String text = title;
        int titleTint = Color.WHITE;
        if (StringUtils.isEmpty(title)) {
            if (state.session.itemState.index == 2) {
                text = state.session.itemState.getItemName();
                titleTint = toolbarAccent;
            } else {
                text = null;
            }
        }
        toolbar.setTitle(text);
        toolbar.setTitleTextColor(titleTint);
    }

    /**
     * exit picks the exit icon. Otherwise item index 2 gives the close icon and any other index
     * gives the back icon, and both come from ic_close.
     */
    private Drawable getNavIcon(boolean exit) {
        final Drawable result;
        if (exit) {
            result = navIconExit;
        } else {
            final boolean viewMode = state.session.itemState.index == 2;
            result = viewMode ? navIconClose : navIconBack;
        }
        return (result);
    }

    /**
     * Navigation runs the same back handling first. The activity finishes only when there was
     * nothing to undo.
     */
    private void onNavClick(View unused) {
        if (!handleBackPress()) {
            final GalleryActivity activity = state.activity;
            activity.finish();
        }
    }

    private void bindNavClick() {
        toolbar.setNavigationOnClickListener(view -> onNavClick(view));
    }

    /**
     * The thumbnail toggle works without a selection. Every other action needs at least one
     * selected item, and the method returns false when there is none or the ID is unknown.
     */
    private boolean onMenuAction(int menuItemId) {
        if (menuItemId == R.id.action_large_thumbnails) {
            final GalleryActivity activity = this.state.activity;
            final SettingsFile.SettingKey key = SettingsFile.GeneralSetting.GALLERY_LARGE_THUMBNAILS;
            // Flips the stored setting, which defaults to false, and mirrors the new value in the
            // menu check mark.
            final boolean past = AppSettingsStorage.getBoolean(activity, key, Boolean.FALSE);
            final boolean updated = !past;
            AppSettingsStorage.setBoolean(this.state.activity, key, updated);
            toolbar.getMenu().findItem(R.id.action_large_thumbnails).setChecked(updated);
            if (grid.getAdapter() != null) {
                // The grid is rebound with the new layout mode, and its scroll state is saved
                // afterwards.
                applyThumbnailSize();
                grid.getAdapter().notifyDataSetChanged();
                state.session.pickerState.saveGridState(layoutManager);
            }
            return true;
        }
        final MediaItem[] selected = getSelectedItems();
        if (ArrayUtils.isEmpty(selected)) {
            return false;
        }
        if (menuItemId == R.id.action_media_share) {
            // The actions stay disabled until updateNavigation re-enables them, so their menu
            // items cannot be tapped again meanwhile.
            setActionsEnabled(false);
            // The scroll position is saved before the share starts, so it can be restored later.
            state.session.pickerState.saveGridState(layoutManager);
            ShareHelper.shareItems(state.activity, selected);
            return true;
        }
        if (menuItemId == R.id.action_media_delete) {
            state.session.deleteController.show(selected, false);
            return true;
        }
        return false;
    }

    /**
     * Rebinds every item with a payload instead of a full change. For example, 40 items with
     * nothing selected gives notifyItemRangeChanged(0, 40, "d"). It returns early when there is no
     * adapter or no items.
     */
    private void notifySelectionChanged() {
        final ListMediaGrid actual = grid;
        if (actual.getAdapter() == null) {
            return;
        }
        int index = 0;
        // Payload "e" while items are selected, "d" otherwise; a payload lets the adapter rebind
        // partially.
        String payload = "e";
        final RecyclerView.Adapter<?> adapter = actual.getAdapter();
        final int count = adapter.getItemCount();
        if (count <= 0) {
            return;
        }
        final boolean empty = state.session.selection.isEmpty();
        if (empty) {
            payload = "d";
        }
        adapter.notifyItemRangeChanged(index, count, payload);
    }

    /**
     * Ends any running animation first, which sets that animation's final colour, then retargets
     * the one shared animator. The animator lasts 200 ms.
     */
    private void animateToolbarColor(int from, int to) {
        if (colorAnimator != null) {
            colorAnimator.end();
        }
        if (colorAnimator == null) {
            colorAnimator = ObjectAnimator.ofObject(toolbar, "backgroundColor", new ArgbEvaluator(), from, to);
            colorAnimator.setDuration(200);
        }
        colorAnimator.setIntValues(from, to);
        colorAnimator.start();
    }

    void applyThumbnailSize() {
        final SettingsFile.SettingKey key = SettingsFile.GeneralSetting.GALLERY_LARGE_THUMBNAILS;
        final boolean large = AppSettingsStorage.getBoolean(state.activity, key, Boolean.FALSE);
        // A true setting gives layout mode 0; false or unset gives 1.
        final int layoutMode = large ? 0 : 1;
        grid.setLayoutMode(layoutMode);
    }

    /**
     * Delete is shown only in selection mode and only when deletion is allowed, while share
     * follows selection mode alone. The last two calls leave the overflow item and the thumbnail
     * toggle hidden, whatever was set earlier.
     */
    void updateMenuVisibility() {
        final boolean selectionMode = state.isSelectionMode();
        overflowItem.setVisible(true);
        // The total count shows only outside selection, where updateSelectionTitle fills it.
        totalCountView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        if (state.canDelete()) {
            deleteItem.setVisible(selectionMode);
            deleteItem.setEnabled(selectionMode);
        } else {
            deleteItem.setVisible(false);
            deleteItem.setEnabled(false);
        }
        shareItem.setVisible(selectionMode);
        shareItem.setEnabled(selectionMode);
        final Menu menu = toolbar.getMenu();
        final SettingsFile.SettingKey key = SettingsFile.GeneralSetting.GALLERY_LARGE_THUMBNAILS;
        final boolean large = AppSettingsStorage.getBoolean(state.activity, key, Boolean.FALSE);
        menu.findItem(R.id.action_large_thumbnails).setChecked(large);

        overflowItem.setVisible(false);
        menu.findItem(R.id.action_large_thumbnails).setVisible(false);
    }

    void hideGrid() {
        gridHolder.setVisibility(View.GONE);
    }

    void show() {
        // Expands without animation only when coming back from hidden, so an already visible grid
        // keeps its app bar position.
        if (gridHolder.getVisibility() != View.VISIBLE) {
            appBar.setExpanded(true, false);
        }
        gridHolder.setVisibility(View.VISIBLE);
        updateNavigation();
    }

    void saveLayoutState() {
        // Saved only while there are items, as restoreScrollState restores only then.
        if (state.mediaSource.getCount() > 0) {
            state.session.pickerState.saveGridState(layoutManager);
        }
    }

    /**
     * Returns true when it consumed the back press. It clears the selection first. Outside
     * selection, item index 2 is left by clearing the item and switching the media source to 1.
     * Otherwise it returns false so the caller can finish.
     */
    boolean handleBackPress() {
        final ShutterModel session = state.session;

        if (state.isSelectionMode()) {
            session.deleteController.clear();
            session.selection.clear();
            refreshSelection();
            updateNavigation();
            return true;
        }

        if (state.session.itemState.index == 2) {
            session.deleteController.clear();
            refreshSelection();
            session.itemState.setMediaItem(null);
            state.setMediaSource(1);
            return true;
        }

        return false;
    }

    /**
     * Hides the fast scroller at once so it does not follow the jump, then expands the app bar
     * with animation.
     */
    public void scrollToTop() {
        fastScroller.hideImmediately();
        grid.scrollToPosition(0);
        appBar.setExpanded(true, true);
    }

    void scrollToItem(int index) {
        grid.scrollToItem(index);
    }

    void startDragSelect(int position) {
        grid.startDragSelect(position);
    }

    void clearGridSelection() {
        grid.reset();
    }

    /**
     * Acts only in selection mode: it reloads the media source, forces a relayout and rebinds
     * items with the selection payload.
     */
    void refreshSelection() {
        if (state.isSelectionMode()) {
            state.mediaSource.refresh();
            layoutManager.requestLayout();
            notifySelectionChanged();
        }
    }

    @Override
    public void onDragEnd() {
        // Expands the app bar after a fast-scroll drag so the toolbar is visible again.
        appBar.setExpanded(true, true);
    }

    /**
     * Restores grid state only when items exist, matching saveLayoutState. Nested scrolling is
     * enabled only for a non-empty source.
     */
    void restoreScrollState() {
        final int count = state.mediaSource.getCount();
        if (count > 0) {
            // The local name shadows the field, so the field is reached here through this.state.
            final Parcelable state = this.state.session.pickerState.getGridState();
            layoutManager.onRestoreInstanceState(state);
        }
        // Here state is the controller field again, because the parcelable local ended with the if
        // block.
        final boolean scroll = !state.mediaSource.isEmpty();
        grid.setNestedScrollingEnabled(scroll);
    }

    /**
     * The actions group and the overflow item are toggled together.
     */
    void setActionsEnabled(boolean enabled) {
        toolbar.getMenu().setGroupEnabled(R.id.menu_group_actions, enabled);
        overflowItem.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // A plain view click treats the view's ID as a menu ID and ignores the result.
        onMenuAction(view.getId());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return onMenuAction(menuItem.getItemId());
    }

    void applyResult(Intent result) {
        // Writes the grid's scroll position into the result intent through PickerState.
        PickerState.putGridState(result, layoutManager);
    }

    /**
     * Same rebind as the thumbnail toggle, but the state is saved only when items exist.
     */
    void refreshGrid() {
        if (grid.getAdapter() != null) {
            applyThumbnailSize();
            grid.getAdapter().notifyDataSetChanged();
            saveLayoutState();
        }
    }

    boolean hasSelection() {
        return state.isSelectionMode();
    }

    void scrollTo(int index) {
        grid.scrollToItem(index);
    }

    /**
     * Returns whether anything is selected. With 3 selected, the title becomes "3", the count view
     * is cleared and the exit icon is shown. With none, updateTitle chooses the fallback title,
     * and the count view shows the item count, such as "120", or nothing for 0.
     */
    boolean updateSelectionTitle() {
        final int total = state.getSelectedCount();
        final boolean totalSelection = total > 0;
        String title = null;
        Toolbar actual;
        Drawable navIcon;
        if (totalSelection) {
            totalCountView.setText(null);
            title = String.valueOf(total);
            actual = toolbar;
            navIcon = getNavIcon(true);
        } else {
            final int intermediateCount = state.mediaSource.getCount();
            // The count is formatted with the default locale, so its digits follow the user's
            // locale.
            final String subtitle = intermediateCount > 0 ?
                    String.format(Locale.getDefault(), "%d", intermediateCount) : null;
            totalCountView.setText(subtitle);
            actual = toolbar;
            navIcon = getNavIcon(false);
        }
        actual.setNavigationIcon(navIcon);
        updateTitle(title);
        return totalSelection;
    }

    void resetAdapter() {
        // Passing true removes and recycles the old adapter's views before the current source's
        // adapter is attached.
        grid.swapAdapter(null, true);
        grid.setAdapter(state.mediaSource.getGridController().getAdapter());
        updateNavigation();
    }

    void refreshAll() {
        // Scroll state is saved before rebinding, so the position survives the refresh.
        saveLayoutState();
        notifySelectionChanged();
        updateNavigation();
        grid.invalidate();
    }

    void clearAdapter() {
        // Detaches the adapter, then refreshes the media source. resetAdapter is the call that
        // attaches the source's adapter again.
        grid.setAdapter(null);
        state.mediaSource.refresh();
    }

}
