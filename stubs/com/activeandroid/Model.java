/*
 * Small replacement for ActiveAndroid's Model (ORM, not served by any registry): an object stored
 * as one row of its class's table; save() inserts it or updates its row, delete() removes it.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    /** The row id, null until saved or loaded. */
    Long mId;

    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        try {
            if (mId == null) {
                mId = db.insertOrThrow("\"" + table.name + "\"", null, table.values(this));
            } else {
                db.update("\"" + table.name + "\"", table.values(this), TableInfo.ID + "=?",
                    new String[] {String.valueOf(mId)});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete("\"" + table.name + "\"", TableInfo.ID + "=?",
            new String[] {String.valueOf(mId)});
        mId = null;
    }
}
