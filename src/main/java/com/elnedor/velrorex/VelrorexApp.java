package com.elnedor.velrorex;

import android.app.Application;

/**
 * The application object: answers whether the app is shutting down.
 */
public class VelrorexApp extends Application {

    /**
     * True once system.Terminate has begun shutting the app down.
     */
    public boolean isTerminating() {
        return system.Terminate.isTerminating();
    }

    public boolean isClosing() {
        return isTerminating();
    }
}
