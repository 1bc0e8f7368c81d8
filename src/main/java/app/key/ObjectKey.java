/*
 * Wraps any non-null object as a Glide key. Equality and hash come from the wrapped object, and
 * the disk cache digest gets the bytes of its toString in Key.CHARSET.
 */
package app.key;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
  private final Object object;

  public ObjectKey(Object object)
  {
    this.object = Preconditions.checkNotNull(object);
  }

  public boolean equals(Object o)
  {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey)o;
      return object.equals(other.object);
    }
    return false;
  }

  public void updateDiskCacheKey(MessageDigest messageDigest)
  {
    // Two unequal objects that print the same string feed identical bytes to the digest.
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  public int hashCode()
  {
    return object.hashCode();
  }

  public String toString()
  {
    return "ObjectKey{object=" + object + '}';
  }
}
