/*
 * Records and encodes a GIF on a background thread through the NativeLibGIF native encoder,
 * writing it to a new media-store entry. start launches a GifEncoder runnable whose run opens the
 * output descriptor and hands it to prepareEncoder. It then drives encodeFrames while recording
 * and showProgress while encoding, and finally shows the result in the GIF player. The static
 * flags started, active and messageShown, plus rotation and encoderThread, are shared between the
 * caller's thread and the encoder thread. stopEncoding cancels from outside, while finishWork and
 * onComplete restore the UI on the main thread after a normal or failed run.
 */
package capture;

import RectF.AppLifecycle;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;

import app.ntv.NativeLibGIF;

import util.FileCloser;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance carries the settings of one run, and the started flag allows only one run at a
 * time.
 */
public final class GifEncoder
implements Runnable
{
    /**
     * Held weakly so the encoder thread does not keep the Context reachable.
     */
    final private WeakReference<Context>                                        contextRef;
    final private int                                                           mode;
    final private int                                                           frames;
    final private boolean                                                       loop;
    final private boolean                                                       optimize;
    /**
     * Set true once showProgress begins; together with started it tells finishWork whether UI
     * cleanup is still due.
     */
    public static final AtomicBoolean                                           messageShown = new AtomicBoolean( false );
    /**
     * True from start until run returns or stopEncoding has finished its cleanup.
     */
    public static final AtomicBoolean                                           active       = new AtomicBoolean( false );
    /**
     * Makes start return early while a run is in progress; finishWork and stopEncoding clear it.
     */
    public static final AtomicBoolean                                           started      = new AtomicBoolean( false );
    /**
     * Read by prepareEncoder as the degrees passed to the native encoder; stopEncoding resets it
     * to A0.
     */
    public static volatile Focus.RotationAngle                            rotation = Focus.RotationAngle.A0;
    /**
     * The thread of the current run, kept so stopEncoding can stop it and then drop the reference.
     */
    static private Thread encoderThread;

    private GifEncoder( Context context, int mode, int frames, boolean loop, boolean optimize )
    {
        super();
        contextRef        = new WeakReference<>( context );
        this.mode         = mode;
        this.frames       = frames;
        this.loop         = loop;
        this.optimize     = optimize;
    }

    /**
     * Posted to the main thread by finishWork. It does nothing if the Context has been collected;
     * otherwise it re-enables the UI state, stops the record indicator, hides the progress popup
     * and refreshes the GIF panel.
     */
    private static void onComplete( final WeakReference<Context> contextRef )
    {
        final Context context = contextRef.get();

        if( context != null )
        {
            getScrollY.CaptureController.setUiState( context, true );

            LoCal.RecordIndicator.stop();

            ReadInt.ProgressPopup.
                hide( context );

            apP.GifController.refreshPanel( context );
        }
    } // onComplete(-)

    /**
     * Returns at once if a run is already started. The record indicator starts by showing "00",
     * and it uses FAST speed only for mode 7; encodeFrames later replaces the text with a
     * countdown.
     */
    public static void start(
        final Context  context
    ,   final int      mode
    ,   final int      frames
    ,   final boolean  loop
    ,   final boolean  optimize
    )
    {
        if ( started.get() ) return;

        active.set( true );
        started.set( true );
        LoCal.RecordIndicator.start(
          context
        , "00"
        , ""
        , Gravity.CENTER
        , mode == 7 ? LoCal.Speed.FAST : LoCal.Speed.NORMAL
        , false
        , false
        );

        encoderThread = new Thread( new GifEncoder( context, mode, frames, loop, optimize ) );
        encoderThread.setName( "gif_encoder" );
        encoderThread.start();
    }

    /**
     * Asks the native library to record and busy-polls its progress until recording ends, the
     * thread is interrupted or the app is no longer resumed. The indicator shows frames minus
     * progress as two digits, e.g. frames 30 and progress 5 give "25", and it is updated only when
     * progress changes.
     */
    private void encodeFrames( )
    {
        if ( Thread.currentThread().isInterrupted() )
        {
            NativeLibGIF.stop();
            return;
        }

        int optimalFrame = -1    ;

        NativeLibGIF.record();

        while (
            ( ! Thread.currentThread().isInterrupted() )
        &&
            NativeLibGIF.isRecording()
        )
        {
            int currentFrame = NativeLibGIF.getProgress();

            if ( optimalFrame != currentFrame )
            {
                LoCal.RecordIndicator.
                    updateSource(
                        String.format(
                            Locale.ENGLISH
                        ,   "%02d"
                        ,   ( frames - currentFrame )
                        )
                    );

                optimalFrame = currentFrame      ;
            }

            // Leaving the loop here does not stop native recording; run goes on to showProgress,
            // which stops native work at its end.
            if (
               !AppLifecycle.isResumed()
            )
            {
                break;
            }
        } // while()
    } // encodeFrames()

    public static void
    forceEncoding( )
    {
        NativeLibGIF.forceEncoding();
    } // forceEncoding()

    /**
     * Destination sizes come from the current quality item's output target and source sizes from
     * its capture GPU dimensions. Returns true only when the native prepare reports 0.
     */
    private boolean
    prepareEncoder(
        final Context               context
    ,   final int                   gifFileDescriptor
    )
    {
        final geometry.Dimensions dest = app.quality.QualityController.getCurrentItem().getOutputTarget();
        final geometry.Dimensions src  = app.quality.QualityController.getCurrentItem().getCaptureGpu();

        final int result =
            NativeLibGIF.prepare(
                gifFileDescriptor
            ,   frames
            ,   dest.width
            ,   dest.height
            ,   src.width
            ,   src.height
            ,   256
            ,   10
            ,   optimize
            ,   mode
            ,   rotation.degrees
            ,   loop
            );

        return 0 == result;
    } // prepareEncoder(,)

    /**
     * Can be called from another thread to cancel a run. Native stop is requested, and requested
     * again if the encoder thread is alive, before that thread is stopped and forgotten. Whatever
     * fails, finally resets all three flags and refreshes the panel and popup, so a new start is
     * allowed.
     */
    public static void stopEncoding( final Context context )
    {
        try
        {
            NativeLibGIF.stop();
            // The next run starts with no rotation unless a caller sets it again.
            rotation = Focus.RotationAngle.A0      ;

            if ( ( encoderThread != null ) && encoderThread.isAlive() )
            {
                NativeLibGIF.stop();
                lPT4.ThreadUtils.stopThread(encoderThread, 0);
                encoderThread = null;
            }

            // Polls every 5 ms until native encoding ends, so the GIF player is closed only after
            // the encoder has stopped writing.
            while ( NativeLibGIF.isEncoding() )
            {
                Thread.sleep( 5 );
            }

            apP.GifPlayer.close( context );
        }
        catch ( Exception e )
        {
            app.log.Logger.logError( "GifEncoderNewApi", "stop", "Error stopping encoder thread.", e );
        }
        finally
        {
            messageShown.set( false );
            started.set( false );
            active.set( false );

            apP.GifController.refreshPanel( context );

            ReadInt.ProgressPopup.
                hide( context );
        }
    } // static stopEncoding()

    /**
     * Switches the UI from recording to processing, then polls native encoding progress until it
     * ends, the thread is interrupted or the app leaves the resumed state. Relies on frames being
     * non-zero, since frames is the divisor below.
     */
    private void showProgress( final Context context )
    {
        if ( Thread.currentThread().isInterrupted() )
        {
            NativeLibGIF.stop();
            return;
        }

        messageShown.set( true                                  );
        int                  optimalProgress = -1    ;
        final Velrorex.StringResource operation = Velrorex.StringResource.PROCESSING;

        final String appendix = "<br />".concat( context.getString( operation.resId ) );
        getScrollY.PhotogramManagerController.
            setSavedState(
                context
            ,   true
            );
        LPt8.NightModeController.toggleState( context );
        LoCal.RecordIndicator.stop();

        // The Context is cast to CameraActivity, so the Context given to start must be one, or a
        // ClassCastException follows.
        final String message  = "&nbsp;<br />".concat( context.getString( operation.resId ) );
        ReadInt.ProgressPopup.
            showMessage(
                ( camera.CameraActivity )context, message, EnumSet.of( ReadInt.ProgressPopup.Option.NONE_BLOCKING )
            );

        while (
            ( ! Thread.currentThread().isInterrupted() )
        &&
            NativeLibGIF.isEncoding()
        )
        {
            int progress = NativeLibGIF.getProgress();

            // Shows (frames - progress) * 100 / frames in integer arithmetic, e.g. frames 40 and
            // progress 10 give 30 * 100 / 40 = 75%, and it updates only when progress changes.
            if ( optimalProgress != progress )
            {
                ReadInt.ProgressPopup.
                    updateMessage(
                        context
                    ,
                        "&nbsp;".concat( Integer.toString( ( ( frames - progress ) * 100 ) / frames ) ).concat( "%" ).concat(
                            appendix
                        )
                    );

                optimalProgress = progress      ;
            }

            if (
               !AppLifecycle.isResumed()
            )
            {
                break;
            }
        } // while()

        // After the loop the popup shows 100% whatever the reason for leaving, and then native
        // work is stopped.
        ReadInt.ProgressPopup.
            updateMessage( context, "100%".concat( appendix ) );

        NativeLibGIF.stop();
    } // showProgress(-)

    /**
     * Skips when neither started nor messageShown is set. A second call, such as the one from
     * run's finally after the failure branch, or one after stopEncoding has cleared the flags,
     * therefore posts no onComplete.
     */
    private static void
    finishWork( final Context context )
    {
        if ( ( ! started.get() ) && ( ! messageShown.get() ) ) return;

        messageShown.set           ( false      );
        started     .set           ( false      );
        // Only a weak reference is captured by the task posted to the main thread.
        final WeakReference<Context> contextRef = new WeakReference<>( context );
        lPT4.ThreadUtils.
            runOnMainThread( () -> onComplete( contextRef ), "GifEncoderNewApi".concat( ".actionComplete" ) );
    } // finishWork(.)

    @Override
    public void run()
    {
        glLinkProgram.OutputTarget outputMgr     = null ;
        ParcelFileDescriptor outputFd            = null ;    // only set while it still owns the file descriptor
        int                  outputFileDescriptor        ;
        Context              context             = contextRef.get();

        try
        {
            final base.AppContextHolder  storage = new base.AppContextHolder( context );
            final long                   time    = util.Clock.now();

            outputMgr = new glLinkProgram.OutputTarget(
                storage
            ,   android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
            ,   media.MediaTypes.GIF
            ,   License.MediaFileNamer.createFileName(
                    context
                ,   time
                ,   GETMODIFIERS.StorageEntryNames.getPrefix( context )
                ,   true
                )
            ,   time
            );

            // Nulling outputFd right after detachFd keeps the catch and finally blocks from
            // closing a descriptor the native encoder now owns. They close it only if an exception
            // comes between opening and detaching.
            outputFd                 = outputMgr.openDescriptor();
            outputFileDescriptor     = outputFd.detachFd();     // FD ownership is passed to the native code.
            outputFd                 = null;

            // On prepare failure the entry is finished with true, as the catch block also does on
            // error, and the UI is restored.
            if ( ! prepareEncoder( context, outputFileDescriptor ) )
            {
                outputMgr.finish( true );
                finishWork( context );
                started.set( false );
                // encoder failed upon initialization
            }
            else
            {
                // Recording runs first, then the processing popup and showProgress cover encoding.
                // The extra stop makes sure native work has ended before the entry is finished
                // with false and its uri is read.
                encodeFrames();

                ReadInt.ProgressPopup.
                        show( context, Velrorex.StringResource.PROCESSING, null );

                showProgress( context );
                NativeLibGIF.stop();

                outputMgr.finish( false );
                final Uri uri = outputMgr.getUri();

                // The result is shown in the GIF player only if the entry has a uri and the thread
                // was not interrupted.
                if ( ( null != uri ) && ( ! Thread.currentThread().isInterrupted() ) )
                {
                    apP.GifPlayer.
                        show( context, Import.MediaItem.
                            fromUri( context, uri ) );
                }
            }
        }
        catch ( Exception e )
        {
            // Errors are only logged. The entry is finished with true unless it is already
            // finished, and the descriptor is closed if this code still owns it.
            app.log.Logger.logError( "GifEncoderNewApi", "run", "Unexpected problem.", e );
            if ( null != outputFd )
            {
                FileCloser.close( outputFd );
                outputFd = null;
            }
            if ( ( null != outputMgr ) && ( ! outputMgr.isFinished() ) )
            {
                outputMgr.finish( true );
            }
        }
        finally
        {
            // Runs on every path, so native stop and finishWork follow a run even after an
            // exception.
            NativeLibGIF.stop();
            finishWork( context );
            if ( null != outputFd ) FileCloser.close( outputFd );
        }

        // Cleared after cleanup, so active stays true through the UI reset that finishWork
        // triggers.
        active.set( false );
    } // run()
} // public class GifEncoder
