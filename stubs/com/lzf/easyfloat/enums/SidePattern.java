/*
 * Small replacement for EasyFloat's SidePattern (float window library, not served by any
 * registry): which side the float keeps to.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_RIGHT
}
