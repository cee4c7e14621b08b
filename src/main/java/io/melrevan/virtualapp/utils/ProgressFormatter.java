/*
 * Formats download progress as a whole percentage, and sizes in steps of 1024 up to GB.
 */
package io.melrevan.virtualapp.utils;

import java.util.Locale;

/**
 * Texts of the download bar: a percentage of done over total, and a byte count with its unit.
 */
public class ProgressFormatter {

    public static String format(long done, long total) {
        // Integer division truncates: 1023 of 1024 gives "99%". A total of 0 or less gives "0%".
        return (total <= 0 ? 0 : done * 100 / total) + "%";
    }

    public static String formatSize(long bytes, boolean decimal) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        // 1536 bytes divides once to 1.5, shown as "1.5KB" with decimal and "2KB" without;
        // anything past GB stays in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, decimal ? "%.1f%s" : "%.0f%s", size, units[unit]);
    }
}
