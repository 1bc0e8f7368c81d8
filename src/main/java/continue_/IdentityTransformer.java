package continue_;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * A transformer that returns the given resource unchanged.
 */
public class IdentityTransformer<Z> implements ResourceTranscoder<Z, Z> {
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
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transcode(final Resource<Z> resource, final Options options) {
        // Returns the same object it receives, with no copy.
        return resource;
    }
}
