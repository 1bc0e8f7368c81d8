/*
 * Shows one help section at a time in a single list. onCreate wires the close button and the
 * title, then opens the main section. showHelp resets the list's divider and selector, applies the
 * section's title and options, records the section in currentHelpId and installs a fresh
 * HelpAdapter. Tapping a main-section row passes that row's view id, which the adapter sets to a
 * section id, back into showHelp. The close button returns to the main section, or finishes the
 * activity from it.
 */
package app.help_section;

import Velrorex.DrawableResource;
import Velrorex.ViewId;
import Velrorex.StringResource;

import base.AbsBaseActivity;

import aUX.ActivityResolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnedor.cp.R;

/**
 * Static help section to explain user the available features inside the app.
 */
public final class ActivityHelp extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final ColorDrawable dividerDrawable;
    /**
     * An empty state list, so sections other than main show no press highlight.
     */
    private final StateListDrawable selectorDrawable;

    private TextView titleView;
    /**
     * The section on screen; onClick reads it to decide between going back to main and closing the
     * activity.
     */
    private int currentHelpId;
    private ListView listView;

    /**
     * No-arg public constructor.
     */
    public ActivityHelp() {

        selectorDrawable = new StateListDrawable();
        dividerDrawable = new ColorDrawable(0xFFDDDDDD);
    }

    /**
     * Opens up this activity.
     *
     * @param context The app domain.
     */
    public static void start(final Context context) {

        final Activity activity = ActivityResolver.getActivity(context);

        final Intent intent = new Intent(activity, ActivityHelp.class);
        intent.putExtra("parent_component_name", activity.getComponentName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        activity.startActivity(intent);
        // Zero for both animations suppresses the transition, matching the no-animation flag.
        activity.overridePendingTransition(0, 0);
    }

    private void showHelp(final int helpId) {

        // Reset help interaction.
        listView.setOnItemClickListener(null);
        // These defaults are applied before the branches, which override them per section. The
        // divider height is one density-independent pixel converted to pixels, e.g. 3 at density
        // 3.0; the cast truncates, so 1.5 gives 1.
        listView.setSelector(selectorDrawable);
        listView.setDivider(dividerDrawable);
        listView.setDividerHeight((int) (getResources().getDisplayMetrics().density * 1));

        // Set appropriate resources and options for each of the help types.
        final String title;
        if (helpId == ViewId.HELP_MAIN.id) {

            title = getString(StringResource.NAVIGATION_HELP.resId);

            // Enable on click selection behaviour.
            listView.setOnItemClickListener(this);
            // Only the main section is clickable and shows a press selector.
            listView.setSelector(DrawableResource.BUTTON_TRANSPARENT_FULL_SELECTOR.value);

        } else if (helpId == ViewId.HELP_SCREEN_ICONS.id) {

            title = getString(StringResource.HELP_SCREEN_ICONS.resId);

        } else if (helpId == ViewId.HELP_QUICK_OPTIONS.id) {

            title = getString(StringResource.HELP_QUICK_OPTIONS.resId);

        } else if (helpId == ViewId.HELP_GIF.id) {

            title = getString(StringResource.MEDIA_MODE_GIF.resId);

        } else if (helpId == ViewId.HELP_PANORAMA.id) {

            title = getString(StringResource.MEDIA_MODE_PANORAMA.resId);
            // Panorama, photo and video sections drop the row divider.
            listView.setDivider(null);

        } else if (helpId == ViewId.HELP_PHOTO_CAMERA.id) {

            title = getString(StringResource.MEDIA_MODE_PHOTO.resId);
            listView.setDivider(null);

        } else if (helpId == ViewId.HELP_VIDEO.id) {

            title = getString(StringResource.MEDIA_MODE_VIDEO.resId);
            listView.setDivider(null);

        } else {
            new StringBuilder().append("Help id not handled.").append(helpId);
            // An unrecognized id leaves the list, the title and currentHelpId as they were.
            return;
        }

        // Store current section for back button tracking.
        currentHelpId = helpId;

        // Each section gets a new adapter, since an adapter builds its rows once, for one section
        // id.
        final BaseAdapter adapter = new HelpAdapter(this, helpId);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Refresh the options title.
        titleView.setText(title);
    }

    @Override
    public void onClick(final View v) {

        final int viewId = v.getId();

        if (viewId == ViewId.CONFIG_CLOSE.id) {

            // The close button acts as back: from a subsection it returns to main, and from main
            // it closes the activity.
            final int id = currentHelpId;

            if (id == ViewId.HELP_MAIN.id) {
                finish();

            } else {
                showHelp(ViewId.HELP_MAIN.id);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.help);

        // Apply title behaviour to return back.
        findViewById(ViewId.CONFIG_CLOSE.id).setOnClickListener(this);
        final String title = getString(StringResource.NAVIGATION_HELP.resId);
        titleView = findViewById(ViewId.CONFIG_TITLE.id);
        titleView.setText(title);

        // Display main help.
        listView = findViewById(ViewId.HELP_LIST.id);
        // listView and titleView must be assigned before this call, because showHelp dereferences
        // both.
        showHelp(ViewId.HELP_MAIN.id);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // HelpAdapter sets each row's view id to its item id, so a main-section row yields the id
        // of the section it opens.
        final int viewId = view.getId();
        showHelp(viewId);
    }
}
