package onClick;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Assigns passed value of bucket ID for all rows from passed cursor.
 */
final class BucketIdCursor extends CursorWrapper {
	private final String bucketId;
	private final int bucketIdColumn;
	BucketIdCursor(Cursor cursor, String bucketId,
				   int bucketIdColumn) {
		// The inner cursor is wrapped in SingleRowCursor, so at most one row is reported.
		super(new SingleRowCursor(cursor));
		this.bucketId = bucketId;
		this.bucketIdColumn = bucketIdColumn;
	}
	@Override
	public String getString(int columnIndex) {
		// Only getString is overridden. Other getters on this column still read the underlying
		// value.
		if (columnIndex == bucketIdColumn) {
			return bucketId;
		}
		return super.getString(columnIndex);
	}
}
