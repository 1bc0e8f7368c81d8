/*
 * Turns grid gestures into selection and viewer changes for the controller. Range drags add
 * entries to the session selection or toggle a fully selected run off, taps go to the action mode,
 * and selection changes from the grid add or remove single entries. Block clicks cancel a running
 * delete, toggle the viewer's bars, or open the viewer at the clicked entry. Several paths check
 * the viewer first: taps, page jumps and action mode refreshes happen only while it is hidden.
 */
package focus;

import android.view.HapticFeedbackConstants;

import androidx.annotation.NonNull;

import app.gallery.widget.list.grid.ListMediaGrid;

import get.CutoutHelper;

import java.util.ArrayList;
import java.util.List;

final class SelectionHandler implements ListMediaGrid.SelectionCallback, ReadString.BlockActions {

    /**
     * Scratch list used only inside applySelectionRange and cleared before it returns.
     */
    private final List<aUx.MediaItem> pendingItems;
    private final MediaViewerController screen;

    SelectionHandler(@NonNull MediaViewerController activity) {
        pendingItems = new ArrayList<>();
        screen = activity;
    }

    /**
     * Walks start to end inclusive, skipping null and special entries. An entry not yet selected
     * is added and sets selected; already-selected entries met before the first addition are
     * parked in pendingItems. If nothing was added, every parked entry is removed, toggling the
     * range off. For 3..5 all selected, all three are removed and false is returned; with only 4
     * unselected, 4 is added, 3 and 5 stay, and true is returned.
     */
    private boolean applySelectionRange(int start, int end) {
        adapters.MediaStore store = screen.pagerAdapter.getDataSet().store;
        boolean selected = false;

        for (int i = start; i <= end; i++) {
            aUx.MediaItem entry = store.getEntry(i);
            if (entry != null && !entry.special) {
                if (!screen.session.selection.isSelected(entry)) {
                    screen.session.selection.add(entry);
                    selected = true;
                }
                if (!selected) {
                    pendingItems.add(entry);
                }
            }
        }
        if (!selected) {
            for (aUx.MediaItem entry : pendingItems) {
                screen.session.selection.removeItem(entry);
            }
        }
        pendingItems.clear();
        release();
        return selected;
    }

    @Override
    public void onRangeSelected(int start, int end) {
        // Haptic feedback fires only when at least one entry was newly added; the flags make it
        // play regardless of view and global haptic settings.
        boolean success = applySelectionRange(start, end);
        if (success) {
            screen.container.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean isSelectionMode() {
        return screen.actionMode.isActive();
    }

    @Override
    public void onBlockClicked(@NonNull ReadString.DelegateHolder state) {
        // A click while a delete task runs does nothing but cancel that task.
        if (screen.session.deleteTask.isRunning()) {
            screen.session.deleteTask.cancel();
            return;
        }

        if (screen.viewerPanel.isVisible()) {
            // Passing the inverse of the current system UI state toggles the bars: shown bars are
            // hidden and hidden ones shown.
            boolean hide = !CutoutHelper.isSystemUiVisible(screen.activity);
            screen.viewerPanel.setBarsVisible(hide, true);
        }

        if (state.isClosed()) {
            screen.pagerAdapter.clear();
        }
        aUx.MediaItem entry = state.getDelegate();
        if (entry != null && !screen.viewerPanel.isVisible()) {
            int position = screen.pagerAdapter.getPositionOf(entry.id);
            // An entry not found in the pager adapter falls back to the first page.
            if (position == -1) {
                position = 0;
            }
            screen.viewerPanel.showPage(position);
            screen.updateToolbar();
        }
    }

    @Override
    public void onItemTapped(int adapterPosition) {
        if (!screen.viewerPanel.isVisible()) {
            screen.actionMode.onItemTapped(adapterPosition);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the action mode, then cancels any delete task and refreshes as release does.
        screen.actionMode.clear();
        release();
    }

    @Override
    public void release() {
        // Cancels any delete task on every call, and refreshes the action mode only while the
        // viewer is hidden.
        screen.session.deleteTask.cancel();
        if (!screen.viewerPanel.isVisible()) {
            screen.actionMode.refresh();
        }
    }

    @Override
    public void onItemSelectionChanged(@NonNull aUx.MediaItem entry, boolean isOnItemLongTap) {
        // A long tap adds the entry; any other change removes it.
        if (isOnItemLongTap) {
            screen.session.selection.add(entry);
        } else {
            screen.session.selection.removeItem(entry);
        }
    }

    @Override
    public boolean canSelectRange(int start, int end) {
        // For start 2 and end 5 the range holds 4 positions; it may be selected only when
        // getRangeCount reports the same 4.
        int count = end - start + 1;
        return count == screen.session.selection.getRangeCount(start, end);
    }

    @Override
    public void onRangeChanged(int start, int end) {
        if (screen.actionMode.isActive()) {
            // Range changes are applied only while the action mode is active.
            applySelectionRange(start, end);
        }
    }

    @Override
    public boolean isEmpty() {
        getMemoryBlock.MediaItem2 item = screen.getMediaSourceInfo();
        return item == null
                || app.style.IconStyles.getKeyIndex(item.bucketId) == 0;
    }
}
