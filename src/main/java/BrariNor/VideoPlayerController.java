/*
 * Runs the video page: the constructor wires the layout's buttons and bottom panel to this object,
 * and setMedia posts showPlayback to the main looper, which builds an ExoPlayer for the URI the
 * first time and starts it. After that, the player callbacks (onPlaybackStateChanged,
 * onTimelineChanged, onTracksChanged) and the controller's onVisibilityChange keep the play
 * button, progress view, mute button and system bars in step with the player. The player field is
 * the shared state: it is null until showPlayback builds it and again after releasePlayer, and
 * each method that uses it outside createPlayer checks for null first. resetView releases the
 * player, so the next showPlayback builds a new one.
 */
package BrariNor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.gallery.video.PlayerVideoActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.elnedor.cp.R;

import base.AbsBaseActivity;
import base.AppContextHolder;

import get.DeletePanel;
import get.LoadingDrawable;
import get.CutoutHelper;
import get.ShareHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import localObject1.AppInfo;

import app.log.LogMessage;
import app.log.Logger;

/**
 * This module handles the media playback through UI actions (Play / Pause / Stop).
 */
public final class VideoPlayerController
        implements PlayerControlView.VisibilityListener,
        Player.EventListener,
        View.OnClickListener,
        DeletePanel.DeleteListener,
        ExoPlayer.AudioOffloadListener
{
    /* ########################################################################################
     * STATIC METHODS
     * ###################################################################################### */

    private static void showPlayback(final WeakReference<VideoPlayerController> ref, final Uri uri)
    {
        final VideoPlayerController moduleVPC = ref.get();

        // The post can run up to 500 ms after setMedia, and by then the controller may have been
        // collected or the activity may no longer be alive. In either case no view is touched.
        if ((moduleVPC == null) || !moduleVPC.activity.isAlive())
        {
            return;
        }

        // A player is built only when none exists. If one already exists, the uri argument is not
        // used and the existing player simply resumes.
        if (moduleVPC.player == null)
        {
            moduleVPC.createPlayer(uri);
        }

        // setMedia hid the play button before posting this call. onPlaybackStateChanged hides it
        // again once the player is ready and playing.
        moduleVPC.playButton.setVisibility(View.VISIBLE);
        // The share action is enabled again here because onClick disables it on every share tap.
        moduleVPC.rootView.findViewById(R.id.action_media_share).setEnabled(true);
        moduleVPC.setPlaying(true);
    }

    /* ########################################################################################
     * VARIABLES
     * ###################################################################################### */

    private boolean autoPlay = true;
    /**
     * Toggled by the mute button. updateMute applies it as volume 0 or 1, and createPlayer applies
     * it to each new player.
     */
    private boolean muted;
    private final ViewGroup rootView;
    /**
     * Hosts the player surface and its controller, whose hide-on-touch flag and timeout are
     * changed by several methods below.
     */
    private final PlayerView   playerView;
    /**
     * This overlay button's activated flag mirrors play-when-ready in onPlaybackStateChanged and
     * onVisibilityChange.
     */
    private final ImageView playButton;
    /**
     * Shows a LoadingDrawable until the player reports READY, IDLE or ENDED; resetView shows it
     * again.
     */
    private final ImageView    progressView;

    /**
     * When true, setMedia waits 500 ms before starting playback.
     */
    private final boolean          delayed;
    /**
     * Its results come back through onResult and onDeleteConfirmed, and handleBack closes it while
     * it is showing.
     */
    private final DeletePanel deleteHandler;
    /**
     * Copied from isInternalExternal. It decides which panel actions stay visible.
     */
    private final boolean          canModify;

    /**
     * Package-private. It is checked for liveness in showPlayback and is used for finishing,
     * system bars and sharing.
     */
    final AbsBaseActivity         activity;
    /**
     * Supplies appContext to the loading drawables and to the media type lookup used when sharing.
     */
    private final AppContextHolder settings;

    /**
     * Set by setMedia. While it is null, onClick ignores every action except play and close, and
     * onPlayerError logs a placeholder in place of the URI.
     */
    private Uri              mediaUri;
    /**
     * Null before the first showPlayback and after releasePlayer.
     */
    private SimpleExoPlayer player;

    /* ########################################################################################
     * CONSTRUCTOR
     * ###################################################################################### */

    public VideoPlayerController(final PlayerVideoActivity activity, final ViewGroup rootView, final boolean isInternal, final boolean isInternalExternal, final Uri defaultUri, final boolean delayed)
    {
        final LogMessage logMessage = new LogMessage("VideoPlayerModule", "VideoPlayerModule");

        // Data

        final AppContextHolder settings = activity.getAppContextHolder();

        this.settings = settings;
        this.activity = activity;

        this.rootView = rootView;

        // Only isInternalExternal sets canModify; isInternal is used solely in the panel
        // visibility check below.
        this.canModify = isInternalExternal;
        this.delayed = delayed;

        // System bars
        CutoutHelper.setSystemUiVisible(activity, true);

        // Progress
        final LoadingDrawable progressDrawable = new LoadingDrawable(settings.appContext, null);
        // The loading indicator stays visible until onPlaybackStateChanged hides it.
        progressView = rootView.findViewById(R.id.load_progress);
        progressView.setBackground(progressDrawable);

        // Close button
        rootView.findViewById(R.id.close).setOnClickListener(this);

        // Video player
        playerView = rootView.findViewById(R.id.video_player);
        // Touching the video hides the controller. setPlaying and the IDLE/ENDED callbacks turn
        // this off, so a paused or finished player keeps its controls on screen.
        playerView.setControllerHideOnTouch(true);
        // onVisibilityChange then keeps the play button and the system bars in step with the
        // controller.
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        // Play button
        playButton = rootView.findViewById(R.id.play);
        // onClick toggles play-when-ready for this button.
        playButton.setOnClickListener(this);

        // Bottom panel
        final View bottomPanel = rootView.findViewById(R.id.panel_actions);
        bottomPanel.setVisibility(View.VISIBLE);

        // Edit option
        final ImageView iconEdit = bottomPanel.findViewById(R.id.action_media_edit);
        iconEdit.setImageResource(R.drawable.ic_action_edit_recording);

        // Privileged options
        if (!isInternal && !canModify)
        {
            bottomPanel.findViewById(R.id.action_media_info).setVisibility(View.GONE);
            bottomPanel.findViewById(R.id.action_media_delete).setVisibility(View.GONE);
            bottomPanel.findViewById(R.id.action_media_share).setOnClickListener(this);
        }
        else
        {
            if (!canModify)
            {
                bottomPanel.findViewById(R.id.action_media_share).setVisibility(View.GONE);
                bottomPanel.findViewById(R.id.action_media_info).setVisibility(View.GONE);
                bottomPanel.findViewById(R.id.action_media_delete).setVisibility(View.GONE);
            }

            // Listeners are attached even to hidden actions, since a GONE view receives no clicks.
            bottomPanel.findViewById(R.id.action_media_share).setOnClickListener(this);
            (bottomPanel.findViewById(R.id.action_media_info)).setOnClickListener(this);
            (bottomPanel.findViewById(R.id.action_media_delete)).setOnClickListener(this);
        }
        // The edit icon gets a listener but is hidden here along with the divider, and setMedia
        // hides it again.
        iconEdit.setOnClickListener(this);
        iconEdit.setVisibility(View.GONE);
        rootView.findViewById(R.id.divider).setVisibility(View.GONE);

        // Mute button
        rootView.findViewById(R.id.mute).setOnClickListener(this);

        // Delete handler
        deleteHandler = new DeletePanel(activity, this);

        (bottomPanel.findViewById(R.id.action_media_info)).setVisibility(View.GONE);

        logMessage.getWeight();
    }

    /* ########################################################################################
     * METHODS
     * ###################################################################################### */

    private void updateMute()
    {
        // With no player this does nothing, not even the icon update. createPlayer calls it last,
        // so a mute chosen earlier takes effect on the new player.
        if (player != null)
        {
            final ExoPlayer.AudioComponent audioComponent = player.getAudioComponent();

            if (audioComponent != null)
            {
                // If the player has no audio component, the volume is left alone but the icon
                // below still changes.
                audioComponent.setVolume(muted ? 0 : 1);
            }

            final int iconID = muted ? R.drawable.ic_action_audio_off : R.drawable.ic_action_audio_on;
            ((ImageView) rootView.findViewById(R.id.mute)).setImageResource(iconID);
        }
    }

    /**
     * Only a player in STATE_ENDED is affected: it is rewound to the default position and resumed
     * with the controller hidden. In any other state nothing happens.
     */
    private void restartIfEnded()
    {
        if ((player != null) && (player.getPlaybackState() == Player.STATE_ENDED))
        {
            player.seekToDefaultPosition();
            player.setPlayWhenReady(true);

            playerView.setControllerHideOnTouch(true);
            playerView.hideController();
        }
    }

    private void noOp()
    {
    }

    /**
     * Builds a single-file progressive source for the URI and a SimpleExoPlayer with a default
     * track selector. It registers this object for player and audio offload events, binds the
     * player to playerView, and prepares it.
     */
    private void createPlayer(final Uri uri)
    {
        final Context context = rootView.getContext();
        final String appName = AppInfo.getAppName();
        // The user agent built from the app name is handed to the data source factory; no transfer
        // listener is passed.
        final String userAgent = Util.getUserAgent(context, appName);
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, null);

        final MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);

        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        final SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        builder.setTrackSelector(trackSelector);
        player = builder.build();

        player.addListener(this);
        player.addAudioOffloadListener(this);
        playerView.setPlayer(player);
        // Play-when-ready is set before prepare, so when autoPlay is true playback begins as soon
        // as the player reaches READY.
        player.setPlayWhenReady(autoPlay);
        restartIfEnded();
        // Repeat-all loops the single item back to its start.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // The second argument resets the position to the default start of the new source.
        player.setMediaSource(mediaSource, true);
        player.prepare();
        // Applies the current mute flag to the new player and sets the matching icon.
        updateMute();
    }

    /**
     * Requests play or pause on an existing player and shows or hides the controller to match;
     * with no player it does nothing.
     */
    private void setPlaying(final boolean playing)
    {
        if (player != null)
        {
            // An idle player, whether new or after an error, has to be prepared before
            // play-when-ready can start it; onPlayerError relies on this path.
            if (playing && (player.getPlaybackState() == Player.STATE_IDLE))
            {
                player.prepare();
            }
            // Play-when-ready alone does not replay an ended player, so it is first rewound to the
            // default position.
            if (playing && (player.getPlaybackState() == Player.STATE_ENDED))
            {
                player.seekToDefaultPosition();
                player.setPlayWhenReady(true);

                playerView.setControllerHideOnTouch(true);
                playerView.hideController();
            }
            else
            {
                player.setPlayWhenReady(playing);

                // When paused, the controller is shown and touch no longer hides it. When playing,
                // it is hidden and hides again on touch.
                if (!playing)
                {
                    playerView.setControllerHideOnTouch(false);
                    playerView.showController();
                }
                else
                {
                    playerView.setControllerHideOnTouch(true);
                    playerView.hideController();
                }
            }

            // Every call restores a 5000 ms auto-hide. onTimelineChanged sets -1 when the player
            // is ready, and a zero or negative timeout keeps the controller visible.
            playerView.setControllerShowTimeoutMs(5000);
        }
    }

    /* ########################################################################################
     * INTERFACES
     * ###################################################################################### */

    /**
     * Invoked by the delete handler; closes the player.
     */
    @Override
    public void onDeleteConfirmed()
    {
        finishActivity();
    }

    // ##########################################################################
    // ACTIVITY
    // ##########################################################################

    /**
     * Prepares the player to display the given media.
     */
    public void setMedia(final Uri uri)
    {
        // The URI is stored before the post runs, so onClick actions and error logs already use
        // it.
        mediaUri = uri;
        rootView.findViewById(R.id.action_media_edit).setVisibility(View.GONE);

        // The weak reference stops the pending post from keeping the controller alive;
        // showPlayback skips the call if the controller has been collected.
        final WeakReference<VideoPlayerController> weakRef = new WeakReference<>(this);

        final Runnable updatePlayback = () -> showPlayback(weakRef, uri);

        // The button stays hidden until showPlayback shows it.
        playButton.setVisibility(View.GONE);

        // For example, delayed=true posts with a 500 ms delay, while false posts with 0 ms for the
        // next main-loop turn.
        final long updateDelayInMillis = delayed ? 500L : 0L;

        new Handler(Looper.getMainLooper()).postDelayed(updatePlayback, updateDelayInMillis);
    }

    /**
     * Result obtained from the delete dialog.
     *
     * @param result Modal result
     * @see DeletePanel.DeleteListener
     */
    @Override
    public void onResult(final int result)
    {
        // Any result other than 1 pauses the player; a result of 1 leaves playback unchanged.
        if (result != 1)
        {
            if (player != null)
            {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Handles pressing the back button.
     */
    public boolean handleBack()
    {
        // Back first closes an open delete panel and reports the key as consumed.
        if (deleteHandler.isShowing())
        {
            deleteHandler.clear();

            return true;
        }
        else
        {
            // Keep default behaviour.
            return false;
        }
    }

    /**
     * Shared by the close button and onDeleteConfirmed.
     */
    void finishActivity() {
        activity.finish();
    }

    // ##########################################################################
    // MISC
    // ##########################################################################

    /**
     * Processes the click events from the UI elements of the page.
     *
     * @param view View that was clicked
     */
    @Override
    public void onClick(final View view)
    {
        final int viewID = view.getId();

        if (viewID == R.id.play)
        {
            // Toggles: a player that wants to play is paused, and a paused one resumes. With no
            // player this passes false, and setPlaying does nothing.
            setPlaying((player != null) && !player.getPlayWhenReady());
        }
        else if (viewID == R.id.close)
        {
            // Pauses before finishing; the player is not released here.
            setPlaying(false);
            finishActivity();
        }
        else
        {
            // Every remaining action needs a URI, so these clicks are ignored before setMedia.
            if (mediaUri != null)
            {
                if (viewID == R.id.action_media_share)
                {
                    // Disabled so repeated taps do not start several shares; showPlayback enables
                    // it again.
                    view.setEnabled(false);
                    setPlaying(false);

                    media.MediaTypes.MediaType format;
                    // The share format comes from the type detected for the URI, with MP4 as the
                    // fallback when none is found.
                    format = media.MediaTypes.fromUri(settings.appContext, mediaUri);

                    if (format == null)
                    {
                        format = media.MediaTypes.MP4;
                    }

                    ShareHelper.shareUri(activity, mediaUri, format);
                }
                else if (viewID == R.id.action_media_info)
                {
                    // Media info is not handled here.
                }
                else if (viewID == R.id.action_media_delete)
                {
                    // Paused before the dialog opens. onDeleteConfirmed finishes the activity.
                    setPlaying(false);
                    // The panel's result arrives later through onResult.
                    deleteHandler.showForUri(mediaUri);
                }
                else if (viewID == R.id.action_media_edit)
                {
                    // Editing is not handled here.
                }
                else if (viewID == R.id.mute)
                {
                    // The flag is flipped first and updateMute then applies it. With no player
                    // only the flag changes, and the next createPlayer applies it.
                    muted = !muted;
                    updateMute();
                }
            }
        }
    }

    // ##########################################################################
    // EVENT: Player
    // ##########################################################################

    @Override
    public void onEvents(final Player player, final Player.Events events)
    {
        // This override and every other one here that only calls the interface's super method keep
        // the library's default behaviour. Only onPlaybackStateChanged, onPlayerError, the
        // two-argument onTimelineChanged and onTracksChanged add logic.
        Player.EventListener.super.onEvents(player, events);
    }

    @Override
    public void onExperimentalOffloadSchedulingEnabledChanged(final boolean offloadSchedulingEnabled)
    {
        ExoPlayer.AudioOffloadListener.super.onExperimentalOffloadSchedulingEnabledChanged(offloadSchedulingEnabled);
    }

    @Override
    public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload)
    {
        ExoPlayer.AudioOffloadListener.super.onExperimentalSleepingForOffloadChanged(sleepingForOffload);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading)
    {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(final boolean isPlaying)
    {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(final boolean isLoading)
    {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMediaItemTransition(final MediaItem mediaItem, final int reason)
    {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onPlayWhenReadyChanged(final boolean playWhenReady, final int reason)
    {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters)
    {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlaybackStateChanged(final int playbackState)
    {
        switch (playbackState)
        {
            // While buffering, the play button is hidden; the progress view is left as it is.
            case Player.STATE_BUFFERING:

                playButton.setVisibility(View.GONE);
                break;

            case Player.STATE_READY:

                progressView.setVisibility(View.GONE);

                // When playing, the button is hidden but marked activated. When paused, the button
                // and the controller are shown and the button is not activated.
                if ((player != null) && player.getPlayWhenReady())
                {
                    playButton.setVisibility(View.GONE);
                    playButton.setActivated(true);
                }
                else
                {
                    playButton.setVisibility(View.VISIBLE);
                    playerView.showController();

                    playButton.setActivated(false);
                }

                break;

            // IDLE (before preparing or after an error) and ENDED both leave a tappable play
            // button, stop touch from hiding the controller, and bring back the system bars.
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:

                progressView.setVisibility(View.GONE);
                playerView.setControllerHideOnTouch(false);

                playButton.setVisibility(View.VISIBLE);
                playButton.setActivated(false);

                CutoutHelper.setSystemUiVisible(this.activity, true);
                break;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(final int playbackState)
    {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackState);
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error)
    {
        // ExoPlayer moves to STATE_IDLE on an error, so onPlaybackStateChanged brings the play
        // button back; playback is paused so that the play button prepares the player again.
        final String logMessage;

        if (mediaUri == null)
        {
            logMessage = "Unexpected video player error." + " <NO URI>";
        }
        else
        {
            logMessage = "Unexpected video player error." + mediaUri.toString();
        }

        Logger.logError("VideoPlayerModule", "onPlayerError", logMessage, error);
        // setPlaying(false) also restores the 5000 ms controller timeout.
        setPlaying(false);
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState)
    {
        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPositionDiscontinuity(final int reason)
    {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onRepeatModeChanged(final int repeatMode)
    {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekProcessed()
    {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled)
    {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onStaticMetadataChanged(final List<Metadata> metadataList)
    {
        Player.EventListener.super.onStaticMetadataChanged(metadataList);
    }

    @Override
    public void onTimelineChanged(final Timeline timeline, final int reason)
    {
        if (player != null)
        {
            final int state = player.getPlaybackState();

            // An ended player is paused with the 5 s auto-hide restored, and a ready player gets
            // -1 so the controller never auto-hides. Other states are left alone.
            if (state == Player.STATE_ENDED)
            {
                player.setPlayWhenReady(false);
                playerView.setControllerShowTimeoutMs(5000);
            }
            else if (state == Player.STATE_READY)
            {
                // Stop timer
                playerView.setControllerShowTimeoutMs(-1);
            }
        }
    }

    @Override
    public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason)
    {
        // This older three-argument overload keeps the default; the logic lives in the
        // two-argument version above.
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections)
    {
        if (player != null)
        {
            final int mute_visibility;

            // The mute button is shown only with more than one track group. For example, a file
            // with a video and an audio track gives 2 and shows it, while a single-group file
            // gives 1 and hides it.
            if (trackGroups.length > 1)
            {
                mute_visibility = View.VISIBLE;
            }
            else
            {
                mute_visibility = View.GONE;
            }

            rootView.findViewById(R.id.mute).setVisibility(mute_visibility);
        }
    }

    // ##########################################################################
    // EVENT: Player Control
    // ##########################################################################

    /**
     * Invoked when the controller is no longer visible (hidden) or is visible (no timeout). Used to show/hide the system bars.
     */
    @Override
    public void onVisibilityChange(final int visibility)
    {
        // The system bars default to visible and follow the controller only when the player has
        // ended or is playing, so a paused player keeps them on screen.
        boolean actionbarVisible = true;

        if (player != null)
        {
            // Ended: touch no longer hides the controller and the play button stays visible, but
            // the bars follow the controller.
            if (player.getPlaybackState() == Player.STATE_ENDED)
            {
                playerView.setControllerHideOnTouch(false);
                playButton.setVisibility(View.VISIBLE);
                playButton.setActivated(false);
                actionbarVisible = visibility == View.VISIBLE;
            }
            else if (!player.getPlayWhenReady())
            {
                // Paused but not ended: the button stays visible whatever the controller does.
                playButton.setVisibility(View.VISIBLE);
                playButton.setActivated(false);
            }
            else
            {
                // Playing: the button appears and disappears with the controller, because the
                // controller's visibility value is applied to it directly.
                playerView.setControllerHideOnTouch(true);
                playButton.setVisibility(visibility);
                playButton.setActivated(true);
                actionbarVisible = visibility == View.VISIBLE;
            }
        }

        CutoutHelper.setSystemUiVisible(activity, actionbarVisible);
    }

    // ##########################################################################
    // MISC
    // ##########################################################################

    /**
     * Destroys all the internal player's resources and the reference to it. Used when changing media or exiting the page.
     */
    public void releasePlayer()
    {
        if (player != null)
        {
            // The player is paused and rewound before stop(true), which also resets it. release
            // then frees it, and clearing the field lets the next showPlayback build a new player.
            setPlaying(false);
            // createPlayer passes this stored flag to the next player's play-when-ready.
            autoPlay = player.getPlayWhenReady();
            player.seekToDefaultPosition();
            player.stop(true);
            player.release();
            player = null;
        }
    }

    public void resetView()
    {
        // Returns the page to its pre-playback look: a fresh loading indicator, the controller on
        // screen, and no player.
        final LoadingDrawable progressDrawable = new LoadingDrawable(settings.appContext, null);

        // Clearing the image resource leaves only the new background drawable visible.
        progressView.setImageResource(0);
        progressView.setBackground(progressDrawable);
        progressView.setVisibility(View.VISIBLE);

        playerView.setControllerHideOnTouch(true);
        playerView.showController();
        releasePlayer();
    }

    /**
     * Has no effect, because it only calls the empty noOp.
     */
    public void onReady()
    {
        noOp();
    }
}//END CLASS
