/*
 * The four flash settings; the constants carry no extra data.
 */
package TextUtils;

public enum FlashMode {
    OFF,
    TORCH,
    NORMAL,
    VIRTUAL
}
