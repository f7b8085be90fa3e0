/*
 * Fetches a URL and turns the JSON body into an object of a caller-given class with Gson. doGET
 * runs the blocking _doGET on an AsyncTask worker and hands the result to the callback on the UI
 * thread; any failure is logged and delivered as null. Subclasses can change dateFormat, which
 * each parse reads.
 */
package com.qualario.agscontrols.data;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ApiRestService {
	protected static final String LOG_TAG = "ApiRestService"; 

	protected String dateFormat = "dd/MM/yyyy HH:mm:ss";

	/**
	 * AsyncTask must be started from the UI thread for onPostExecute to run there; a null runnable
	 * just drops the result.
	 */
	protected <T> void doGET(final String sUrl, final Class<T> type, final GenericRunnable<T> runnable)
	{
		Log.d(LOG_TAG, "doGET" + sUrl);

		AsyncTask<String, Void, T> task = new AsyncTask<String, Void, T>() {
			@Override
			protected T doInBackground(String... params) 
			{
				return _doGET(sUrl, type);
			}

			@Override
			protected void onPostExecute(T t) 
			{
				if (runnable != null)
					runnable.run(t);
			}
		};

		task.execute(sUrl);
	}

	protected<T> T _doGET(String sUrl, Class<T> type)
	{
		T t = null;

		StringBuilder stringBuilder = new StringBuilder(); 
		try 
		{
			URL url = new URL(sUrl);

			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF8");
			urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");

			// Reading the header fields makes the connection, so the request is sent at this
			// point.
			if (urlConnection.getHeaderFields() != null)
			{
				Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
				for (String header : headerFields.keySet())
				{
					Log.d(LOG_TAG, "header " + header + " = " + headerFields.get(header));
				}
			}

			Log.d(LOG_TAG, "ApiRestService.doGET getContentEncoding = " + urlConnection.getContentEncoding());

			BufferedReader reader = null;

			// Only a gzip body is decompressed; a body with any other encoding is read as is.
			if ("gzip".equals(urlConnection.getContentEncoding())) {
				reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream())));
			} else {
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));  
			}

			String line;
			// readLine drops line breaks, so the lines are joined without them, which JSON text
			// tolerates.
			while ((line = reader.readLine()) != null) 
			{
				stringBuilder.append(line);
			}

			reader.close();

			// Parse JSON
			t = stringtoList(stringBuilder.toString(), type);
		} 
		catch(Exception e) 
		{
			// Any failure, from a malformed URL to a parse error, leaves t null for the caller.
			Log.e(LOG_TAG, "ApiRestService.doGET Error: " + e.getMessage(), e);
		}

		return t;
	}

	private<T> T stringtoList(String jsonString, Class<T> type) 
	{
		// A new Gson is built on each call so the current dateFormat applies.
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat(dateFormat);
		Gson gson = gsonBuilder.create();

		return gson.fromJson(jsonString, type);
	}
}
