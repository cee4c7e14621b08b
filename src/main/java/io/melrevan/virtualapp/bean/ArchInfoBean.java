/*
 * Serializable holder for the arch package name and its download URL. The SerializedName keys are
 * fixed, so renaming a field does not change the JSON key.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The architecture package (the 32/64-bit helper app) a game needs: its package name and download url.
 */
public class ArchInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("pkgName")
    private String pkgName;
    @SerializedName("archUrl")
    private String archUrl;

    public String getPkgName() {
        return pkgName;
    }

    public String getArchUrl() {
        return archUrl;
    }
}
