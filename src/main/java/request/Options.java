package request;

import data.Option;
import engine.LoadStrategy;

/**
 * Options builder with static factories that each start from a new instance.
 */
public class Options extends BaseOptions<Options> {

  /**
   * Each factory starts from new Options(), so no instance is reused between calls.
   */
  public static Options applyOf(Option options) {
    return new Options().apply(options);
  }

  public static Options forTypeOf(Class<?> type) {
    return new Options().forType(type);
  }

  public static Options strategyOf(LoadStrategy strategy) {
    return new Options().withStrategy(strategy);
  }
}
