/*
 * One ActiveAndroid row per keyword search. The keyword is stored in the column "key" and the last
 * search time in "time".
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** A searched keyword (column "key") and when it was last searched (column "time"). */
@Table(name = "SearchHistory")
public class SearchHistory extends Model {

    /**
     * The field is searchName but the column is "key". Queries must use the column name.
     */
    @Column(name = "key")
    private String searchName;
    @Column(name = "time")
    private long time;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    /**
     * time can be written here but never read back through this class. Its value is reachable only
     * through queries on the time column.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
