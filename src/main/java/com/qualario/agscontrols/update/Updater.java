/*
 * Downloads an APK on an AsyncTask by POSTing the device id and app name as form fields to the
 * configured URL, then streams the response body into a file. Progress, success or failure goes to
 * one optional listener through the AsyncTask callbacks. install then hands a file to the system
 * package installer through an ACTION_VIEW intent. Each download call starts a separate task.
 */
package com.qualario.agscontrols.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.qualario.agscontrols.util.LogHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Updater {
	public interface UpdaterListener {
		public void onUpdateProgress(int perc);

		public void onUpdateError(Exception e);

		public void onUpdateOk(Updater updater);
	}

	private String url;
	private String androidId;
	private String appName;
	private File file;
	/**
	 * This is read when each callback runs, so replacing it during a download redirects the
	 * callbacks that follow.
	 */
	private UpdaterListener listener = null;

	public Updater(String url, String androidId, String appName) {
		this.url = url;
		this.androidId = androidId;
		this.appName = appName;
	}

	public UpdaterListener getListener() {
		return listener;
	}

	public void setListener(UpdaterListener listener) {
		this.listener = listener;
	}

	/**
	 * Deleting first means the output always starts from an empty file.
	 */
	public void download(File file) {
		this.file = file;
		if (file.exists())
			file.delete();
		new DownloadAsyncTask().execute(file);
	}

	public void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed when the context is not an Activity, because Android requires this
		// flag to start an activity from another kind of context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private class DownloadAsyncTask extends AsyncTask<File, Integer, String> {
		/**
		 * The failure is caught in the background thread and kept here so onCancelled can pass it
		 * to the listener.
		 */
		private Exception exception = null;
		private File file;

		@Override
		protected String doInBackground(File... params) {
			try {
				file = params[0];
				LogHelper.d("updater url = " + url + " androidId = " + androidId
						+ " appname = " + appName);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("Android_ID", androidId));
				nameValuePairs.add(new BasicNameValuePair("appname", appName));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				LogHelper.d("response = " + response.getStatusLine().toString());
				// A status other than 200 becomes an exception and takes the same error path as a
				// network failure.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
				LogHelper.d("apk size = " + response.getEntity().getContentLength());
				this.saveFile(response);
			} catch (Exception e) {
				LogHelper.e(e.getMessage(), e);
				this.exception = e;
				// After cancellation, AsyncTask calls onCancelled instead of onPostExecute, so the
				// listener gets onUpdateError with the stored exception rather than onUpdateOk.
				cancel(true);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (listener != null)
				listener.onUpdateProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (listener != null)
				listener.onUpdateOk(Updater.this);
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			if (listener != null)
				listener.onUpdateError(exception);
		}

		private void saveFile(HttpResponse response) throws IOException {
			long total = response.getEntity().getContentLength();
			int count = 0;
			FileOutputStream fos = new FileOutputStream(file);
			DataInputStream stream = new DataInputStream(response.getEntity()
					.getContent());
			// Reads in chunks of up to 1 MiB, and each chunk written triggers one progress update.
			byte[] buffer = new byte[1024 * 1024];
			
			int read = stream.read(buffer, 0, buffer.length);
			// The loop ends when read returns -1 at the end of the stream.
			while (read > 0) {
				count += read;
				// The long multiplication keeps count*100 from overflowing an int; for example,
				// 2,000,000 of 8,000,000 bytes reports 25.
				this.publishProgress((int) ((count * 100L) / total));
				fos.write(buffer, 0, read);
				read = stream.read(buffer, 0, buffer.length);
			}
			fos.flush();
			fos.close();
		}
	}
}
