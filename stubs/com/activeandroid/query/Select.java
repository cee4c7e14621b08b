/*
 * Small replacement for ActiveAndroid's Select (ORM, not served by any registry): reads rows of a
 * Model table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
