package diagnostics;

import app.log.Logger;

/**
 * Collects a description of the held camera for the debug log.
 */
public final class CameraDiagnostics {
    private static final CameraDiagnostics instance = new CameraDiagnostics();

    public static CameraDiagnostics getInstance() {
        return instance;
    }

    /**
     * Logs the configured and default parameters of the held camera.
     */
    public void collect() {
        Logger.log(legacy.LegacyParameters.getFlattenedParameters(true));
    }
}
