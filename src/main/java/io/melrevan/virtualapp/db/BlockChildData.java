/*
 * Stores one byte range of a BlockData file as an ActiveAndroid row. The row is keyed by the same
 * pkgName, type and fileAttrs as its parent, and current tracks write progress from start toward
 * end. Progress moves only through setCurrent, and getDone turns it into a byte count.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One byte range [start, end] of a BlockData file and how far it has been written (current).
 */
@Table(name = "BlockChildData")
public class BlockChildData extends Model {

    @Column(name = "pkgName")
    private String pkgName;
    @Column(name = "type")
    private int type;
    @Column(name = "fileAttrs")
    private int fileAttrs;
    @Column(name = "startPos")
    private long start;
    @Column(name = "endPos")
    private long end;
    @Column(name = "currentPos")
    private long current;

    /**
     * ActiveAndroid builds rows read back from the table through the no-arg constructor.
     */
    public BlockChildData() {
    }

    public BlockChildData(String pkgName, int type, int fileAttrs, long start, long end) {
        this.pkgName = pkgName;
        this.type = type;
        this.fileAttrs = fileAttrs;
        this.start = start;
        this.end = end;
        // A new range starts with nothing written, so getDone returns 0 until setCurrent moves
        // current forward.
        this.current = start;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    /** Bytes of this range already written. */
    public long getDone() {
        // For example, start 1000 and current 1500 give 500. The result is never checked against
        // end.
        return current - start;
    }
}
