/*
 * An ExtractorsFactory that never supplies extractors: both overloads end in an empty array, since
 * the Uri and map variant routes back through the no-argument one.
 */
package ConstraintLayout;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class EmptyExtractorsFactory implements ExtractorsFactory
{
    @Override
    public final Extractor[] createExtractors()
    { return ExtractorsFactories.createEmptyExtractors(); }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map)
    { return ExtractorsFactories.createExtractorsFor(this, uri, map); }
}
