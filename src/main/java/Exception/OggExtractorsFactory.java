/*
 * Supplies ExoPlayer with extractors limited to the Ogg container format. The no-argument overload
 * returns whatever OggExtractor.FACTORY creates, so sources built with this factory are parsed as
 * Ogg rather than probed across formats.
 */
package Exception;

import ConstraintLayout.ExtractorsFactories;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

import java.util.Map;

/**
 * ExoPlayer factory; the URI-aware overload defers to ExtractorsFactories and passes this
 * factory along.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return OggExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactories.createExtractorsFor(this, uri, map);
    }
}
