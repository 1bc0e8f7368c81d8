package post;

import options.LaunchOptions;

public abstract class ResultLauncher<I> {

    /**
     * Shorthand for launching with no LaunchOptions.
     */
    public void launch(I input) {
        launch(input, null);
    }

    public abstract void launch(I input, LaunchOptions options);

    public abstract void unregister();

}
