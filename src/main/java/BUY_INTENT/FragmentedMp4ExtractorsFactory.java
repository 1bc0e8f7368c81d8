package BUY_INTENT;

import ConstraintLayout.ExtractorsFactories;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

import java.util.List;
import java.util.Map;

/**
 * Yields a single fragmented MP4 extractor. The URI overload hands this factory to
 * ExtractorsFactories.
 */
public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {
  @Override
  public final Extractor[] createExtractors() {
    return new Extractor[] {new FragmentedMp4Extractor(
            )};
  }
  @Override
  public Extractor[] createExtractors(
      Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactories.createExtractorsFor(this, uri, responseHeaders);
  }
}
