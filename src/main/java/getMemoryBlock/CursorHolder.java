/*
 * Owns one MediaCursor wrapped around an Android Cursor and answers questions about it. close
 * shuts the wrapper and drops it, so later getCursor returns null and isEmpty returns true.
 * release shuts it but keeps the reference.
 */
package getMemoryBlock;

import android.database.Cursor;

import Parcel.MediaCursor;

public final class CursorHolder {
   private MediaCursor cursorWrapper;

   public CursorHolder(Cursor cursor) {
      this.cursorWrapper = new MediaCursor(cursor);
   }

   public Cursor getCursor() {
      MediaCursor wrapper = this.cursorWrapper;
      return wrapper == null ? null : wrapper.getCursor();
   }

   public void close() {
      MediaCursor wrapper = this.cursorWrapper;
      if (wrapper != null && wrapper.isOpen()) {
         this.cursorWrapper.close();
      }

      this.cursorWrapper = null;
   }

   public void release() {
      MediaCursor wrapper = this.cursorWrapper;
      if (wrapper != null && wrapper.isOpen()) {
         this.cursorWrapper.close();
      }

   }

   /**
    * Counts as empty when the wrapper is gone, closed, or reports zero rows.
    */
   public boolean isEmpty() {
      MediaCursor wrapper = this.cursorWrapper;
      boolean empty;
      if (wrapper != null && wrapper.isOpen()) {
         wrapper = this.cursorWrapper;
         if (wrapper.getCount() != 0) {
            empty = false;
            return empty;
         }
      }

      empty = true;
      return empty;
   }
}
