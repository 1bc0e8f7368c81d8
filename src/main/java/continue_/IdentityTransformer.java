package continue_;

import load.LoadOptions;

import resource.CachedResource;

/**
 * A transformer that returns the given resource unchanged.
 */
public class IdentityTransformer<Z> implements ResourceTransformer<Z, Z> {
    /**
     * One shared instance serves every type argument because it holds no state and never inspects
     * Z.
     */
    private static final IdentityTransformer<?> INSTANCE = new IdentityTransformer<>();

    /**
     * Returns the singleton instance of this class.
     *
     * @param <Z> The resource type, which the transformation leaves unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceTransformer<Z, Z> getInstance() {
        return (ResourceTransformer<Z, Z>) INSTANCE;
    }

    @Override
    public CachedResource<Z> transform(final CachedResource<Z> resource, final LoadOptions options) {
        // Returns the same object it receives, with no copy.
        return resource;
    }
}
