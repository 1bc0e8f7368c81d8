/*
 * Lists two capture kinds, video and GIF, as plain constants.
 */
package LoCal;

public enum CaptureType {
    VIDEO,
    GIF
}
