package support;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the background services started in this process.
 */
public final class ServiceRegistry {
    private static final Set<String> services = Collections.synchronizedSet(new HashSet<>());

    public static void register(final String name) {
        services.add(name);
    }
}
