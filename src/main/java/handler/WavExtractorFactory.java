/*
 * Gives ExoPlayer WAV extractors: the no-argument form returns the library WAV factory's
 * extractors, and the URI-aware form hands off to a shared helper.
 */
package handler;

import ConstraintLayout.ExtractorsFactories;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;

import java.util.Map;

public final class WavExtractorFactory implements ExtractorsFactory
{
    @Override
    public final Extractor[] createExtractors()
    {
        return WavExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map)
    {
        // Passes this factory plus the URI and the response headers map to ExtractorsFactories,
        // which builds the result.
        return ExtractorsFactories.createExtractorsFor(this, uri, map);
    }
}
