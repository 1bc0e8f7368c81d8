package com.elnedor.cp;

import android.content.Intent;

/**
 * Drains the media service's pending intents one by one, then stops the service once the queue is
 * empty.
 */
final class MediaWorker implements Runnable {
    /**
     * The extra that carries the work code: 1 stores a file, 2 removes a temporary file and 0
     * stops.
     */
    static final String EXTRA_WORK_CODE = "com.elnedor.intent.p";

    private final MediaService service;

    MediaWorker(final MediaService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            final Intent intent;
            synchronized (service.pendingIntents) {
                intent = service.pendingIntents.poll();
                if (intent == null) {
                    // Stops only when no newer start arrived meanwhile.
                    service.stopSelf(service.latestStartId.get());
                    return;
                }
            }
            MediaService.processIntent(intent.getIntExtra(EXTRA_WORK_CODE, 0), intent);
        }
    }
}
