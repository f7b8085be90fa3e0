/*
 * Reads typed values out of a wrapped JSON object for subclasses, turning missing, null or
 * unreadable fields into fixed defaults and logging the error instead of throwing. Subclasses set
 * _jsonObject before calling any getter, and an untyped extra slot lets callers attach their own
 * object to a model.
 */
package com.qualario.agscontrols.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class BaseModel {
	protected final static String LOG_TAG = "Model";
	/**
	 * While this is null, each getter's has() call throws inside its try block, so the getter logs
	 * and returns its default.
	 */
	protected JSONObject _jsonObject = null;

	protected String getString(String field) {
		try {
			if ((_jsonObject.has(field) && (!_jsonObject.isNull(field))))
				return _jsonObject.getString(field);
		} catch (Exception e) {
			Log.e(LOG_TAG, "getString " + field + " " + e.getMessage(), e);
		}
		return "";

	}

	protected int getInteger(String field) {
		try {
			if (_jsonObject.has(field) && (!_jsonObject.isNull(field)))
				return _jsonObject.getInt(field);
		} catch (Exception e) {
			Log.e(LOG_TAG, "getInteger " + field + " " + e.getMessage(), e);
		}
		return 0;
	}

	protected double getDouble(String field) {
		try {
			if (_jsonObject.has(field) && (!_jsonObject.isNull(field)))
				return _jsonObject.getDouble(field);
		} catch (Exception e) {
			Log.e(LOG_TAG, "getDouble " + field + " " + e.getMessage(), e);
		}
		return 0.0;
	}
	
	/**
	 * The caller chooses the default, unlike the other getters whose defaults are fixed at "", 0
	 * and 0.0.
	 */
	protected boolean getBoolean(String field, boolean def) {
		try {
			if (_jsonObject.has(field) && (!_jsonObject.isNull(field)))
				return _jsonObject.getBoolean(field);
		} catch (Exception e) {
			Log.d(LOG_TAG, "getDouble " + field + " " + e.getMessage(), e);
		}
		return def;
	}

	/**
	 * Builds a new SimpleDateFormat from format on every call; a missing, null or unparsable value
	 * yields Date(0), the epoch.
	 */
	protected Date getDate(String field, String format) {
		try {
			if (_jsonObject.has(field) && (!_jsonObject.isNull(field))) {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				return sdf.parse(_jsonObject.getString(field));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getDate " + field + " " + e.getMessage(), e);
		}

		return new Date(0);
	}
	
	
	protected Object extData = null;

	public Object getExtData() {
		return extData;
	}

	public void setExtData(Object extData) {
		this.extData = extData;
	}
}
