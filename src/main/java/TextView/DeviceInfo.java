package TextView;

/**
 * Methods for getting information about the device this application is running on.
 */
@SuppressWarnings("WeakerAccess")
final class DeviceInfo
{
    /**
     * Returns the number of processors/cores available on this device.
     *
     * @return The number of available processors/cores.
     */
    static int getProcessorCount()
    {
        // Always at least one, and the value can change between calls.
        return Runtime.getRuntime().availableProcessors();
    }
}
