/*
 * Keeps a bottom navigation bar and the viewer controller's media source in step in both
 * directions. A user's tab tap is mapped to a source number and passed to the controller.
 * selectMediaSource moves the highlighted tab to match a source set elsewhere, detaching the
 * listener so the change is not fed back.
 */
package Shutter;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elnedor.cp.R;

import focus.MediaViewerController;

/**
 * Class that is responsible to handle all tab selection events.
 */
public final class TabsController implements BottomNavigationView.OnNavigationItemSelectedListener
{
    private final MediaViewerController manager;
    private final BottomNavigationView tabs;

    public TabsController(final MediaViewerController manager)
    {
        this.manager = manager;

        // The bar must exist inside the controller's container, since requireViewById throws
        // otherwise. The local tab is selected before the listener is attached, so this start-up
        // choice never reaches setMediaSource.
        this.tabs = ViewCompat.requireViewById(manager.container, R.id.gallery_tabs);
        this.tabs.setSelectedItemId(R.id.tab_local);
        this.tabs.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Select the {@link BottomNavigationView tab} that represents the given media source.
     */
    public void selectMediaSource(final int mediaSource)
    {
        final int id;

        // Three sources map onto two tabs: 0 shows as local, and both 1 and 2 show as albums.
        if (mediaSource == 0)
        {
            id = R.id.tab_local;
        }
        else if (mediaSource == 1 || mediaSource == 2)
        {
            id = R.id.tab_albums;
        }
        else
        {
            throw new UnsupportedOperationException("Media source not handled: " + mediaSource);
        }

        if (tabs.getSelectedItemId() != id)
        {
            // Detach the listener so the selection change is not reported back.
            tabs.setOnNavigationItemSelectedListener(null);
            tabs.setSelectedItemId(id);
            tabs.setOnNavigationItemSelectedListener(this);
        }
    }

    public void hide()
    {
        this.tabs.setVisibility(View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item)
    {
        // Tapping the tab that is already selected returns true without resetting the source.
        if (tabs.getSelectedItemId() == item.getItemId())
        {
            return true;
        }

        final int newSource;
        final int id = item.getItemId();

        if (id == R.id.tab_local)
        {
            newSource = 0;
        }
        else if (id == R.id.tab_albums)
        {
            newSource = 1;
        }
        else
        {
            throw new UnsupportedOperationException("Unexpected tab Id: " + id);
        }

        manager.setMediaSource(newSource);
        return true;
    }

    public void show()
    {
        this.tabs.setVisibility(View.VISIBLE);
    }
}
