package com.elnedor.cp;

import utils.AppUtils;

import Import.MediaStoreScanner;
import Import.StorageEntry;

import core.AppContext;

import app.log.Logger;
import support.ServiceRegistry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

// ------------------------------------------------------------------------------------------------
// Scans for file how can we modify it and store in media store
// ------------------------------------------------------------------------------------------------

public class MediaService extends Service {

    protected volatile ConcurrentLinkedQueue <Intent> pendingIntents = new ConcurrentLinkedQueue <Intent> (); // Not null
    private   volatile Thread      workerThread = null;
    protected volatile AtomicInteger        workerStartId;
    protected volatile AtomicInteger        latestStartId;

    public MediaService() {
        super();
        workerStartId = new AtomicInteger(-1); // No thread assigned
        latestStartId = new AtomicInteger(-1); // Not started
    }

    private static HashMap getSerializedExifTags (Intent intent, String filePath) {
        HashMap exifTagsMap = null;
        try {
            exifTagsMap = (HashMap)intent.getSerializableExtra("com.elnedor.intent.e");

            if (exifTagsMap == null || exifTagsMap.size() == 0) {
                return null;
            }

            boolean signedByGPS   = (exifTagsMap.get (Integer.valueOf(-777777777)) != null);
            boolean signedByMedia = (exifTagsMap.get (Integer.valueOf(-666666666)) != null);

            if (signedByGPS && !signedByMedia) {
                AppUtils.storeExifTags(filePath, exifTagsMap);
            } else {
                Logger.logTrace();
            }
        }
        catch (Exception e) {
            Logger.logError("MediaService", "getSerializedExifTags", "Failed to get serialized Exif tags.", e);
            return null;
        }
        return exifTagsMap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // No binding used.
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        Logger.logTrace();
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        Logger.logTrace();

        // Validation.
        if (intent == null) {
            Logger.log("MediaService", "onStartCommand", "Media service started with NULL Intent.");
        } else {
            // Add the new intent to the work queue and remember the latest start id.
            synchronized (pendingIntents) {
                latestStartId.set(startId); // Only mutated while holding the monitor.

                // Initialize app context, only if it is not initialized already.
                if (AppContext.getCurrent() == null) {
                    AppContext.setContext(getApplicationContext());
                    aUX.MemoryManager.initialize();
                    ServiceRegistry.register("MediaService");
                    Logger.logTrace();
                }

                // Add work to the pending queue.
                pendingIntents.offer(intent);

                // Start thread if needed.
                if (workerThread == null || !workerThread.isAlive()) {
                    workerThread = new Thread(new MediaWorker(this));

                    // Keeps track of the worker thread inside this service instance.
                    workerStartId.set(latestStartId.get()); // Only mutated while holding the monitor.

                    workerThread.setName ("media_service_worker");
                    workerThread.start();
                    Logger.logTrace();
                }

                // Validate if worker thread is still running.
                if (!pendingIntents.isEmpty() && !workerThread.isAlive()) {
                    Logger.log("MediaService", "processIntent", "Pool is not empty but background worker thread is not running.");
                }
            }
        }

        return super.onStartCommand (intent, flags, startId);
    }

    // ----------------------------------------
    // Processing
    // ----------------------------------------

    protected static void processIntent(int workCode, Intent intent) {
        if (workCode == 1) {
            // Scans for file how can we modify it and store on media store.
            Logger.logTrace();
            String filePath  = intent.getExtras().getString("com.elnedor.intent.f");
            long timeStamp   = Long.valueOf(intent.getExtras().getString("com.elnedor.intent.t"));
            int rotationAngle  = Integer.valueOf(intent.getExtras().getString("com.elnedor.intent.w"));
            int absoluteRotation    = Integer.valueOf(intent.getExtras().getString("com.elnedor.intent.h"));
            HashMap exifTags = getSerializedExifTags(intent, filePath);
            new MediaStoreScanner(AppContext.getCurrent(), new StorageEntry(AppContext.getCurrent(), filePath), timeStamp, rotationAngle, absoluteRotation, exifTags).execute();
        } else if (workCode == 2) {
            Logger.logTrace();
            String filePath = intent.getExtras().getString("com.elnedor.intent.f");
            AppUtils.removeTempFile(AppContext.getCurrent(), filePath);
        } else if (workCode == 0) {
            // Stop request.
            Logger.logStop();
        }
    }
}
