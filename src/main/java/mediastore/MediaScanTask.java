/*
 * Runs one MediaScannerConnection scan of a MediaStore Uri and blocks until the scanner reports
 * back or about 4.9 seconds pass. scan() resets the result, rejects non-MediaStore Uris, sends the
 * pre-Q broadcast, then connects with this object as client. onMediaScannerConnected requests a
 * scan of the Uri's path; onScanCompleted disconnects, records the Uri or a failure and notifies
 * observers. The two volatile fields hand results to the polling thread, and the callbacks throw
 * unless scan() has set up the connection first.
 */
package mediastore;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import storage.StorageUtils;
import isInterface.TimedWait;
import app.log.LogMessage;
import app.log.Logger;

final class MediaScanTask implements MediaScannerConnection.MediaScannerConnectionClient {

    // Intermediate local result
    private volatile Uri scannedUri;

    // State
    private MediaScannerConnection scanner;
    private LogMessage logMessage;
    /**
     * Set by either callback when the scan cannot produce a Uri; like a non-null scannedUri, it
     * ends the polling loop before the timeout.
     */
    private volatile boolean scanFailed;

    private final base.AppContextHolder context;
    private final media.MediaTypes.MediaType mediaFormat;
    private final Uri uri;

    MediaScanTask(final base.AppContextHolder context, final Uri toScanUri,
                  final media.MediaTypes.MediaType mediaFormat) {
        this.context = context;
        this.uri = toScanUri;
        this.mediaFormat = mediaFormat;
    }

    /**
     * Broadcast failures are only logged, so the connection-based scan still goes ahead.
     */
    private void sendScanBroadcast() {
        // The broadcast is only sent below Android Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }

        try {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            context.appContext.sendBroadcast(scanIntent);
        } catch (Exception e) {
            Logger.logError("MediaScanExecutor", "broadcast", "Unexpected problem.", e);
        }
    }

    /**
     * Polls on a one-thread pool so get() can bound the wait at 4900 ms. On timeout or a polling
     * exception the task is cancelled with interrupt, which breaks waitForScan's loop, and the
     * scanner is disconnected. shutdownNow runs in every case, including when get() is interrupted
     * and InterruptedException propagates to scan().
     */
    private void waitForCompletion() throws InterruptedException {
        Callable<Boolean> waitTimer = () -> waitForScan();
        FutureTask<Boolean> waitTimerTask = new FutureTask<>(waitTimer);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        try {
            executor.execute(waitTimerTask);
            waitTimerTask.get(4900L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | TimeoutException e) {
            Logger.logError("MediaScanExecutor", "waitForCompletion",
                    "Timeout waiting for new media scan completion.", e);
            waitTimerTask.cancel(true);
            scanner.disconnect();
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Always returns TRUE; the value only signals completion. The interrupt check lets
     * cancel(true) or shutdownNow stop the loop.
     */
    private Boolean waitForScan() {
        // Poll until a scan result or a failure has been recorded.
        while (scannedUri == null && !scanFailed) {
            TimedWait.waitFor(100L);

            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }

        return Boolean.TRUE;
    }

    //--Media Scanner Connection Client methods------------------------------------------------------

    @Override
    public void onMediaScannerConnected() {
        if (logMessage == null || scanner == null) {
            throw new IllegalStateException("Instance not executed.");
        }
        logMessage.append("MediaScanner connected");

        String path = uri.getPath();

        try {
            // A null MIME type leaves the scanner to infer the type from the file extension.
            scanner.scanFile(path, null);
        } catch (IllegalStateException e) {
            Logger.logError("MediaScanExecutor", "onMediaScannerConnected",
                    "Unexpected problem.", e);
            // note the failure but don't wait here
            scanFailed = true;
            scanner.disconnect();
        }
    }

    @Override
    public void onScanCompleted(final String path, final Uri scannedUri) {
        if (logMessage == null || scanner == null) {
            throw new IllegalStateException("Instance not executed.");
        }

        // cleanup
        scanner.disconnect();
        logMessage.append("MediaScanner disconnected");

        // A null Uri from the scanner counts as failure, so scan() returns null.
        if (scannedUri == null) {
            // scan failure
            scanFailed = true;
        } else {
            scannedUri.toString();

            // save scanned Uri locally
            this.scannedUri = scannedUri;

            // notify observers
            ContentResolver contentResolver = context.appContext.getContentResolver();
            // scannedUri is already stored, so the waiting scan() may return while observers are
            // still being notified.
            contentResolver.notifyChange(scannedUri, null);

            // If HEIF, a generic file format without scoped storage, is scanned, notify observers.
            if (mediaFormat == media.MediaTypes.HEIF
                    && !StorageUtils.isScopedStorageEnabled()) {
                // Only for HEIF without scoped storage, the same case in which
                // buildMediaUri picks FILES_URI.
                contentResolver.notifyChange(MediaStoreUris.NEW_MEDIA_URI, null);
            }
        }

        logMessage.getWeight();
    }

    // Executes media scan operation
    Uri scan() throws InterruptedException {
        // Reset so a repeated call cannot return a result or failure left by an earlier run.
        scannedUri = null;
        scanFailed = false;

        // Only content Uris under the MediaStore authority are scanned; others yield null with no
        // broadcast or connection.
        if (!MediaStoreUris.isMediaUri(uri)) {
            Uri invalidUri = uri;
            invalidUri.toString();
            return null;
        }

        sendScanBroadcast();

        // Start the connection.
        scanner = new MediaScannerConnection(context.appContext, this);

        logMessage = new LogMessage("MediaScanExecutor", "execute");

        // The operation is asynchronous and uri is unavailable here. Wait for
        // 'onScanComplete()' or a timeout.
        scanner.connect();
        // If the wait times out before a callback stores a Uri, null is returned, which
        // MediaStoreWriter's post-scan action treats as a failed attempt and retries.
        waitForCompletion();

        return scannedUri;
    }
}
