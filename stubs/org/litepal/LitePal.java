// This project's replacement for LitePal's LitePal (org.litepal), written from the app's calls.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.ModelTable;

import java.util.List;

/**
 * Reads and deletes rows of the models that extend LitePalSupport. Each model class has a table
 * of its own name in the database "litepal.db", made on first use.
 */
public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    /**
     * The database of the running LitePalApplication.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.sContext;
        if (context == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (sHelper == null || sHelperContext != context) {
            sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sHelperContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Every row of the model's table, oldest first.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return ModelTable.findAll(getDatabase(), modelClass);
    }

    /**
     * Deletes the rows matching conditions[0] (a where clause with ? marks) with the rest of
     * conditions as its values; no conditions delete every row. Returns how many were deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        String table = ModelTable.ensureTable(db, modelClass);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = null;
        if (conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(table, where, args);
    }
}
