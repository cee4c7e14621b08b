/*
 * Holds compile-time constant switches; DEBUG is false, and the private constructor prevents
 * instances.
 */
package com.shanwan.virtual;

/**
 * Build-time switches of the app.
 */
public final class BuildFlags {

    public static final boolean DEBUG = false;

    private BuildFlags() {
    }
}
