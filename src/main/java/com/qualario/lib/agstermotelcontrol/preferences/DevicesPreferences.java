/*
 * Stores the name and the MAC address of the last connected device under a fixed store name passed
 * to PreferencesBase. Each value has its own key and is read and written separately, so the name
 * and the MAC can refer to different devices.
 */
package com.qualario.lib.agstermotelcontrol.preferences;

import android.content.Context;

import com.qualario.agscontrols.util.PreferencesBase;

public class DevicesPreferences extends PreferencesBase {
    private static final String nameLastConnected = "nameLastConnected";
    private static final String macLastConnected = "macLastConnected";

    public DevicesPreferences(Context context) {
        super(context, "com.qualario.agstermotelsbasic.preferences.DevicesPreferences");
    }

    public String getNameLastConnected() {
        return getString(nameLastConnected);
    }

    public void setNameLastConnected(String value) {
        put(nameLastConnected, value);
    }

    public String getMacLastConnected() {
        return getString(macLastConnected);
    }

    public void setMacLastConnected(String value) {
        put(macLastConnected, value);
    }
}
