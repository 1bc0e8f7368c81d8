/*
 * Watches MediaStore for image, video and file changes and reports each one to a single listener
 * on the main thread as code 0 or 1. start creates a background HandlerThread, and its looper
 * receives ContentObserver callbacks. The observer classifies each changed URI and posts a message
 * to a main-looper Handler, and handleMessage passes the message's code to the listener. One lock
 * guards the shared state, so a second start before stop does nothing.
 */
package TallaRex;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import base.AppContextHolder;

import localObject1.AppInfo;

import app.log.Logger;

import mediastore.MediaStoreUris;

public final class MediaStoreWatcher implements Handler.Callback {
    private final AppContextHolder contextHolder;
    private ChangeObserver observer;
    private MediaStoreListener listener;
    private final Object lock = new Object();
    /**
     * The handler is bound to the main looper, so listener callbacks run on the main thread no
     * matter which thread saw the change.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private HandlerThread handlerThread;

    public interface MediaStoreListener {
        void onMediaChanged(int i);
    }

    public MediaStoreWatcher(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public void stop() {
        synchronized (this.lock) {
            // The listener is cleared first, under the lock, so a message already queued on the
            // main thread finds null in handleMessage and is dropped.
            this.listener = null;
            if (this.handlerThread != null) {
                // quitSafely exists from API 18 on and lets messages that are already due run
                // before the looper stops. Older releases fall back to quit.
                if (Build.VERSION.SDK_INT >= 18) {
                    this.handlerThread.quitSafely();
                } else {
                    this.handlerThread.quit();
                }
                this.handlerThread = null;
            }
            if (this.observer != null) {
                this.observer.unregister();
                this.observer = null;
            }
        }
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onMediaChanged(message.what);
            }
        }
        return true;
    }

    public void start(MediaStoreListener listener) {
        synchronized (this.lock) {
            // Only the first start after construction or after stop takes effect, and a later
            // listener is ignored until stop runs.
            if (this.handlerThread == null) {
                this.listener = listener;
                this.handlerThread = new HandlerThread("media_store_observer", 10);
                this.handlerThread.start();
                // The observer's callbacks run on this thread's looper, so the query in isLocal
                // runs there and not on the main thread.
                this.observer = new ChangeObserver(this.contextHolder, this.handlerThread.getLooper());
                this.observer.register(this.handler);
            }
        }
    }

    private static final class ChangeObserver extends ContentObserver {
        private static final String TAG = ("MediaStoreObserver" + ".Observer");
        private final String[] projection;
        private final ContentResolver resolver;
        private final String selection;
        private final String[] selectionArgs;
        private Handler handler;

        ChangeObserver(AppContextHolder contextHolder, Looper handlerLooper) {
            super(new Handler(handlerLooper));
            this.resolver = contextHolder.appContext.getContentResolver();
            this.projection = new String[]{"_id"};
            // Selects rows whose bucket display name matches the app name. With this argument,
            // LIKE matches the whole name unless the name contains % or _.
            this.selection = "bucket_display_name LIKE ?";
            this.selectionArgs = new String[]{AppInfo.getAppName()};
        }

        private boolean isLocal(Uri imageUri) {
            Cursor cursor = null;
            try {
                cursor = this.resolver.query(imageUri, this.projection, this.selection, this.selectionArgs, null);
                // An item counts as local only when the query on the changed URI returns exactly
                // one row. A collection URI that matches several rows, or none, gives false, and a
                // query error is logged and treated as local.
                return cursor != null && cursor.getCount() == 1;
            } catch (Exception ex) {
                Logger.logError(TAG, "isLocal", "Unexpected problem.", ex);
                return true;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        /**
         * Returns true, so changes made by this same process are reported as well.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        void register(Handler handler) {
            // A non-null handler marks the observer as registered, so repeated calls never
            // register it twice.
            if (this.handler == null) {
                // Images, video and files are watched with descendants. The deleted and new-media
                // URIs below are watched only at their exact URI.
                this.resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
                this.resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this);
                this.resolver.registerContentObserver(MediaStoreUris.FILES_URI, true, this);
                this.resolver.registerContentObserver(MediaStoreUris.DELETED_URI, false, this);
                this.resolver.registerContentObserver(MediaStoreUris.NEW_MEDIA_URI, false, this);
                this.handler = handler;
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Local copy, since unregister() may clear the field concurrently
            Handler handler = this.handler;
            if (handler != null && uri != null) {
                // removeMessages before each send collapses a burst of changes into at most one
                // pending message per code. The deleted URI triggers both codes, with 1 sent
                // before 0.
                if (uri.compareTo(MediaStoreUris.DELETED_URI) == 0) {
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(0);
                } else if (uri.compareTo(MediaStoreUris.NEW_MEDIA_URI) == 0) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                } else if (MediaStoreUris.getMatchType(uri) != -1) {
                    // getMatchType's -1 marks an unrecognised URI, which is ignored. A changed
                    // item in the app's bucket posts 0, and any other matched URI posts 1, for
                    // example a photo saved to a different folder.
                    int msg = isLocal(uri) ? 0 : 1;
                    handler.removeMessages(msg);
                    handler.sendEmptyMessage(msg);
                }
            }
        }

        void unregister() {
            // Clearing the handler before unregistering stops later callbacks from posting, and a
            // second call does nothing.
            if (this.handler != null) {
                this.handler = null;
                this.resolver.unregisterContentObserver(this);
            }
        }
    }
}
