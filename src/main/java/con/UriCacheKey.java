/*
 * Glide cache key made from a Uri path with content length, last-modified time and screen width,
 * so a change in any of them gives a different key.
 */
package con;

import android.net.Uri;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class UriCacheKey implements Key
{

  private final String key;

  public UriCacheKey(final Uri uri, final long contentLength, final long lastModified, final int screenWidth) {
    final String path = uri.getPath();
    if (IsfinaL.StringUtils.isBlank(path)) throw new IllegalArgumentException("Missing Uri path.");
    // For example, path /a/b.jpg, length 2048, modified 1700 and width 1080 give
    // /a/b.jpg_2048_1700_1080.
    key = path.concat("_").concat(String.valueOf(contentLength)).concat("_").concat(String.valueOf(lastModified)).concat("_").concat(String.valueOf(screenWidth));
  }

  @Override
  public boolean equals(Object object) {
    // Only the built strings are compared, so Uris that differ in scheme or host but share a path
    // and the numbers are equal.
    return (object instanceof UriCacheKey) && (key.compareTo(((UriCacheKey)object).key) == 0);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(key.getBytes());
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return key;
  }
}
