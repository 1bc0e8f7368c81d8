package layout;

public final class LayoutParamsHolder {
}
