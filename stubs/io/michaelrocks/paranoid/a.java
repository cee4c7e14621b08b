/*
 * Stand-in for the Paranoid string-obfuscation runtime: the encoded strings are not decoded. a(id)
 * returns an opaque token made from the id, so distinct ids stay distinct and no hidden text appears.
 */
package io.michaelrocks.paranoid;

public class a {

    public static String a(long id) {
        return "#" + Long.toHexString(id);
    }
}
