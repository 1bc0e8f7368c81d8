package ReadString;

/**
 * What the media grid asks its screen while binding cells.
 */
public interface GridListener {

    boolean isSelectionEnabled();

    boolean getMelriTor();
}
