// Stand-in for the anclix library's JsonLoader: when enabled it fetches getUrl() and hands the
// JSON object it gets to parseResponse; when disabled it fetches nothing and ends with an error.
package com.anclix.library.net.loader;

import com.anclix.library.tasks.base.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class JsonLoader extends Task {

	public abstract String getUrl();

	public abstract boolean isEnabled();

	public abstract void parseResponse(JSONObject obj);

	@Override
	protected void doWork() throws Exception {
		if (!isEnabled()) {
			throw new IllegalStateException("loader disabled");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + getUrl());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			parseResponse(new JSONObject(out.toString("UTF-8")));
		} finally {
			connection.disconnect();
		}
	}
}
