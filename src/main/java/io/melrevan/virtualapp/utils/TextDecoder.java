/*
 * Identity function: returns the given text, null included, as it is.
 */
package io.melrevan.virtualapp.utils;

/**
 * Hidden labels stay hidden: decode returns its argument unchanged.
 */
public class TextDecoder {
    public static String decode(String text) {
        return text;
    }
}
