/*
 * Keeps favourite designs in one SQLite table keyed by title, with add, remove, lookup and a full
 * read in insertion order. The helper opens the database on demand in each call; FavoriteActivity
 * closes it after reading.
 */
package embroidery.pallu.designs.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import embroidery.pallu.designs.model.ImageItem;

import java.util.ArrayList;

/**
 * The favourite designs, kept in SQLite by title.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favourites";
    /**
     * IF NOT EXISTS lets both onCreate and CreateEmbroideryList run this statement any number of
     * times.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " (title TEXT PRIMARY KEY, url TEXT, thumb TEXT)";

    public DatabaseHelper(Context context) {
        super(context, "embroidery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void CreateEmbroideryList() {
        getWritableDatabase().execSQL(CREATE);
    }

    public boolean checkIfImageExistInFavourite(String title) {
        // The title is bound as a parameter, so titles that contain quotes match exactly as
        // written.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE title = ?", new String[]{title});
        try {
            // True when at least one row matched; the finally block closes the cursor once the
            // result is taken.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void insertFavourite(String title, String url, String thumb) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("thumb", thumb);
        // Title is the primary key, so saving the same title again replaces its row. SQLite's
        // REPLACE deletes the old row and inserts a new one, so that design moves to the end of
        // getFavoriteList.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void DeleteFav(String title) {
        // Deleting a title that isn't stored changes nothing.
        getWritableDatabase().delete(TABLE, "title = ?", new String[]{title});
    }

    /**
     * Every favourite in the order it was added, the title standing as id and title.
     */
    public ArrayList<ImageItem> getFavoriteList() {
        ArrayList<ImageItem> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT title, url, thumb FROM " + TABLE + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new ImageItem(cursor.getString(0), cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
