/*
 * onDownloadReady carries the DownloadInfo of the finished download, so one listener can serve
 * several downloads.
 */
package com.brirelin.template;

import com.brirelin.template.levelpack.DownloadInfo;

/**
 * Told when the server's version check has been applied and when a download is unzipped.
 */
public interface DownloadListener {
	public void onVersionChecked();

	public void onDownloadReady(DownloadInfo downloadInfo);
}
