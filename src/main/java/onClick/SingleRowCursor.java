package onClick;

import android.database.Cursor;
import android.database.CursorWrapper;

import app.math.MathUtils;

/**
 * {@link CursorWrapper} that reports its row count clamped to the range 0..1.
 */
final class SingleRowCursor extends CursorWrapper {
	SingleRowCursor(Cursor cursor) {
		super(cursor);
	}
	@Override
	public int getCount() {
		// A cursor with 5 rows reports 1. An empty cursor reports 0.
		return MathUtils.clampInt(0, super.getCount(), 1);
	}
}
