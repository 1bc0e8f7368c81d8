package loader;

// Loader that hands the model itself back as its data.
public class IdentityModelLoader<Model> implements ModelDataLoader<Model, Model> {
    /**
     * The loader has no fields, so this one object serves every model type through the unchecked
     * cast in getInstance.
     */
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    public static class EmptyModelLoaderFactory<Model> implements LoaderFactory<Model, Model> {
        private static final EmptyModelLoaderFactory<?> INSTANCE = new EmptyModelLoaderFactory<>();

        @Deprecated
        public EmptyModelLoaderFactory() {
        }

        @Override
        public ModelDataLoader<Model, Model> build(NativeOverlayLoader multiFactory) {
            // Every build returns the same shared loader; the multiFactory argument is ignored.
            return IdentityModelLoader.getInstance();
        }

        public static <T> EmptyModelLoaderFactory<T> get() {
            return (EmptyModelLoaderFactory<T>) INSTANCE;
        }
    }

    /**
     * Hands the model to the callback synchronously, on the calling thread. There is nothing to
     * release or cancel.
     */
    private static class ModelFetcher<Model> implements Viewfinder.DataProvider<Model> {
        private final Model model;

        ModelFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(image.LoadPriority priority, Viewfinder.DataProvider.Callback<? super Model> callback) {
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
            // Reports the model's runtime class, which may be a subclass of Model.
            return (Class<Model>) this.model.getClass();
        }

        @Override
        public load.DataOrigin getDataSource() {
            return load.DataOrigin.LOCAL;
        }
    }

    @Deprecated
    public IdentityModelLoader() {
    }

    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public ModelDataLoader.LoadEntry<Model> buildLoadData(Model model, int width, int height, load.LoadOptions options) {
        // The key wraps the model itself. Width, height and options do not change the result.
        return new ModelDataLoader.LoadEntry<>(new key.ModelKey(model), new ModelFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }
}
