/*
 * Small replacement for EasyFloat's ShowPattern (float window library, not served by any
 * registry): when the float shows. Here the float lives in the activity it was made for.
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
