/*
 * Stand-in for the Kaijia ad SDK's privacy controller (its name is the SDK's own obfuscated one):
 * the app overrides it to say what the SDK may read; by default it allows everything and names no
 * device id.
 */
package com.kaijia.adsdk;

public class a_2 {

    public String e() {
        return null;
    }

    public boolean h() {
        return true;
    }

    public boolean k() {
        return true;
    }

    public boolean l() {
        return true;
    }

    public boolean m() {
        return true;
    }
}
