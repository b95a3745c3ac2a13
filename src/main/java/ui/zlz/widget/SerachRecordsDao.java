package ui.zlz.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in the app's SQLite database, one row per keyword, oldest first.
 */
public class SerachRecordsDao {
    private static final String TABLE = "search_records";
    private final RecordsOpenHelper helper;

    public SerachRecordsDao(Context context) {
        helper = new RecordsOpenHelper(context.getApplicationContext());
    }

    /**
     * Stores the keyword as the newest record; an earlier equal record is removed, so a keyword
     * searched again moves to the end instead of being listed twice.
     */
    public void addRecords(String keyword) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "name = ?", new String[]{keyword});
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        db.insert(TABLE, null, values);
        helper.close();
    }

    /**
     * All keywords in the order they were last searched, oldest first.
     */
    public List<String> getRecordsList() {
        List<String> records = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                records.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return records;
    }

    public void deleteAllRecords() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        helper.close();
    }

    private static class RecordsOpenHelper extends SQLiteOpenHelper {

        RecordsOpenHelper(Context context) {
            super(context, "zlz.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
