/*
 * Lists downloadable level packs and manages downloading them with the system DownloadManager,
 * leaving the screen content and the click and ready actions to subclasses. onCreate registers two
 * broadcast receivers, asks the subclass for its views, adapter and stars display, and wires an
 * optional category filter spinner to the shared application state. startDownload queues a zip
 * into the cache directory and records its download id with the application. When the system
 * reports completion, the receiver turns that id back into a DownloadInfo and passes it to
 * handleDownloadedFile. That method unzips the file into the files directory, deletes the zip and
 * calls onDownloadReady on the UI thread.
 */
package com.brirelin.template.levelpack;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravaren.template.BaseActivity;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public abstract class ALevelPackActivity extends BaseActivity {

    private final static String TAG = "varrav_tmplt";

    /**
     * Stays null until onCreate fetches the system service, so the receiver, startDownload and
     * stopDownload all depend on onCreate having run.
     */
    protected DownloadManager downloadManager = null;
    protected ListView levelPackList;
    protected TextView starsView;
    protected Spinner filterSpinner;

    /**
     * Reacts to DownloadManager.ACTION_DOWNLOAD_COMPLETE, which the system sends for both finished
     * and failed downloads, so the row status decides what happens next.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which is then looked up like any other id.
            long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.i(TAG, "BroadcastReceiver onComplete.onReceive receivedID:" + receivedID);
            // A null result from the application ends handling without querying or removing the
            // download.
            DownloadInfo downloadInfo = getGameApplication().clearDownloadInfo(receivedID);
            Log.d(TAG, "downloadInfo:" + downloadInfo);
            if (downloadInfo != null) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(receivedID);

                // Queries only the single row for this id, so moveToFirst is false only when the
                // system no longer knows the download.
                Cursor c = downloadManager.query(q);

                if (c.moveToFirst()) {
                    Log.d(TAG, "onReceive cursor.moveToFirst()");
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        ALevelPackActivity.this.handleDownloadedFile(downloadInfo);
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        if (reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS){
                            // a file that already exists is handled the same way as a completed download
                            ALevelPackActivity.this.handleDownloadedFile(downloadInfo);
                        } else {
                            Log.e(TAG, "FAILED!\nreason of "+reason+" receivedID: "+receivedID + " downloadInfo:"+downloadInfo);
                            // Any other failure reason, for example a network or storage error, is
                            // shown to the user with its numeric code appended.
                            Toast.makeText(getContext(), getString(R.string.server_not_responds_try_later)+"\ncode:"+reason, Toast.LENGTH_LONG).show();
                        }
                    } else if (status == DownloadManager.STATUS_PAUSED) {
                        // Paused, pending and running states are only logged and the file is not
                        // processed.
                        Log.e(TAG, "PAUSED!\nreason of "+reason+" receivedID: "+receivedID + " downloadInfo:"+downloadInfo);
                    } else if (status == DownloadManager.STATUS_PENDING) {
                        Log.e(TAG, "PENDING! receivedID: " + receivedID + " downloadInfo:"+downloadInfo);
                    } else if (status == DownloadManager.STATUS_RUNNING) {
                        Log.e(TAG, "RUNNING! receivedID: " + receivedID + " downloadInfo:"+downloadInfo);
                        ///do nothing because is still downloading
                    }
                } else {
                    Log.d(TAG, "!cursor.moveToFirst()");
                }
                // Closed after every branch, including the one where no row was found.
                c.close();
            } else {
                Log.e(TAG, " downloadInfo == null receivedID:" + receivedID + " not my download?");
                ///not my download? don't kill it
            }


        }
    };

    /**
     * Registered for notification clicks but only logs them.
     */
    BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastReceiver onNotificationClick.onReceive");
        }
    };

    public abstract void onLevelClick(View view, int pos);
    /**
     * Called from handleDownloadedFile on the UI thread once the zip has been unpacked and
     * deleted.
     */
    public abstract void onDownloadReady(DownloadInfo downloadInfo);
    public abstract void initViews();
    public abstract void initStars();
    public abstract BaseAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The receivers are registered here and unregistered in onDestroy, so each instance holds
        // them for its whole lifetime.
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        super.onCreate(savedInstanceState);

        // The list is looked up only after initViews, so the layout must contain levelpack_list by
        // then, or setAdapter fails on a null view.
        initViews();

        levelPackList = (ListView) findViewById(R.id.levelpack_list);
        levelPackList.setAdapter(createAdapter());

        // starsView is null if the layout has no stars view, and initStars must cope with that.
        starsView = (TextView) findViewById(R.id.stars);
        initStars();

        filterSpinner = (Spinner) findViewById(R.id.lpl_filter);
        // The filter is optional: layouts without lpl_filter skip it, and an application without a
        // LevelPackFilter gets a disabled spinner.
        if (filterSpinner!=null){
            LevelPackFilter lpc = getGameApplication().getLevelPackFilter();
            if (lpc!=null){
                ArrayAdapter<String> filterDataAdapter = lpc.getAdapter();
                filterSpinner.setAdapter(filterDataAdapter);
                // The category's code is used directly as the spinner position, and
                // getFilterCategoryByIndex maps a position back, so codes and adapter order must
                // match.
                filterSpinner.setSelection(getGameApplication().getFilterCategory().getCode());
                filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getGameApplication().setFilterCategory(getGameApplication().getFilterCategoryByIndex(position));
                        createAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                filterSpinner.setEnabled(false);
            }
        }

        levelPackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLevelClick(view, position);
            }
        });
    }

    protected ASimpleApplication getGameApplication() {
        return (ASimpleApplication) getApplication();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getGameApplication().refreshAdState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(notificationClickReceiver);

        // Clears the shared listener only if it still points at this activity, so a listener
        // registered by another screen is kept.
        if (getGameApplication().getListener() == this){
            getGameApplication().setListener(null);
        }
    }

    /**
     * Cancels by the download id that startDownload saved for this pack; with no saved record it
     * only logs.
     */
    public void stopDownload(String levelPackId) {
        Log.d(TAG, "stopDownload levelPackId:" + levelPackId);

        DownloadInfo downloadInfo = getGameApplication().getDownloadInfo(levelPackId);
        Log.d(TAG, "stopDownload downloadInfo:"+downloadInfo);
        if (downloadInfo!=null){
            downloadManager.remove(downloadInfo.downloadId);
        } else {
            Log.e(TAG, "stopDownload downloadInfo == null levelPackId:" + levelPackId);
        }
    }

    /**
     * The zip is named after the pack id inside the cache directory, for example pack "forest"
     * goes to forest.zip. Downloads are allowed over Wi-Fi or mobile data but not while roaming.
     * The returned id is saved with the pack id and target URI so the completion receiver and
     * stopDownload can find it. Throws IOException when no cache directory is available.
     */
    public void startDownload(Uri uri, String levelPackId, String levelNameLoc) throws Exception {
        Log.d(TAG, "startDownload uri:"+uri+" levelPackId:"+levelPackId);

        File cacheDir = AppUtils.getCacheDir(getGameApplication());
        if (cacheDir==null){
            Log.e(TAG,"while startDownload cannot getCacheDir!");
            throw new IOException("cannot getCacheDir");
        }
        File distFile = new File(cacheDir, levelPackId + ".zip");
        Uri distUri = Uri.fromFile(distFile);
        Log.d(TAG, "cacheDir path:" + cacheDir.getPath()+" "+distFile.getPath());

        String levelPackDownloading = String.format(getString(R.string.level_pack_downloading), levelNameLoc);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setDescription(levelPackDownloading).setDestinationUri(distUri);
        long lastDownload = downloadManager.enqueue(request);
        Log.d(TAG, "startDownload levelPackId:"+levelPackId+" lastDownload:"+lastDownload+" distFileUri:"+distUri);

        getGameApplication().saveDownloadInfo(levelPackId, lastDownload, distUri);
    }

    protected void handleDownloadedFile(final DownloadInfo downloadInfo) {
        try {

            final Uri fileUri = downloadInfo.fileUri;
            // Three checks each end with a toast: a missing URI, a missing files directory and a
            // target that is not a regular file.
            if (fileUri==null){
                Log.e(TAG, "cannot find URI for received file:" + downloadInfo);
                Toast.makeText(getContext(), getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG, "File Downloaded: " + fileUri.getPath());

                File filesDir = AppUtils.getFilesDir(getGameApplication());
                if (filesDir==null){
                    Log.e(TAG, "cannot getFilesDir to unzip there recived file:"+fileUri.getPath());
                    Toast.makeText(getContext(), getString(R.string.no_ability_to_save_downloaded_levels), Toast.LENGTH_LONG).show();
                } else {
                    final File zippedFile = new File(fileUri.getPath());
                    if (!zippedFile.isFile()) {
                        Log.e(TAG, "!zippedFile.isFile() downloadInfo:" + downloadInfo);
                        Toast.makeText(getContext(), getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // The observer runs once unzipping has finished; a failed delete is
                            // only logged and onDownloadReady is still called.
                            AppUtils.unzipFile(zippedFile.getPath(), filesDir.getPath(), new Observer() {
                                @Override
                                public void update(Observable o, Object arg) {
                                    Log.i(TAG, "recived file unzipped -> delete it: " + zippedFile.getPath());

                                    if (!AppUtils.deleteFile(zippedFile)) {
                                        Log.e(TAG, "cannot delete recived file:" + zippedFile.getPath());
                                    }
                                    // runOnUiThread makes onDownloadReady run on the UI thread on
                                    // whichever thread the observer is called.
                                    ALevelPackActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onDownloadReady(downloadInfo);
                                        }
                                    });
                                }
                            });
                        } catch (IOException ioe) {
                            // An unzip failure is only logged, so the user sees no message and
                            // onDownloadReady is not called.
                            Log.e(TAG, "cannot unzip recived file:" + zippedFile.getPath() + " into " + filesDir.getPath(), ioe);
                        }
                    }
                }
            }
        } catch (Exception ex){
            // Any other exception is logged and swallowed, so a broken download never propagates
            // out of the receiver.
            Log.e(TAG, "file downloaded but exception:"+ex, ex);
        }
    }

}
