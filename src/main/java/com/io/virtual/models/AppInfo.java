/*
 * A plain holder filled by its readers; path is the APK location, and AppInfoLite copies the name
 * and the two flags from it.
 */
package com.io.virtual.models;

import android.graphics.drawable.Drawable;

/**
 * An app that can be put into the virtual space: a device app (cloned from its own APK) or an APK
 * file, as read by CloneTask or the app list.
 */
public class AppInfo {

    public String packageName;
    public String path;
    public CharSequence name;
    public Drawable icon;
    public int versionCode;
    public boolean fastOpen;
    public boolean is64Bit;
}
