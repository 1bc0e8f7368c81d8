/*
 * Enumerates the four combinations of dimming and fading; fromFlags maps two booleans to one.
 */
package com9;

public enum PopupAnimation {
  NONE,
  FADE,
  DIM,
  DIM_FADE;

  public static PopupAnimation fromFlags(final boolean dim, final boolean fade) {
    return dim && fade ? DIM_FADE : (dim && !fade) ? DIM : (!dim && fade) ? FADE : NONE;
  }

}
