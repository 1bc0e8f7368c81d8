/*
 * Wraps an Android MediaMuxer that writes an audio track and a video track into one MPEG-4 output.
 * Callers register each encoder's output format with addTrack, then call startMuxerIfReady, which
 * starts the muxer once the needed tracks exist (only video when videoOnly), or else waits on a
 * static lock until notified. Once started, writeSample appends samples per track and drops any
 * that go back in time. Per-type state lives in two-slot arrays indexed by MediaType.value, with
 * -1000 meaning not added and -2000 meaning removed or released. release stops the muxer and
 * deletes or finishes the output when a stop was requested or too few frames were written.
 */
package clearCanvas;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

class EncoderMuxer
{
    /**
     * Set to null by release; the -2000 track ids left behind make startMuxerIfReady and
     * writeSample return before touching it.
     */
    private MediaMuxer muxer;
    private final EncoderOptions options;
    /**
     * Only two slots, so each MediaType.value used as an index must be 0 or 1.
     */
    private final int[] trackIds = new int[2];
    /**
     * Starts at 0, so any sample with a negative presentation time is dropped by writeSample.
     */
    private final long[] lastPresentationTimesUs = new long[2];
    /**
     * Counts samples actually written; release reads these to decide whether to keep the output,
     * then resets them.
     */
    private final long[] frameCounts = new long[2];
    private boolean started;
    /**
     * Once set, writeSample ignores every sample and release discards the recording.
     */
    private boolean stopRequested;
    /**
     * Static, so one monitor is shared by every instance; it guards track ids and started and
     * carries the wait/notify handshake with startMuxerIfReady.
     */
    private static final Object lock = new Object();
    /**
     * Opened only on Android Q and later; closed and cleared in release.
     */
    private ParcelFileDescriptor outputFd;

    EncoderMuxer(EncoderOptions options) throws IOException {
        this.options = options;
        this.started = false;
        this.stopRequested = false;
        // -1000 marks a track that has not been added yet
        trackIds[MediaType.AUDIO.value] = -1000;
        trackIds[MediaType.VIDEO.value] = -1000;
        frameCounts[MediaType.AUDIO.value] = 0;
        frameCounts[MediaType.VIDEO.value] = 0;

        // Before Q the muxer writes straight to the recording path; from Q on it writes through a
        // descriptor from the output provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            this.muxer = new MediaMuxer(options.recordingSource.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } else {
            outputFd = options.outputFileProvider.openDescriptor();
            this.muxer = new MediaMuxer(outputFd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        // MediaMuxer accepts only 0, 90, 180 or 270 here and throws IllegalArgumentException for
        // other values.
        muxer.setOrientationHint(this.options.sizeLimit.degrees);
    }

    // Static method to notify lock
    static void notifyLock() {
        // notify wakes a single waiter, such as a thread parked in startMuxerIfReady after one
        // track was added, so it can check again.
        synchronized (lock) {
            lock.notify();
        }
    }

    // Check if started
    public boolean isStarted() {
        return started;
    }

    // Check if track exists
    boolean hasTrack(MediaType type) {
        // A released or removed track (-2000) also counts as present; only -1000 returns false.
        return trackIds[type.value] != -1000;
    }

    // Request Stop
    void requestStop() {
        // Affects writeSample at once and makes release discard the output.
        stopRequested = true;
    }

    // Get frame count
    long getFrameCount(MediaType type) {
        return frameCounts[type.value];
    }

    // Check if stop requested
    boolean isStopRequested() {
        return stopRequested;
    }

    // Getter for options
    public EncoderOptions getOptions() {
        return options;
    }

    void addTrack(MediaType type, MediaFormat format)
    {
        synchronized (lock)
        {
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Either mime type is accepted for either media type; any other mime throws before the
            // muxer is touched.
            if (0 != mime.compareToIgnoreCase(options.videoMimeType) &&
                    0 != mime.compareToIgnoreCase(options.audioMimeType))
            {
                throw new IllegalArgumentException("media format has an invalid mime type");
            }
            // Overwrites any earlier id for this type; this does not notify waiters, so callers
            // still need startMuxerIfReady or notifyLock afterwards.
            int trackId = muxer.addTrack(format);
            trackIds[type.value] = trackId;
            final String msg = "Added new track to muxer. Type: " + type.name() + " Track Id: " + Integer.toString(trackId);
        }
    }

    /**
     * Synchronized on the instance, so it cannot overlap writeSample, which locks the same
     * monitor.
     */
    public synchronized void release(Context context) {
        long audioTotalFrames, videoTotalFrames;

        // Close the output file descriptor if one is open.
        if (outputFd != null) {
            util.FileCloser.close(outputFd);
            outputFd = null;
        }

        // -2000 marks a released track
        synchronized (lock) {
            trackIds[MediaType.AUDIO.value] = -2000;
            trackIds[MediaType.VIDEO.value] = -2000;
            started = false;
            // A thread waiting in startMuxerIfReady wakes, finds started false and returns.
            lock.notify();
        }
        // Counts are read before stopping so the keep-or-delete decision below uses the totals
        // written so far.
        audioTotalFrames = frameCounts[MediaType.AUDIO.value];
        videoTotalFrames = frameCounts[MediaType.VIDEO.value];
        if (this.muxer != null) {
            try {
                // MediaMuxer.stop throws if the muxer never started or got no samples; errors are
                // logged only when frames were written, so an empty recording is released quietly.
                muxer.stop();
            } catch (Exception e) {
                if (audioTotalFrames > 0 || videoTotalFrames > 0) { // Only log if frames were written
                    Logger.logError("EncoderMuxer", "release", "Unexpected problem releasing muxer.", e);
                }
            }
            try {
                muxer.release();
            } catch (Exception e) {
                if (audioTotalFrames > 0 || videoTotalFrames > 0) { // Only log if frames were written
                    Logger.logError("EncoderMuxer", "release", "Unexpected problem releasing muxer.", e);
                }
            }
            muxer = null;

            // The recording is deleted when a stop was requested or when too few
            // frames were encoded for it to be usable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (stopRequested) {
                    Import.MediaStorage.deleteStorageEntry(context, options.recordingSource);
                } else {
                    if (options.videoOnly) {
                        if (videoTotalFrames < 3) {
                            Import.MediaStorage.deleteStorageEntry(context, options.recordingSource);
                        }
                    } else {
                        // For example, 2 video and 500 audio frames delete the recording, while 3
                        // video and 1 audio frame keep it.
                        if (videoTotalFrames < 3 || audioTotalFrames == 0) {
                            Import.MediaStorage.deleteStorageEntry(context, options.recordingSource);
                        }
                    }
                }
            } else {
                if (stopRequested) {
                    options.outputFileProvider.finish(true);
                } else {
                    if (options.videoOnly) {
                        if (videoTotalFrames < 3) {
                            options.outputFileProvider.finish(true);
                        }
                    } else {
                        if (videoTotalFrames < 3 || audioTotalFrames == 0) {
                            options.outputFileProvider.finish(true);
                        }
                    }
                }
            }
        }

        final String msg = "Total encoded Video frames: " + Long.toString(videoTotalFrames);
        final String msg2 = "Total encoded Audio frames: " + Long.toString(audioTotalFrames);

        // Reset after the decision so a later release on this instance sees zero frames.
        frameCounts[MediaType.AUDIO.value] = 0;
        frameCounts[MediaType.VIDEO.value] = 0;

        // Wake a waiting thread
        synchronized (lock) {
            // Since notify wakes only one thread, this second call lets another waiter on the
            // shared lock proceed too.
            lock.notify();
        }
    }

    public void startMuxerIfReady() {
        // Track ids are copied under the lock, but the start decision below is made outside it on
        // these copies.
        int videoTrackId = 0;
        int audioTrackId = 0;
        synchronized (lock) {
            if (started)
            {
                return;                  // Already started
            }
            audioTrackId = trackIds[MediaType.AUDIO.value];
            videoTrackId = trackIds[MediaType.VIDEO.value];
            if ((audioTrackId == -2000) ||
                    (videoTrackId == -2000))
            {
                return;                  // Already released
            }
        }
        // In video-only mode a missing video track returns at once without waiting.
        if (this.options.videoOnly)
        {
            if (videoTrackId != -1000)
            {
                synchronized (lock)
                {
                    muxer.start();
                    started = true;
                    lock.notify();
                }
            }
        }
        else
        {
            if (videoTrackId != -1000 && audioTrackId != -1000)
            {
                synchronized (lock)
                {
                    muxer.start();
                    started = true;
                    lock.notify();
                }
                final String msg = "Muxer started. [Audio: " + Integer.toString(trackIds[MediaType.AUDIO.value]) + "] [Video: " + Integer.toString(trackIds[MediaType.VIDEO.value]) + "]";
            }
            else    // Some tracks have not been added yet.  (Media format has not yet arrived).
            {
                // Waits once for a notify and then returns without retrying, so callers must call
                // again to start the muxer.
                try
                {
                    synchronized (lock)
                    {
                        // Skips the wait if a track was already released, since no later notify
                        // would be certain to arrive.
                        if (trackIds[MediaType.VIDEO.value] != -2000 && trackIds[MediaType.AUDIO.value] != -2000)
                            lock.wait();
                    }
                }
                catch (Exception e) { }
            }
        }
        // Only checked after a start; equal ids mean both media types were mapped onto one muxer
        // track.
        if (started && trackIds[MediaType.AUDIO.value] == trackIds[MediaType.VIDEO.value])
        {
            throw new IllegalStateException("video and audio track have same index: " + Integer.toString(trackIds[MediaType.VIDEO.value]));
        }
    }

    /**
     * This synchronizes on the instance, not on the shared lock, so it can run at the same time as
     * addTrack, but not at the same time as release.
     */
    synchronized void writeSample(MediaType type, ByteBuffer data, MediaCodec.BufferInfo bufferInfo)
    {
        // The started flag is not checked here, so samples should come only after
        // startMuxerIfReady has started the muxer.
        if(stopRequested) return;           // Stop is Requested

        // Samples for a track not yet added, or already removed or released, are dropped silently.
        if (trackIds[type.value] == -1000 || trackIds[type.value] == -2000)
        {
            final String msg = "Tried to write sample data to invalid track state. Type: " + type.name();
            return;
        }
        // Equal timestamps pass: with a last time of 1000, a sample at 999 is dropped and one at
        // 1000 is written.
        if (bufferInfo.presentationTimeUs < lastPresentationTimesUs[type.value])
        {
            final String msg = "Dropping frame. Type: " + type.name() + ". New presentationTimeUs < lastPresentationTimeUs";
            final String msg2 = "Buffer: " + Long.toString(bufferInfo.presentationTimeUs) + " Last: " + Long.toString(lastPresentationTimesUs[type.value]) + " Difference: " + Long.toString(lastPresentationTimesUs[type.value] - bufferInfo.presentationTimeUs);
            return;
        }
        muxer.writeSampleData(trackIds[type.value], data, bufferInfo);
        // Recorded only after a successful write, so dropped samples never move the ordering
        // limit.
        lastPresentationTimesUs[type.value] = bufferInfo.presentationTimeUs;
        frameCounts[type.value] += 1;
    }

    void removeTrack(MediaType type)
    {
        synchronized (lock)
        {
            int trackIndex = trackIds[type.value];
            final String msg = "Removing track. Type: " + type.name() + " Track Id: " + Integer.toString(trackIndex);
            // Makes startMuxerIfReady return early and writeSample drop samples of this type; no
            // waiter is notified.
            trackIds[type.value] = -2000;
        }
    }

    // Accessors
    int getTrackId(MediaType type) { return trackIds[type.value]; }
    /**
     * Stays 0 until the first sample of that type is written; release does not reset it.
     */
    long getLastPresentationTimeUs(MediaType type) { return lastPresentationTimesUs[type.value]; }
} // End of class EncoderMuxer
