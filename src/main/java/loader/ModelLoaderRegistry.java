/*
 * Finds the model loaders for a model object and keeps only those that accept it. Loaders are
 * looked up by the model's runtime class, built by the NativeOverlayLoader on the first request
 * for that class, and stored per class in a map cache. append registers a new factory and then
 * empties the whole cache, so later lookups rebuild their lists with the new entry. Methods that
 * touch the cache are synchronized on the registry, while the per-model filtering in
 * getModelLoaders runs outside the lock on the returned unmodifiable list.
 */
package loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry {
    private final ModelLoaderCache cache;
    private final NativeOverlayLoader loader;

    private static class ModelLoaderCache {
        /**
         * Keyed by the exact runtime class, so each subclass gets its own entry.
         */
        private final Map<Class<?>, CacheEntry<?>> entries;

        private static class CacheEntry<Model> {
            final List<ModelDataLoader<Model, ?>> loaders;

            public CacheEntry(List<ModelDataLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }

        ModelLoaderCache() {
            this.entries = new HashMap<>();
        }

        public <Model> List<ModelDataLoader<Model, ?>> get(Class<Model> modelClass) {
            CacheEntry<Model> entry = (CacheEntry<Model>) this.entries.get(modelClass);
            return entry == null ? null : entry.loaders;
        }

        public void clear() {
            this.entries.clear();
        }

        public <Model> void put(Class<Model> modelClass, List<ModelDataLoader<Model, ?>> loaders) {
            // Map.put returns any earlier entry, so putting the same class twice throws;
            // getLoadersForClass only puts after a miss while holding the registry lock.
            if (this.entries.put(modelClass, new CacheEntry<>(loaders)) != null) {
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
            }
        }
    }

    public ModelLoaderRegistry(Purchase.Pool<List<Throwable>> throwableListPool) {
        this(new NativeOverlayLoader(throwableListPool));
    }

    private ModelLoaderRegistry(NativeOverlayLoader loaderFactory) {
        this.cache = new ModelLoaderCache();
        this.loader = loaderFactory;
    }

    private static <A> Class<A> getClassOf(A model) {
        return (Class<A>) model.getClass();
    }

    private synchronized <A> List<ModelDataLoader<A, ?>> getLoadersForClass(Class<A> modelClass) {
        List<ModelDataLoader<A, ?>> loaders;
        loaders = this.cache.get(modelClass);
        if (loaders == null) {
            // The list is wrapped unmodifiable because the same list goes to every caller for this
            // class until the next append clears the cache.
            loaders = Collections.unmodifiableList(this.loader.buildLoaders(modelClass));
            this.cache.put(modelClass, loaders);
        }
        return loaders;
    }

    public <A> List<ModelDataLoader<A, ?>> getModelLoaders(A model) {
        List<ModelDataLoader<A, ?>> modelLoaders = getLoadersForClass(getClassOf(model));
        // Here no factory matches this class at all, which is reported apart from the case below,
        // where loaders exist but none accepts this particular model.
        if (modelLoaders.isEmpty()) {
            throw new image.LoadRegistry.MissingLoaderException(model);
        }
        int size = modelLoaders.size();
        // Starts as the shared empty list and allocates only at the first match; size - i is the
        // most that can still match, e.g. a first match at i = 2 of 5 gives capacity 3.
        List<ModelDataLoader<A, ?>> filteredLoaders = Collections.emptyList();
        boolean isEmpty = true;
        for (int i = 0; i < size; i++) {
            ModelDataLoader<A, ?> loader = modelLoaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }
                filteredLoaders.add(loader);
            }
        }
        if (filteredLoaders.isEmpty()) {
            throw new image.LoadRegistry.MissingLoaderException(model, modelLoaders);
        }
        return filteredLoaders;
    }

    public synchronized <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass, LoaderFactory<? extends Model, ? extends Data> factory) {
        this.loader.append(modelClass, dataClass, factory);
        // Clearing after the append means every class is rebuilt on its next lookup, including
        // classes the new factory does not touch.
        this.cache.clear();
    }

    public synchronized List<Class<?>> getHandledClasses(Class<?> modelClass) {
        return this.loader.getDataClasses(modelClass);
    }
}
