/*
 * Reports response headers for an ExoPlayer DataSource; the result is always an immutable empty
 * map, whatever source is passed.
 */
package Gallery;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.Map;

public final class ResponseHeaders {

    public static Map getResponseHeaders(
            DataSource dataSource) {
        return Collections.emptyMap();
    }
}
