package com.qualario.lib.agstermotelcontrol.preferences;

import android.content.Context;

import com.qualario.agscontrols.util.PreferencesBase;

import java.util.Date;

/**
 * Stores the time of the last successful access.
 */
public class ManagementPreferences extends PreferencesBase {
    private static final String lastAccessOk = "lastAccessOk";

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
}
