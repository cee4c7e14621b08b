/*
 * Stores one downloaded file as an ActiveAndroid row, keyed by pkgName, type and fileAttrs. That
 * key also finds its BlockChildData ranges. The url, savePath and blockSize are fixed at
 * construction. dlState and completeSize are the parts that change as the download runs, through
 * their setters.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One downloaded file of a game: package, file type, key (fileAttrs: 1 in the virtual space, 2
 * the local copy), state (14 running, 13 paused, 10 complete), url, target path, length and bytes written. Its
 * byte ranges are BlockChildData rows under pkgName + type + fileAttrs.
 */
@Table(name = "BlockData")
public class BlockData extends Model {

    @Column(name = "pkgName")
    private String pkgName;
    @Column(name = "type")
    private int type;
    @Column(name = "fileAttrs")
    private int fileAttrs;
    @Column(name = "dlState")
    private int dlState;
    @Column(name = "url")
    private String url;
    @Column(name = "savePath")
    private String savePath;
    /**
     * The file's total length, against which completeSize is measured. For example, 5000 of 20000
     * is a quarter done.
     */
    @Column(name = "blockSize")
    private long blockSize;
    @Column(name = "completeSize")
    private long completeSize;

    /**
     * ActiveAndroid needs the no-arg constructor to rebuild rows read from the table.
     */
    public BlockData() {
    }

    public BlockData(String pkgName, int type, int fileAttrs, String url, String savePath, long blockSize) {
        this.pkgName = pkgName;
        this.type = type;
        this.fileAttrs = fileAttrs;
        this.url = url;
        this.savePath = savePath;
        // dlState and completeSize are left at 0 here. A new row therefore starts in none of the
        // states 14, 13 or 10 until setdlState is called.
        this.blockSize = blockSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public int getFileAttrs() {
        return fileAttrs;
    }

    public int getdlState() {
        return dlState;
    }

    public void setdlState(int dlState) {
        this.dlState = dlState;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    /**
     * Not derived from the BlockChildData rows here. Callers set it, and it is stored only when
     * the row is saved.
     */
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }
}
