/*
 * Glide model-loading path that returns each model unchanged as its own data. The factory always
 * builds the one shared loader, which wraps the model in a fetcher keyed by an ObjectKey of the
 * model. The fetcher hands that same object back when asked for data, so nothing is read and
 * cleanup and cancel have no work to do.
 */
package loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

// Loader that hands the model itself back as its data.
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * One shared instance serves every Model type and holds no state, so the unchecked cast in
     * getInstance only changes the static type.
     */
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    public static class EmptyModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final EmptyModelLoaderFactory<?> INSTANCE = new EmptyModelLoaderFactory<>();

        @Deprecated
        public EmptyModelLoaderFactory() {
        }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is ignored, and every build returns the same shared loader rather than
            // a new one.
            return IdentityModelLoader.getInstance();
        }

        @Override
        public void teardown() {
        }

        public static <T> EmptyModelLoaderFactory<T> get() {
            return (EmptyModelLoaderFactory<T>) INSTANCE;
        }
    }

    private static class ModelFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        ModelFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Model> callback) {
            // The callback fires on the calling thread before loadData returns, so no work is left
            // pending for cancel to stop.
            callback.onDataReady(this.model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public java.lang.Class<Model> getDataClass() {
            // The class comes from the runtime object, so it is the model's concrete class rather
            // than the declared Model type.
            return (Class<Model>) this.model.getClass();
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    @Deprecated
    public IdentityModelLoader() {
    }

    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public ModelLoader.LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // The cache key is an ObjectKey around the model, so models that are equal by equals and
        // hashCode share cached results; width, height and options play no part.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ModelFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }
}
