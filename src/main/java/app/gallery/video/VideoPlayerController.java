/*
 * Runs a full-screen video player view. The constructor wires the close, play and mute buttons and
 * the action panel to this object. setVideoUri stores the target and posts initPlayer on the main
 * looper. initPlayer builds a looping ExoPlayer for a progressive source, attaches it to the
 * PlayerView and starts it through setPlaybackActive, the shared path for pausing, resuming and
 * restarting. Player callbacks keep the play button, loading indicator, controller timeout and
 * system UI in step with playback, while releasePlayer and resetView tear the player down. The
 * nullable player field is the shared state, and outside initPlayer it is checked for null before
 * use.
 */
package app.gallery.video;

import Subscription.AppTheme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.LoadingDrawable;
import common.MediaActions;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.elnedor.cp.R;

import java.lang.ref.WeakReference;
import java.util.List;

import media.MediaTypes;

/**
 * One instance receives controller visibility changes, player events, view clicks and media action
 * callbacks, so every reaction for its container lives here.
 */
public final class VideoPlayerController
implements
    PlayerControlView.VisibilityListener,Player.EventListener,
    View.OnClickListener,MediaActions.Listener
{
private final ViewGroup container;
private final PlayerView playerView;
private final AppTheme appTheme;
/**
 * The host is the activity given to the constructor; it is used to finish, to toggle system UI, to
 * share, and in the isActive check that lets initPlayer skip work.
 */
private final ImageView playButton;final Subscription.ActivityHost host;
/**
 * When delayStart is true, setVideoUri waits 500 ms instead of 0 before running initPlayer.
 */
private final ImageView loadProgress;private final boolean delayStart;
private final MediaActions mediaActions;
/**
 * Set only by setVideoUri; until then onClick ignores share, delete, edit, info and mute.
 */
private Uri videoUri;

@Nullable private SimpleExoPlayer player;

/**
 * playWhenReady starts true so the first player autoplays. releasePlayer pauses before saving the
 * flag, so after a release it holds false, though initPlayer still ends with
 * setPlaybackActive(true).
 */
private boolean muted,playWhenReady=true;

/**
 * Theme and system UI setup come first, then the button listeners. With pUseInfo and pUseShare
 * both false, info and delete are hidden and share gets the listener. With only pUseShare false,
 * share, info and delete are hidden but still wired. In every case info ends up hidden by the last
 * line.
 */
public VideoPlayerController(
    final @NonNull PlayerVideoActivity pVideoActivity,final @NonNull ViewGroup pContainer,
    final boolean pUseInfo,final boolean pUseShare,final boolean pDelayStart
){  appTheme=pVideoActivity.onDraw();host=pVideoActivity;container=pContainer;
delayStart=pDelayStart;get.CutoutHelper.setSystemUiVisible(pVideoActivity,true);
final var sPlayerBackground=new LoadingDrawable(appTheme.loadingStyle,null);
loadProgress=container.findViewById(R.id.load_progress);
loadProgress.setBackground(sPlayerBackground);
pContainer.findViewById(R.id.close).setOnClickListener(this);
playerView=container.findViewById(R.id.video_player);
playerView.setControllerHideOnTouch(true);
playerView.setControllerVisibilityListener(this);
playerView.requestFocus();playButton=container.findViewById(R.id.play);
playButton.setOnClickListener(this);
final var sActions=container.findViewById(R.id.panel_actions);
sActions.setVisibility(View.VISIBLE);
final var sEditBtn=(ImageView)sActions.findViewById(R.id.action_media_edit);
sEditBtn.setImageResource(R.drawable.ic_action_edit_recording);
final View sClickTarget;
if(!pUseInfo&&!pUseShare){sActions.findViewById(R.id.action_media_info).setVisibility(View.GONE);
sActions.findViewById(R.id.action_media_delete).setVisibility(View.GONE);
sClickTarget=sActions.findViewById(R.id.action_media_share);}else{
if(!pUseShare){sActions.findViewById(R.id.action_media_share).setVisibility(View.GONE);
sActions.findViewById(R.id.action_media_info).setVisibility(View.GONE);
sActions.findViewById(R.id.action_media_delete).setVisibility(View.GONE);}
sActions.findViewById(R.id.action_media_share).setOnClickListener(this);
sActions.findViewById(R.id.action_media_info).setOnClickListener(this);
sClickTarget=sActions.findViewById(R.id.action_media_delete);}
sClickTarget.setOnClickListener(this);sEditBtn.setOnClickListener(this);
// Edit has a listener but stays hidden here, and setVideoUri hides it again.
sEditBtn.setVisibility(View.GONE);
container.findViewById(R.id.divider).setVisibility(View.GONE);
container.findViewById(R.id.mute).setOnClickListener(this);
mediaActions=new MediaActions(pVideoActivity,this);
sActions.findViewById(R.id.action_media_info).setVisibility(View.GONE);}

/**
 * Volume is 0 when muted and 1 otherwise, and the icon follows. It does nothing without a player,
 * which is why initPlayer calls it right after building one, so an earlier mute click still
 * applies.
 */
private void updateMuteState(){
    final var sPl=player;if(sPl==null)return;
    sPl.setVolume(muted?0.F:1.F);final var sRes=muted?R.drawable.ic_action_audio_off:R.drawable.ic_action_audio_on;
    ((ImageView)container.findViewById(R.id.mute)).setImageResource(sRes);}

/**
 * Activating prepares an idle player first, for example after a stop or an error. An ended player
 * restarts from the default position, and any other state just sets play-when-ready. Pausing shows
 * the controller and stops touches from hiding it. Every call, even a pause, resets the controller
 * timeout to 5000 ms.
 */
private void setPlaybackActive(final boolean vActive){
    if(player==null)return;
    if(vActive&&player.getPlaybackState()==Player.STATE_IDLE)player.prepare();
    if(vActive&&player.getPlaybackState()==Player.STATE_ENDED){
        player.seekToDefaultPosition();player.setPlayWhenReady(true);
        playerView.setControllerHideOnTouch(true);
        playerView.hideController();}else{
        player.setPlayWhenReady(vActive);
        if(!vActive){playerView.setControllerHideOnTouch(false);
            playerView.showController();}
        else{playerView.setControllerHideOnTouch(true);
            playerView.hideController();}}
    playerView.setControllerShowTimeoutMs(5*1000);}

/**
 * It takes a WeakReference so the delayed runnable does not keep the controller alive. It returns
 * if the controller is gone or the host is not active. The player is built only when none exists;
 * later calls only show the play button, enable share and resume.
 */
static void initPlayer(WeakReference<VideoPlayerController> pVideoView,final @NonNull Uri mediaUri){
    final var sVw=pVideoView.get();
        if (sVw!=null){if (!sVw.host.isActive())return;else{
                if (sVw.player==null){
                    final Context sContext=sVw.container.getContext();
                    // If the package lookup fails, "?" becomes the version inside the user agent
                    // passed to the data source factory.
                    String sVersion="?";
                    try{sVersion=sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),0).versionName;}
                    catch(final PackageManager.NameNotFoundException e){/* version stays "?" */}
                    final var sUserAgent="Velrorex/"+sVersion+" (Linux;Android "+Build.VERSION.RELEASE+") ExoPlayerLib/2.13.3";
                    final var sDmDs=new DefaultDataSourceFactory(sContext,sUserAgent,null);
                    final var sMb=new MediaItem.Builder();sMb.setUri(mediaUri);
                    final var sMempty=sMb.build();
                    final var sMediaSource=new ProgressiveMediaSource.Factory(sDmDs,new DefaultExtractorsFactory()).createMediaSource(sMempty);
                    final var sTs=new DefaultTrackSelector(sContext);
                    final var sPb=new SimpleExoPlayer.Builder(sContext);
                    sPb.setTrackSelector(sTs);sVw.player=sPb.build();
                    sVw.player.addListener(sVw);
                    sVw.playerView.setPlayer(sVw.player);
                    sVw.player.setPlayWhenReady(sVw.playWhenReady);
                    if(sVw.player!=null&&sVw.player.getPlaybackState()==Player.STATE_ENDED){
                        sVw.player.seekToDefaultPosition();sVw.player.setPlayWhenReady(true);
                        sVw.playerView.setControllerHideOnTouch(true);sVw.playerView.hideController();}
                    // Repeat-all loops the single item, and setMediaSource with true resets the
                    // position before prepare.
                    sVw.player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    sVw.player.setMediaSource(sMediaSource,true);
                    sVw.player.prepare();
                    sVw.updateMuteState();}
                sVw.playButton.setVisibility(View.VISIBLE);
                // This is what enables share again after a share click disabled it.
                sVw.container.findViewById(R.id.action_media_share).setEnabled(true);
                sVw.setPlaybackActive(true);}}}


/**
 * Playing with the controller hiding also hides the play button and the system UI. A paused player
 * keeps the play button visible and leaves sVisible true, so system UI stays shown. An ended
 * player ties system UI to the controller's visibility. With no player, system UI is shown.
 */
@Override public void onVisibilityChange(int visibility){
    boolean sVisible=true;
    if(player!=null){
        if(player.getPlaybackState()==Player.STATE_ENDED){
            playerView.setControllerHideOnTouch(false);
            playButton.setVisibility(View.VISIBLE);
            playButton.setActivated(false);
            sVisible=(visibility==View.VISIBLE);}
        else if(!player.getPlayWhenReady()){playButton.setVisibility(View.VISIBLE);
            playButton.setActivated(false);}
        else{playerView.setControllerHideOnTouch(true);
            playButton.setVisibility(visibility);
            playButton.setActivated(true);
            sVisible=(visibility==View.VISIBLE);}}
    get.CutoutHelper.setSystemUiVisible(host,sVisible);}


/**
 * Play passes true only when a player exists and is not set to play, so the same button resumes or
 * pauses. With no player it calls setPlaybackActive(false), which returns at once. Close pauses
 * before finishing the host.
 */
@Override public void onClick(final @NonNull View pView){final int sId=pView.getId();
    if(sId==R.id.play){
        setPlaybackActive((player!=null&&!player.getPlayWhenReady()));
        return;}
    if(sId==R.id.close){setPlaybackActive(false);
        host.finish();return;}
    if(videoUri!=null){
        if(sId==R.id.action_media_share){
            // The button stays disabled until initPlayer runs again, and playback is paused before
            // the share is handed off.
            pView.setEnabled(false);setPlaybackActive(false);
            final MediaTypes.MediaType sKind=MediaTypes.fromMimeType(new UI.MediaInfo(appTheme,videoUri).getType());
            // Falls back to MediaTypes.MP4 when the type maps to no format.
            get.ShareHelper.shareUri(host,videoUri,(sKind==null?MediaTypes.MP4:sKind));return;}
        // Info and edit clicks are consumed with no action.
        if(sId==R.id.action_media_info){
            return;}
        if(sId==R.id.action_media_delete){
            setPlaybackActive(false);mediaActions.delete(videoUri);
            return;}
        if(sId==R.id.action_media_edit){
            return;}
        // Mute flips the flag even without a player; updateMuteState applies it once a player
        // exists.
        if(sId==R.id.mute){muted=!muted;
            updateMuteState();return;}}}

@Override public void onCloseRequested(){
    host.finish();}

/**
 * Any state other than 1 stops autoplay directly, without the controller changes made by
 * setPlaybackActive.
 */
@Override public void onActionStateChanged(final int pState){
    if(pState!=1&&player!=null)
        player.setPlayWhenReady(false);}

@Override public void onSeekProcessed() {Player.EventListener.super.onSeekProcessed();}
@Override public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);}
@Override public void onIsPlayingChanged(boolean isPlaying) {Player.EventListener.super.onIsPlayingChanged(isPlaying);}
@Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);}
@Override public void onPositionDiscontinuity(int reason) {Player.EventListener.super.onPositionDiscontinuity(reason);}
@Override public void onRepeatModeChanged(int repeatMode) {Player.EventListener.super.onRepeatModeChanged(repeatMode);}
@Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);}
@Override public void onMediaItemTransition(@Nullable MediaItem mediaItem,int reason) {Player.EventListener.super.onMediaItemTransition(mediaItem,reason);}
/**
 * The mute button appears only with more than one track group. Video plus audio gives 2 and shows
 * it, while a single video group gives 1 and hides it.
 */
@Override public void onTracksChanged(@NonNull TrackGroupArray trackGroups,@NonNull TrackSelectionArray trackSelections){
    if(player!=null)
        container.findViewById(R.id.mute).setVisibility((trackGroups.length<=1?View.GONE:View.VISIBLE));}
@Override public void onPlayWhenReadyChanged(boolean playWhenReady,int reason) {Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady,reason);}
@Override public void onIsLoadingChanged(boolean isLoading) {Player.EventListener.super.onIsLoadingChanged(isLoading);}

@Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {Player.EventListener.super.onPlayerStateChanged(playWhenReady,playbackState);}

/**
 * When ended, autoplay is cleared and the timeout goes back to 5000 ms. When ready, a timeout of
 * -1 keeps the controller from hiding on its own.
 */
@Override public void onTimelineChanged(@NonNull Timeline timeline,int reason) {
    if(player!=null){
        if(player.getPlaybackState()==Player.STATE_ENDED){
            player.setPlayWhenReady(false);
            playerView.setControllerShowTimeoutMs(5*1000);}else if(
            player.getPlaybackState()==Player.STATE_READY){playerView.setControllerShowTimeoutMs(-1);}}}


@Override public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) {Player.EventListener.super.onExperimentalSleepingForOffloadChanged(sleepingForOffload);}
@Override public void onStaticMetadataChanged(@NonNull List metadataList) {Player.EventListener.super.onStaticMetadataChanged(metadataList);}

@Override public void onPlayerError(@NonNull ExoPlaybackException error){
    // Playback errors pause the player and show the controller so the play button can retry
    if(videoUri!=null)videoUri.toString();
    // Because the error leaves the player idle, the next play click reaches
    // setPlaybackActive(true), which calls prepare again.
    if(player!=null)setPlaybackActive(false);}
@Override public void onEvents(@NonNull Player player,@NonNull Player.Events events) {Player.EventListener.super.onEvents(player,events);}

/**
 * Idle and ended both hide the loader, pin the controller, show an inactive play button and show
 * system UI. Ready shows or hides the play button based on play-when-ready, and buffering only
 * hides it.
 */
@Override public void onPlaybackStateChanged(final int pPlaybackState){
    switch(pPlaybackState) {case Player.STATE_IDLE: case Player.STATE_ENDED:
            loadProgress.setVisibility(View.GONE);
            playerView.setControllerHideOnTouch(false);
            playButton.setVisibility(View.VISIBLE);
            playButton.setActivated(false);
            get.CutoutHelper.setSystemUiVisible(host,true);return;

        case Player.STATE_BUFFERING:playButton.setVisibility(View.GONE);break;
        case Player.STATE_READY:loadProgress.setVisibility(View.GONE);
            if(player!=null&&player.getPlayWhenReady()){
                playButton.setVisibility(View.GONE);
                playButton.setActivated(true);}
            else{
                playButton.setVisibility(View.VISIBLE);
                playerView.showController();
                playButton.setActivated(false);}
            break;
    }}
/**
 * The steps run in order: pause, save the flag, rewind, stop with reset, release, then null the
 * field so the next initPlayer builds a fresh player.
 */
public void releasePlayer() {if (player!=null){
        setPlaybackActive(false);playWhenReady=player.getPlayWhenReady();player.seekToDefaultPosition();
        player.stop(true);player.release();player=null;}}
/**
 * A new WeakReference is taken on each call, and the play button stays hidden until initPlayer
 * shows it.
 */
public void setVideoUri(final Uri pMediaUri){videoUri=pMediaUri;
    container.findViewById(R.id.action_media_edit).setVisibility(View.GONE);
    final var sVw=new WeakReference<>(this);Runnable sRun=()->initPlayer(sVw,pMediaUri);playButton.setVisibility(View.GONE);
    final var sDl=(delayStart?500:0);new Handler(Looper.getMainLooper()).postDelayed(sRun,sDl);}
/**
 * Returns true only when the media actions dialog was showing and got dismissed, which tells the
 * caller the back press was handled.
 */
public boolean onBackPressed(){if(mediaActions.isShowing()){
    mediaActions.dismiss();return true;}return false;}
/**
 * Restores the loading background and indicator and shows the controller before releasing the
 * player, so a following setVideoUri starts from the loading look.
 */
public void resetView(){
    loadProgress.setImageResource(0);
    final var sBackground=new LoadingDrawable(appTheme.loadingStyle,null);
    loadProgress.setBackground(sBackground);
    loadProgress.setVisibility(View.VISIBLE);
    playerView.setControllerHideOnTouch(true);
    playerView.showController();
    releasePlayer();}
}
