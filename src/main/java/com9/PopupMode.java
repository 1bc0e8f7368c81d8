/*
 * Modes for how a popup layer treats back presses and touches outside its content.
 */
package com9;

public enum PopupMode {
  BLOCK,
  DIALOG,
  OUTSIDE_ALLOW,
  OUTSIDE_DISMISS,
  OUTSIDE_DISMISS_ON_ANY
}
