/*
 * Part of the ActiveAndroid replacement (ORM, not served by any registry): the table part of a
 * Select or Delete, with its where clause (values bound as SQL parameters), order and limit.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            mArgs[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg == null ? null : arg.toString();
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** The rows found, as model objects; a Delete removes its rows and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(mType);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String tableName = "\"" + table.name + "\"";
        List<T> rows = new ArrayList<>();
        if (mDelete) {
            db.delete(tableName, mWhere, mArgs);
            return rows;
        }
        try (Cursor cursor = db.query(tableName, null, mWhere, mArgs, null, null, mOrderBy, mLimit)) {
            while (cursor.moveToNext()) {
                rows.add((T) table.load(cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
