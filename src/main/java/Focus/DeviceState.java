/*
 * Declares an empty final class with no fields or methods.
 */
package Focus;

public final class DeviceState {
}
