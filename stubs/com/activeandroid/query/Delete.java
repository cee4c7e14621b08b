/*
 * Small replacement for ActiveAndroid's Delete (ORM, not served by any registry): removes rows of
 * a Model table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
