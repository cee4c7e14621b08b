/*
 * Immutable value pairing a download's source url with the local path it was saved to.
 */
package bzdevicesinfo;

/**
 * A finished file download: where it came from and the path it was saved to.
 */
public class DownloadInfo {

    private final String url;
    private final String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
