/*
 * Focus modes numbered 0 to 7 in declaration order, with the number in the public value field.
 */
package TextUtils;

public enum FocusMode {
    NONE(0),
    AUTO(1),
    MACRO(2),
    INFINITY(3),
    CONTINOUS_PICTURE(4),
    CONTINOUS_VIDEO(5),
    PREFOCUS(6),
    MANUAL(7);

    public final int value;

    FocusMode(int pValue) {
        value = pValue;
    }

}
