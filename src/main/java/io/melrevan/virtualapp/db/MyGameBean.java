/*
 * One ActiveAndroid row per played game, storing its package, name and appStart. Two extra boolean
 * flags live only in memory. They hold the delete dialog's checkboxes, one for removing the
 * package and one for its data, for as long as the object exists.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A game the user played (a row per package). The two check flags are the choices of the
 * delete dialog (package, data) and are not stored.
 */
@Table(name = "MyGameBean")
public class MyGameBean extends Model {

    @Column(name = "pkgName")
    private String packageName;
    @Column(name = "gameName")
    private String gameName;
    /**
     * An int stored as-is. This class gives its values no meaning.
     */
    @Column(name = "appStart")
    private int appStart;

    private boolean checkPackage;
    private boolean checkData;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getAppStart() {
        return appStart;
    }

    public void setAppStart(int appStart) {
        this.appStart = appStart;
    }

    public boolean isCheckPackage() {
        return checkPackage;
    }

    public void setCheckPackage(boolean checkPackage) {
        this.checkPackage = checkPackage;
    }

    public boolean isCheckData() {
        return checkData;
    }

    public void setCheckData(boolean checkData) {
        this.checkData = checkData;
    }
}
