package lib.core.base.network.download;

/**
 * State of one download: its url, the file it writes, the share done (0..1) and whether it ended
 * with the whole file.
 */
public class DownloadInfo {
    public final String url;
    public final String path;
    public volatile float progress;
    public volatile long total = -1;
    public volatile boolean finished;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }
}
