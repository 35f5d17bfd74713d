package com.welvodor.breader.commonlib.ad.download;

/**
 * One download: the file it is stored under, its URL, its size and the bytes done so far
 * (both 0 until the server told the size).
 */
public class DownloadInfo {
    private final String fileName;
    private final String url;
    private int length;
    private int finished;

    public DownloadInfo(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
