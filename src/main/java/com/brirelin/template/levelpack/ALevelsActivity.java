/*
 * Shows a list of single levels with the same optional category filter as the pack screen, and
 * queues level zips into the cache directory through a DownloadManager the subclass supplies.
 * onCreate asks the subclass for its views and adapter, then binds the list, the spinner and the
 * item clicks. startDownload and stopDownload connect the level id, the download id and the
 * destination URI through records kept by the application. This class has no completion receiver
 * and does nothing with a finished file.
 */
package com.brirelin.template.levelpack;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravaren.template.BaseActivity;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;

import java.io.File;
import java.io.IOException;

/**
 * Single-level counterpart of ALevelPackActivity. It registers no download receiver and takes its
 * DownloadManager from the subclass, so handling completion and calling onDownloadFailed are left to
 * the subclass.
 */
public abstract class ALevelsActivity extends BaseActivity {

    private final static String TAG = "varrav_tmplt";

    protected ListView levelList;
    protected Spinner filterSpinner;

    public abstract void onDownloadReady(final DownloadInfo downloadInfo);
    public abstract void onDownloadFailed(final DownloadInfo downloadInfo, int reason);
    public abstract void onLevelClick(View view, int pos);
    public abstract void initViews();
    /**
     * Called again on every startDownload and stopDownload, so it must return a usable manager
     * whenever those run.
     */
    public abstract DownloadManager getDownloadManager();
    public abstract BaseAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();

        // Looks up list and spinner ids that differ from the pack screen's, and the layout from
        // initViews must contain list or setAdapter fails on a null view.
        levelList = (ListView) findViewById(R.id.list);
        levelList.setAdapter(createAdapter());

        filterSpinner = (Spinner) findViewById(R.id.spinner);
        if (filterSpinner!=null){
            LevelPackFilter lpc = getGameApplication().getLevelPackFilter();
            if (lpc!=null){
                ArrayAdapter<String> filterDataAdapter = lpc.getAdapter();
                filterSpinner.setAdapter(filterDataAdapter);
                // As on the pack screen, the category code is the spinner position, and selecting
                // a position stores the matching category in the application.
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

        levelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

    /**
     * No receivers are registered here, so teardown only clears the shared listener, and only when
     * it is this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getGameApplication().getListener() == this){
            getGameApplication().setListener(null);
        }
    }

    /**
     * Cancels the download whose id was saved under this level id; without a saved record it only
     * logs.
     */
    public void stopDownload(String levelId) {
        Log.d(TAG, "stopDownload levelId:" + levelId);

        DownloadInfo downloadInfo = getGameApplication().getDownloadInfo(levelId);
        Log.d(TAG, "stopDownload downloadInfo:"+downloadInfo);
        if (downloadInfo!=null){
            getDownloadManager().remove(downloadInfo.downloadId);
        } else {
            Log.e(TAG, "stopDownload downloadInfo == null levelId:" + levelId);
        }
    }

    /**
     * Saves to cacheDir/<levelId>.zip over Wi-Fi or mobile data without roaming, using the
     * level_downloading text as the description. The enqueue id is stored under the level id for
     * later lookup. Throws IOException when no cache directory exists.
     */
    public void startDownload(Uri uri, String levelId, String levelNameLoc) throws Exception {
        File cacheDir = AppUtils.getCacheDir(getGameApplication());
        if (cacheDir==null){
            Log.e(TAG,"while startDownload cannot getCacheDir! uri:"+uri+" levelId:"+levelId+" levelNameLoc:"+levelNameLoc);
            throw new IOException("cannot getCacheDir");
        }
        File distFile = new File(cacheDir, levelId + ".zip");
        Uri distUri = Uri.fromFile(distFile);
        Log.d(TAG, "cacheDir path:" + cacheDir.getPath()+" "+distFile.getPath()+" uri:"+uri);

        String levelPackDownloading = String.format(getString(R.string.level_downloading), levelNameLoc);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setDescription(levelPackDownloading).setDestinationUri(distUri);
        long lastDownload = getDownloadManager().enqueue(request);
        Log.d(TAG, "startDownload levelId:"+levelId+" lastDownload:"+lastDownload+" distFileUri:"+distUri+" levelNameLoc:"+levelNameLoc);

        getGameApplication().saveDownloadInfo(levelId, lastDownload, distUri);
    }

}
