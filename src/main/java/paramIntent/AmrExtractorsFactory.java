/*
 * Gives ExoPlayer extractors for AMR audio: the no-argument call returns what AmrExtractor's own
 * factory makes, and the URI and headers overload is handed to
 * ExtractorsFactories.createExtractorsFor with this factory.
 */
package paramIntent;

import ConstraintLayout.ExtractorsFactories;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;

import java.util.Map;

public final class AmrExtractorsFactory implements ExtractorsFactory {
    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return AmrExtractor.FACTORY.createExtractors();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactories.createExtractorsFor(this, uri, map);
    }
}
