/*
 * Keeps the application context of any context, using the context itself when it already is the
 * Application.
 */
package base;

import android.app.Application;
import android.content.Context;

public final class AppContextHolder {
 
 public final Context appContext;

 public AppContextHolder(final Context context) {
  final Context ctx;
  if(!(context instanceof Application)) {
   ctx = context.getApplicationContext();
  } else {
   ctx = context;
  }
  appContext = ctx;
 }
 
}
