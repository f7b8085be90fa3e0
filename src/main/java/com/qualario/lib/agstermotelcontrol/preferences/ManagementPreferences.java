package com.qualario.lib.agstermotelcontrol.preferences;

import android.content.Context;

import com.qualario.agscontrols.util.PreferencesBase;

import java.util.Date;

/**
 * Stores the time of the last successful access and the access key.
 */
public class ManagementPreferences extends PreferencesBase {
    private static final String lastAccessOk = "lastAccessOk";
    private static final String accessKey = "accessKey";

    public ManagementPreferences(Context context) {
        // The preferences file name also acts as the storage key, and changing it would lose
        // stored values.
        super(context, "com.qualario.ags.preferences.ManagementPreferences");
    }

    public Date getLastAccessOk() {
        return getDate(lastAccessOk);
    }

    public void setLastAccessOk(Date value) {
        put(lastAccessOk, value);
    }

    /**
     * The key that opens the management operations; the built-in one until another is set.
     */
    public String getAccessKey() {
        return getString(accessKey, "9806");
    }
}
