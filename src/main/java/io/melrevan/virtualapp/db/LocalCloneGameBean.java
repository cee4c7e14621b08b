/*
 * One ActiveAndroid row for each cloned app, holding just its package name. The rows are read and
 * pruned by the launchpad code.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A device app cloned into the space (a row per package); rows of packages no longer in the
 * space are dropped when the launchpad loads.
 */
@Table(name = "LocalCloneGameBean")
public class LocalCloneGameBean extends Model {

    /**
     * The column is named pkgName while the field is packageName. Queries must use the column
     * name.
     */
    @Column(name = "pkgName")
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
