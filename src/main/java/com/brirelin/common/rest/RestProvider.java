/*
 * Runs one HTTP GET in the background with Spring's RestTemplate and hands the body as a String to
 * a RestCallback. preExecute is called before the request starts, and postExecute gets the result
 * afterwards unless the task was cancelled. The provider is created lazily on the first
 * getInstance call, and only the most recently started task is kept for cancelTask.
 */
package com.brirelin.common.rest;

import android.os.AsyncTask;
import android.util.Log;

import com.brirelin.common.Constants;

import java.nio.charset.Charset;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Singleton.
 * Use {@link com.brirelin.common.rest.RestProvider#getInstance()} for instantiate
 */
public class RestProvider {

    private static RestProvider instance = null;
    /**
     * This field is static and overwritten by each callRestRequest, so cancelTask can reach only
     * the latest task.
     */
    private static AsyncTask<Void, Void, String> currentTask = null;

    private RestProvider() {
    }

    public static RestProvider getInstance() {
        if (instance == null) {
            instance = new RestProvider();
        }
        return instance;
    }

    public void callRestRequest(String url, RestCallback callback) {
        currentTask = new RestTask(url, callback);
        currentTask.execute();
    }

    public void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    private class RestTask extends AsyncTask<Void, Void, String> {

        private final String url;
        private final RestCallback callback;

        public RestTask(final String url, final RestCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                RestTemplate restTemplate = new RestTemplate();
                // Adds a UTF-8 string converter to the default converters; any Throwable is
                // logged, and the callback then receives null.
                restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
                result = restTemplate.getForObject(url, String.class);
            } catch (Throwable t) {
                Log.e(Constants.LOG_TAG, "RestTask doInBackground t:" + t);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            callback.preExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            callback.postExecute(res);
        }
    }
}
