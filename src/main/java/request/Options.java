package request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Options builder with static factories that each start from a new instance.
 */
public class Options extends BaseRequestOptions<Options> {

  /**
   * Each factory starts from new Options(), so no instance is reused between calls.
   */
  public static Options applyOf(BaseRequestOptions<?> options) {
    return new Options().apply(options);
  }

  public static Options forTypeOf(Class<?> type) {
    return new Options().decode(type);
  }

  public static Options strategyOf(DiskCacheStrategy strategy) {
    return new Options().diskCacheStrategy(strategy);
  }
}
