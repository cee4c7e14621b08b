/*
 * Base of the launchpad tiles; AddGameModel and AddButtonModel extend it without adding fields.
 * Every field except the icon goes into the Parcel, so a copy read back from a Parcel has a null
 * icon until one is set.
 */
package com.io.virtual.models;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game installed in the virtual space, as the launchpad shows it. The icon stays in this
 * process; the other fields cross processes as a Parcelable.
 */
public class AppModel implements Parcelable {

    public String packageName;
    public String name;
    public Drawable icon;
    public int versionCode;
    public long lastLaunchTime;
    public boolean is64Bit;
    public boolean loading;

    /**
     * Used by the subclasses and by callers that fill in the fields by hand.
     */
    public AppModel() {
    }

    /**
     * The field order mirrors writeToParcel: two strings, an int, a long, then two flag bytes.
     */
    protected AppModel(Parcel in) {
        packageName = in.readString();
        name = in.readString();
        versionCode = in.readInt();
        lastLaunchTime = in.readLong();
        is64Bit = in.readByte() != 0;
        loading = in.readByte() != 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeInt(versionCode);
        dest.writeLong(lastLaunchTime);
        dest.writeByte((byte) (is64Bit ? 1 : 0));
        dest.writeByte((byte) (loading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return new AppModel(in);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };
}
