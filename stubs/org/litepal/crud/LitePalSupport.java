// This project's replacement for LitePal's LitePalSupport (org.litepal.crud), written from the app's calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Base class of the models kept in the database: the model's fields are the columns of its
 * table, and save() writes them as one row.
 */
public class LitePalSupport {

    /**
     * The row id once saved, else 0.
     */
    long baseObjId;

    /**
     * Inserts this object as a new row, or updates its row if it was saved or read before.
     * Returns whether a row was written.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = ModelTable.ensureTable(db, getClass());
        ContentValues values = ModelTable.toValues(this);
        if (baseObjId > 0
                && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }
}
