/*
 * Parses strings to int, double or long. The caller's default is returned when the text is empty
 * by StringUtils.isEmpty or fails to parse, and parse failures are logged.
 */
package mitaFen;

import IsfinaL.StringUtils;

import app.log.Logger;

public final class ObjectUtils {

 /**
  * For example, "12" with default 0 gives 12, while "1.5" logs a failure and gives 0.
  */
 public static int toIntOr(final String text, final int defaultValue) {
  int value = defaultValue;
  if(!StringUtils.isEmpty(text)) {
   try {
    value = Integer.parseInt(text);
   } catch(NumberFormatException exception) {
    Logger.logError(
     "ObjectUtils", "toInteger",
     "Invalid integer value.", exception);
   }
  }
  return value;
 }

 public static double toDoubleOr(final String text, final double defaultValue) {
  double value = defaultValue;
  if(!StringUtils.isEmpty(text)) {
   try {
    value = Double.parseDouble(text);
   } catch(NumberFormatException exception) {
    Logger.logError(
     "ObjectUtils", "toDouble",
     "Invalid double value.", exception);
   }
  }
  return value;
 }

 /**
  * Boxed form of toLongOr, so a null default can stand for a missing value.
  */
 public static Long toLongOr(final String text, final Long defaultValue) {
  if(StringUtils.isEmpty(text)) {
   return defaultValue;
  }
  try {
   // The parsed primitive is autoboxed; a null default is returned only for empty or invalid text.
   return Long.parseLong(text);
  } catch(NumberFormatException exception) {
   Logger.logError(
    "ObjectUtils", "toLong",
    "Invalid long value.", exception);
   return defaultValue;
  }
 }

 /**
  * Text outside the long range, such as "9223372036854775808", throws NumberFormatException and
  * yields the default.
  */
 public static long toLongOr(final String text, final long defaultValue) {
  long value = defaultValue;
  if(!StringUtils.isEmpty(text)) {
   try {
    value = Long.parseLong(text);
   } catch(NumberFormatException exception) {
    Logger.logError(
     "ObjectUtils", "toLong",
     "Invalid long value.", exception);
   }
  }
  return value;
 }
}
