/*
 * Plays two sound effects, shutter and save, through one SoundPool. Loading and release go through
 * a dedicated serial executor, so they never overlap and run in call order. Play runs on the
 * caller's thread and reads the pool through a volatile field. The stream ID from each successful
 * play is kept so that release can stop those streams before freeing the pool.
 */
package filter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Process;
import android.util.SparseIntArray;

import com.elnedor.cp.R;

import app.log.Logger;

public final class SoundsManager {

    /**
     * Maps raw resource IDs to loaded sound IDs. start fills it and release clears it.
     */
    private static final SparseIntArray soundIds = new SparseIntArray(2);
    /**
     * Latest stream ID returned by play, per sound ID. Guarded by itself.
     */
    private static final SparseIntArray streamIds = new SparseIntArray(2);
    private static final SerialExecutor executor = new SerialExecutor("sounds");

    private static volatile SoundPool soundPool;
    private static volatile int saveSoundId;
    private static volatile int shutterSoundId;
    private static volatile boolean muted;

    public static void playSave() {
        play(saveSoundId);
    }

    public static void playShutter() {
        play(shutterSoundId);
    }

    public static void releaseAsync() {
        // A quick check on the caller's thread. The queued release checks the pool again when it
        // runs.
        if (soundPool == null) {
            return;
        }
        Runnable runnable = () -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            release();
        };
        executor.execute(runnable);
    }

    private static void play(int soundId) {
        if (muted) {
            return;
        }
        // Copied to a local, so a concurrent release that nulls the field cannot change the pool
        // between the null check and the call.
        SoundPool sounds = soundPool;
        if (sounds == null) {
            return;
        }
        try {
            int priority = 1;
            int streamId = sounds.play(soundId, 1f, 1f, priority, 0, 1f);
            // SoundPool.play returns 0 when it starts no stream, so only real streams are
            // recorded. A later play of the same sound overwrites the earlier stream ID.
            if (streamId != 0) {
                synchronized (streamIds) {
                    streamIds.put(soundId, streamId);
                }
            }
        } catch (Throwable e) {
            Logger.logError("SoundsManager", "playAudio", "Unexpected problem.", e);
        }
    }

    private static void start(Context context) {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Releasing first lets load be called again without keeping the previous pool alive.
            release();
            final SoundPool pool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            final int maxPriority = 1;
            shutterSoundId = pool.load(context, R.raw.shutter, maxPriority);
            saveSoundId = pool.load(context, R.raw.save, maxPriority);
            // Published after both sound IDs are assigned. Because the fields are volatile, a play
            // that sees the new pool also sees both IDs.
            soundPool = pool;
            soundIds.put(R.raw.shutter, shutterSoundId);
            soundIds.put(R.raw.save, saveSoundId);
        } catch (Throwable e) {
            Logger.logError("SoundsManager", "start", "Unexpected problem.", e);
        }
    }

    public static void load(Context context) {
        Runnable runnable = () -> start(context);
        executor.execute(runnable);
    }

    private static void release() {
        try {
            SoundPool sounds = soundPool;
            if (sounds == null) {
                return;
            }
            // Streams are stopped while the pool that owns them is still alive.
            stopAll();
            sounds.release();
            soundIds.clear();
        } catch (Throwable e) {
            Logger.logError("SoundsManager", "release", "Unexpected problem.", e);
        } finally {
            // Cleared in finally, so even a failed release leaves play with no pool to use.
            soundPool = null;
        }
    }

    public static void setMuted(boolean bMuted) {
        muted = bMuted;
    }

    private static void stopAll() {
        SoundPool sounds = soundPool;
        if (sounds == null) {
            return;
        }
        try {
            synchronized (streamIds) {
                final int count = streamIds.size();
                for (int index = 0; index < count; ++index) {
                    // Only the latest stream per sound is kept, so only that one is stopped for
                    // each sound.
                    sounds.stop(streamIds.valueAt(index));
                }
                streamIds.clear();
            }
        } catch (Throwable e) {
            Logger.logError("SoundsManager", "cancel", "Unexpected problem.", e);
        }
    }

}
