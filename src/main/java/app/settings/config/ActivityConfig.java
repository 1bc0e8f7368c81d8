/*
 * Runs the settings hub screen, from which each category opens inside a shared child container.
 * onCreate sets the chooser layout, makes the activity the click listener for the close button and
 * for each category row, and labels the video-and-GIF row according to whether video is available.
 * onClick maps the clicked id to a title and layout and passes them to ConfigSectionPanel; camera
 * correction uses its own panel, and close finishes the activity. Two result launchers handle the
 * pictures and movies folder pickers: each hands its result to MediaFolderResult with its storage
 * location id, then refreshes the storage dialog. The static launch method starts this screen from
 * any context.
 */
package app.settings.config;

import base.AbsBaseActivity;

import correction.CameraCorrectionPanel;

import getmodifiers.CameraModes;

import Import.StorageLocation;

import hashCode.ConfigSectionPanel;

import getScrollX.StorageConfigDialog;

import aUX.ActivityResolver;
import util.MediaFolderResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.elnedor.cp.R;

public final
class ActivityConfig extends AbsBaseActivity implements View.OnClickListener
{
    // ==========================================================================================
    // ==== MEDIA ===============================================================================
    // ==========================================================================================

    // MEDIA PICKERS

    public final ActivityResultLauncher<Intent> picturesLauncher =
            this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPicturesResult);

    /** Handles the activity result for the pictures location. */
    public
    void onPicturesResult(final ActivityResult activityResult)
    {
        // The base class handles the result first; then the result code and data go to
        // MediaFolderResult, tagged with the pictures location id.
        super.handleResult(activityResult);
        final int resultCode = activityResult.getResultCode();
        MediaFolderResult.onActivityResult(this, StorageLocation.PICTURES.id, resultCode, activityResult.getData());

        // The storage dialog is refreshed after applying the choice, so it shows the new location.
        StorageConfigDialog.refreshDialog();
    }

    /**
     * This mirrors the pictures launcher but uses the movies id. Having one launcher per location
     * means each result already knows which folder it belongs to. Registering in a field
     * initializer runs before onCreate, which androidx requires before the activity is started.
     */
    public final ActivityResultLauncher<Intent> moviesLauncher =
            this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onMoviesResult);

    /** Handles the activity result for the movies location. */
    public
    void onMoviesResult(final ActivityResult activityResult)
    {
        super.handleResult(activityResult);
        final int resultCode = activityResult.getResultCode();
        MediaFolderResult.onActivityResult(this, StorageLocation.MOVIES.id, resultCode, activityResult.getData());

        StorageConfigDialog.refreshDialog();
    }

    // ==========================================================================================
    // ==== ACTIVITY ============================================================================
    // ==========================================================================================

    @Override
    protected
    void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        this.setContentView(R.layout.config_chooser);

        // All categories
        this.findViewById(R.id.config_close    ).setOnClickListener(this);
        ((TextView)this.findViewById(R.id.config_title)).setText(this.getString(R.string.settings));

        // All category rows share this activity as listener, and onClick tells them apart by id; a
        // new row needs both a listener here and a branch there.
        this.findViewById(R.id.config_layout_accessibility    ).setOnClickListener(this);
        this.findViewById(R.id.config_layout_general_settings ).setOnClickListener(this);
        this.findViewById(R.id.config_layout_exif             ).setOnClickListener(this);
        this.findViewById(R.id.config_layout_storage_options  ).setOnClickListener(this);
        this.findViewById(R.id.config_layout_volume_buttons   ).setOnClickListener(this);
        this.findViewById(R.id.config_layout_camera_correction).setOnClickListener(this);

        // Video and GIF
        String label = "GIF";
        // The same label logic is repeated in onClick for this row's title, so the two must change
        // together.
        if (CameraModes.isVideoAvailable(this))
        {
            label = this.getString(R.string.media_mode_video) + " & GIF";
        }
        ((TextView)this.findViewById(R.id.config_layout_video_and_gif)).setText(label);
        this.findViewById(R.id.config_layout_video_and_gif).setOnClickListener(this);
    }

    @Override
    protected
    void onResume()
    {
        super.onResume();
    }

    @Override
    public
    void onClick(final View view)
    {
        final int id = view.getId();
        // Every category panel, including camera correction, is shown inside this container.
        final ViewGroup view_group = this.findViewById(R.id.child_content);

        // Both locals are assigned exactly once in each branch that reaches
        // ConfigSectionPanel.show; the branches that return early leave them unassigned, which the
        // compiler allows.
        final String title;
        final int layout;
        if (id == R.id.config_layout_accessibility)
        {
            title = getString(R.string.config_accessibility);
            layout = R.layout.config_accessibility;
        }
        else if (id == R.id.config_layout_general_settings)
        {
            title = getString(R.string.config_general);
            layout = R.layout.config_general_settings;
        }
        else if (id == R.id.config_layout_exif)
        {
            title = getString(R.string.config_exif);
            layout = R.layout.config_exif;
        }
        else if (id == R.id.config_layout_storage_options)
        {
            title = getString(R.string.config_storage_options);
            layout = R.layout.config_storage_options;
        }
        else if (id == R.id.config_layout_video_and_gif)
        {
            String label = "GIF";
            if (CameraModes.isVideoAvailable(this))
            {
                label = getString(R.string.media_mode_video) + " & GIF";
            }
            title = label;
            layout = R.layout.config_video_and_gif;
        }
        else if (id == R.id.config_layout_volume_buttons)
        {
            title = getString(R.string.config_volume_buttons);
            layout = R.layout.config_volume_buttons;
        }
        else if (id == R.id.config_layout_camera_correction)
        {
            // Camera correction has its own panel, so this branch returns before the generic show
            // call.
            CameraCorrectionPanel.show(this, view_group);
            return;
        }
        else
        {
            // Any other id, apart from close, is ignored.
            if (id == R.id.config_close)
            {
                this.finish();
            }
            return;
        }

        ConfigSectionPanel.show(view_group, this, layout, title);
    }

    /**
     * Launches the settings screen from another context.
     *
     * @param context Any supported object extending context
     */
    public static
    void launch(final Context context)
    {
        // The context is resolved to its Activity, which builds the intent, provides the caller's
        // component name and starts the screen.
        final Activity activity = ActivityResolver.getActivity(context);

        final Intent intent = new Intent(activity, ActivityConfig.class);
        // The caller's component name travels with the intent under "parent_component_name".
        intent.putExtra("parent_component_name", activity.getComponentName());

        // NO_ANIMATION together with overridePendingTransition(0, 0) makes the screen open without
        // a transition animation.
        final int flags =
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION;
        intent.addFlags(flags);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
