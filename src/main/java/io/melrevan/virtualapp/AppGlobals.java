/*
 * Static holders for the Application, its SharedPreferences, a storage directory and two flags,
 * all public and assigned from outside. The getters return the fields as they are, so each returns
 * null until something sets it, and getApplication and getContext return the same object.
 */
package io.melrevan.virtualapp;

import android.app.Application;
import android.content.SharedPreferences;

import io.michaelrocks.paranoid.a;

import java.io.File;

public class AppGlobals {

    public static Application sApplication;
    public static SharedPreferences sPreferences;
    public static File sStorageDir;
    public static boolean sInitialized;
    public static boolean sIsReady;

    public static final String HIDDEN_KEY = a.a(-5460361083250566836L);
    public static final String HIDDEN_NAME = a.a(-5460361121905272500L);
    public static final String HIDDEN_TAG = a.a(-5460361160559978164L);

    public static Application getApplication() {
        return sApplication;
    }


    public static Application getContext() {
        return sApplication;
    }

    public static SharedPreferences getPreferences() {
        return sPreferences;
    }

}
