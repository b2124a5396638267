/*
 * Mutable record of one download that ties a pack or level id to its DownloadManager id and its
 * target file.
 */
package com.brirelin.template.levelpack;

import android.net.Uri;

/**
 * A download kept by the application: the pack or level id, the DownloadManager id and the file
 * the download is written to.
 */
public class DownloadInfo {
    public String levelPackId;
    public long downloadId;
    public Uri fileUri;

    public DownloadInfo(String levelPackId, long downloadId, Uri fileUri) {
        this.levelPackId = levelPackId;
        this.downloadId = downloadId;
        this.fileUri = fileUri;
    }

    @Override
    public String toString() {
        // Includes all three fields, so one log line identifies the download.
        return "DownloadInfo{levelPackId='" + levelPackId + "', downloadId=" + downloadId + ", fileUri=" + fileUri + "}";
    }
}
