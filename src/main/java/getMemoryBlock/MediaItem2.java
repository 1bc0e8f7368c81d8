/*
 * Builds a snapshot of one media row read from a MediaCursor: bucket id and label, media type,
 * content Uri, orientation, modification time and size. fromCursor moves the cursor to the
 * requested row and builds the item there. It prefers a label from the supplied bucket map and
 * falls back to the bucket name stored with the media. equals and hashCode use only the bucket id,
 * name, orientation, date and size.
 */
package getMemoryBlock;

import android.net.Uri;

import java.util.Map;

import app.style.IconStyles;
import media.MediaTypes;
import IsfinaL.StringUtils;
import Parcel.MediaCursor;
import mediastore.MediaStoreUris;

public final class MediaItem2 {
   public final String bucketId;
   public final String bucketDisplayName;
   public final boolean isLocation;
   public final MediaTypes.MediaType mediaType;
   public final Uri uri;
   public final int orientation;
   public final long dateModified;
   public final long size;

   private MediaItem2(String bucketId, String bucketDisplayName, MediaTypes.MediaType mediaType, Uri uri, int orientation, long dateModified, long size) {
      super();
      this.bucketId = bucketId;
      this.bucketDisplayName = bucketDisplayName;
      // True only for the exact id "loc". The id is never null here, because fromCursor passes ""
      // for blank ids.
      this.isLocation = "loc".equals(bucketId);
      this.mediaType = mediaType;
      this.uri = uri;
      this.orientation = orientation;
      this.dateModified = dateModified;
      this.size = size;
   }

   /**
    * Calls lock the class and run one at a time. Each one moves the cursor to the requested row,
    * and the cursor is left there afterwards. A negative position throws; a closed cursor or a
    * failed moveToPosition gives null.
    */
   public static final synchronized MediaItem2 fromCursor(MediaCursor cursor, int position, Map<String, IconStyles.IconEntry> buckets) {
      if (position < 0) {
         throw new IllegalArgumentException("Requested position must be >= 0.");
      }
      boolean isOpen = cursor.isOpen();
      MediaItem2 item = null;
      if (!isOpen) {
         return null;
      }
      if (cursor.moveToPosition(position)) {
         String bucketId = cursor.getString("bucket_id", null);
         IconStyles.IconEntry entry;
         String displayName;
         // The map is consulted only for ids that IconStyles.isSpecialKey accepts. A special id
         // missing from the map leaves the name null, so the fallback below applies.
         if (IconStyles.isSpecialKey(bucketId) && (entry = buckets.get(bucketId)) != null) {
            displayName = entry.label;
         } else {
            displayName = null;
         }

         // Fall back to the bucket name stored with the media when no label is known
         if (StringUtils.isBlank(displayName)) {
            displayName = cursor.getString("bucket_display_name", null);
         }

         String mimeType = cursor.getString("mime_type", null);
         MediaTypes.MediaType mediaType = MediaTypes.fromMimeType(mimeType);
         Uri uri;
         long dateModified;
         long size;
         int orientation;
         // An unrecognised MIME type gives a null type, and the item then gets no Uri and zero
         // date and size.
         if (mediaType != null) {
            uri = MediaStoreUris.buildMediaUri(cursor.getLong("_id", -1L), mediaType);
            dateModified = cursor.getLong("date_modified", 0L);
            size = cursor.getLong("_size", 0L);
            orientation = 0;
            // Orientation is read only for category 0; every other category keeps 0.
            if (mediaType.category == 0) {
               orientation = cursor.getInt("orientation", 0);
            }
         } else {
            uri = null;
            dateModified = 0L;
            size = 0L;
            orientation = 0;
         }

         // Blank values become "" so equals and hashCode can call methods on these fields without
         // null checks.
         String bid = StringUtils.isBlank(bucketId) ? "" : bucketId;
         String bname = StringUtils.isBlank(displayName) ? "" : displayName;
         item = new MediaItem2(bid, bname, mediaType, uri, orientation, dateModified, size);
      }

      return item;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof MediaItem2) {
         MediaItem2 it = (MediaItem2)other;
         if (it.bucketId.equals(this.bucketId) && it.bucketDisplayName.equals(this.bucketDisplayName) && it.orientation == this.orientation && it.dateModified == this.dateModified && it.size == this.size) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // The sum is done in long because of dateModified and size, then cast to int, which keeps
      // only the low 32 bits.
      return (int)(this.bucketId.hashCode() + this.bucketDisplayName.hashCode() + this.orientation + this.dateModified + this.size);
   }
}
