/*
 * Offers one static method accepting a BinarySearchSeeker timestamp seeker, with an empty body.
 */
package ConstraintLayout;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class TimestampSeekerUtils {

    public static void setTimestampSeeker(BinarySearchSeeker.TimestampSeeker timestampSeeker) {}
}
