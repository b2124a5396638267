/*
 * Checks the download records that FTDApplication keeps for level pack files, looked up both by
 * pack id and by DownloadManager id. saveDownloadInfo stores a record under both keys.
 * getDownloadInfo by pack id and clearDownloadInfo by download id each return the record and
 * remove it, so both lookups fail afterwards.
 */
package com.brirelin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.braronix.finddiffsexg2.FTDApplication;
import com.brirelin.template.levelpack.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ASimpleApplicationTest {

    @Test
    public void downloadRecords_areKeptBothWaysAndConsumedOnce() {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        Uri file = Uri.fromFile(new File(app.getExternalCacheDir(), "ftd_4.zip"));
        assertFalse(app.hasDownload("ftd_4"));
        app.saveDownloadInfo("ftd_4", 7, file);
        assertTrue(app.hasDownload("ftd_4"));
        assertEquals("ftd_4", app.getDownloadedLevelPackId(7));
        assertEquals(file.getPath(), app.getDownloadedFileUri(7).getPath());
        // Clearing an unknown id returns null and leaves the record for id 7 in place.
        assertNull(app.clearDownloadInfo(8));

        DownloadInfo info = app.getDownloadInfo("ftd_4");
        assertEquals("ftd_4", info.levelPackId);
        assertEquals(7, info.downloadId);
        assertEquals(file.getPath(), info.fileUri.getPath());
        // After getDownloadInfo the record is gone under both keys, not only the pack id.
        assertFalse(app.hasDownload("ftd_4"));
        assertNull(app.getDownloadedLevelPackId(7));
        assertNull(app.getDownloadInfo("ftd_4"));

        // DownloadManager's first id is 0, a real id; the completion consumes the record by it
        app.saveDownloadInfo("pack2", 0, file);
        assertEquals("pack2", app.clearDownloadInfo(0).levelPackId);
        assertFalse(app.hasDownload("pack2"));
        // A second clear of the same id finds nothing, so a completion is consumed only once.
        assertNull(app.clearDownloadInfo(0));
    }
}
