/*
 * Static helpers used by EmptyExtractorsFactory: one builds a fresh zero-length extractor array,
 * and the other ignores its Uri and map and asks the given factory for its no-argument extractors.
 */
package ConstraintLayout;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class ExtractorsFactories {
    static {
        ExtractorsFactory factory = ExtractorsFactory.EMPTY;
    }

    public static Extractor[] createEmptyExtractors() {
        return new Extractor[0];
    }

    public static Extractor[] createExtractorsFor(
            ExtractorsFactory extractorsFactory, Uri uri, Map map) {
        return extractorsFactory.createExtractors();
    }
}
