/*
 * Provides one shared Glide key whose updateDiskCacheKey adds nothing to the digest; the private
 * constructor leaves getInstance as the only source.
 */
package app.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key
{
  private static final EmptySignature instance = new EmptySignature();

  private EmptySignature()
  {
  }

  public static EmptySignature getInstance()
  {
    return instance;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) { }

  public String toString()
  {
    return "EmptySignature";
  }
}
