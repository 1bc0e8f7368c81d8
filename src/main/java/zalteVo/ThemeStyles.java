/*
 * Holds one fixed integer style constant.
 */
package zalteVo;

public final class ThemeStyles {

    public static final int DEFAULT_STYLE = 2131820579;
}
