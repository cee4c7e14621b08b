/*
 * Copies the text and flag fields of an AppInfo and carries them in a Parcel. The icon and
 * versionCode are left out, so they do not cross to the other side.
 */
package com.io.virtual.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelable part of an AppInfo, handed from the app list to the launchpad
 * ("va.extra.APP_INFO_LIST") and from the plugin process to the host.
 */
public class AppInfoLite implements Parcelable {

    public String packageName;
    public String path;
    public String label;
    public boolean fastOpen;
    public boolean is64Bit;

    public AppInfoLite(AppInfo info) {
        packageName = info.packageName;
        path = info.path;
        // The name is turned into a String, with null kept as null, because the Parcel carries it
        // through writeString.
        label = info.name == null ? null : info.name.toString();
        fastOpen = info.fastOpen;
        is64Bit = info.is64Bit;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding a field means
     * changing both methods together.
     */
    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        label = in.readString();
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads as true.
        fastOpen = in.readByte() != 0;
        is64Bit = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(label);
        dest.writeByte((byte) (fastOpen ? 1 : 0));
        dest.writeByte((byte) (is64Bit ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
