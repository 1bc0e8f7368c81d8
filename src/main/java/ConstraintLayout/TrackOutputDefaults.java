/*
 * Forwards sample data to an ExoPlayer TrackOutput through both sampleData overloads, filling in 0
 * for the trailing sample-data part argument so callers supply only the source and length.
 */
package ConstraintLayout;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;
import java.io.InterruptedIOException;

public final class TrackOutputDefaults {
    /**
     * Write counterpart of readSampleData: takes bytes already held in a ParsableByteArray rather
     * than pulling them from a DataReader.
     */
    public static void writeSampleData(
            TrackOutput trackOutput, ParsableByteArray data, int length) {
        trackOutput.sampleData(data, length, 0);
    }

    /**
     * Returns the byte count the track output reports; when allowEndOfInput is true, an exhausted
     * input yields C.RESULT_END_OF_INPUT instead of an EOFException, per the TrackOutput contract.
     */
    public static int readSampleData(
            TrackOutput trackOutput,
            DataReader input,
            int length,
            boolean allowEndOfInput)
            throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException,
            RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException,
            EOFException, InterruptedIOException, java.io.IOException {
        return trackOutput.sampleData(
                input, length, allowEndOfInput, 0);
    }
}
