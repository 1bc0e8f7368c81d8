package post;

import androidx.core.app.ActivityOptionsCompat;

public abstract class ResultLauncher<I> {

    public void launch(I input) {
        // Launches with null options.
        launch(input, null);
    }

    public abstract void launch(I input, ActivityOptionsCompat options);

    public abstract void unregister();

}
