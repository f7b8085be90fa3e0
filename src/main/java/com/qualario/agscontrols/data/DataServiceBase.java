/*
 * Abstract base for services that log in and out and make background requests through JSONHelper,
 * with each result delivered through a GenericRunnable callback.
 */
package com.qualario.agscontrols.data;

import android.os.AsyncTask;
import android.util.Log;

import com.qualario.agscontrols.util.JSONHelper;

import org.json.JSONArray;

public abstract class DataServiceBase {
	protected static final String LOG_TAG = "DataServiceBase";
	
	//////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////
	public abstract void login(String user, String password, GenericRunnable<String> runnable);

	public abstract void logout(GenericRunnable<String> runnable);
	
	/**
	 * url and params become params[0] and params[1] of the task, whose own params shadows this
	 * argument. The string reaches runnable on the UI thread, and is dropped if runnable is null.
	 */
	protected void asyncRequestString(final String url, final String params, final GenericRunnable<String> runnable)
	{
		Log.d(LOG_TAG, "asyncRequestString " + url + " " + params);

		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return JSONHelper.getString(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(String s) {
				if (runnable != null)
					runnable.run(s);
			}
		}.execute(url, params);
	}

    /**
     * runnableBack gets the array on the worker thread, so it must not touch views; runnablePost
     * then gets the same array on the UI thread. Either may be null.
     */
    protected void asyncRequestJSON(final String url, final String params, 
                                    final GenericRunnable<JSONArray> runnableBack, final GenericRunnable<JSONArray> runnablePost)
    {
        new AsyncTask<String, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(String... params) {
                JSONArray result = JSONHelper.getJSON(params[0], params[1]);
                if (runnableBack != null)
                    runnableBack.run(result);
                return result;
            }

            @Override
            protected void onPostExecute(JSONArray a) {
                if (runnablePost != null)
                    runnablePost.run(a);
            }
        }.execute(url, params);
    }
}
