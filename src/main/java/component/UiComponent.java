package component;

/**
 * Marks a view that is one of the app's own UI components.
 */
public interface UiComponent {
}
