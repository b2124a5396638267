// Stand-in for the anclix library's JsonLoader: when enabled it fetches getUrl() and hands the
// JSON object it gets to parseResponse; when disabled it fetches nothing and ends with an error.
package com.anclix.library.net.loader;

import com.anclix.library.tasks.base.Task;

import org.json.JSONObject;
import org.zalteno.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
			try {
				parseResponse(new JSONObject(StreamUtils.readToString(in, StandardCharsets.UTF_8)));
			} finally {
				StreamUtils.closeQuietly(in);
			}
		} finally {
			connection.disconnect();
		}
	}
}
