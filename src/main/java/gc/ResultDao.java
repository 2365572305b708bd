/*
 * Declares the data-access operations on stored rows: insert, update by id, delete by clause, id
 * or id list, and several queries. Every method takes the SqlDatabase to act on as its first
 * argument, so callers own the open database.
 */
package gc;

import android.content.ContentValues;

import ic.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

public interface ResultDao {
	void insertRow(SqlDatabase db, ContentValues cv);

	int deleteWhere(SqlDatabase db, String whereClause, List args);

	long updateById(SqlDatabase db, ContentValues cv, long id);

	ArrayList queryAll(SqlDatabase db);

	ArrayList queryRows(SqlDatabase db, List selectionArgs, List orderBy);

	ArrayList queryWhere(SqlDatabase db, List selection, List selectionArgs);

	Object findById(SqlDatabase db, long id);

	int deleteById(SqlDatabase db, long id);

	int deleteByIds(SqlDatabase db, List list);
}
