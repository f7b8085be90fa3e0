/*
 * Keeps menu settings in a PreferencesBase store under a fixed name: language, license, alias, the
 * date of the last license check and a Bluetooth password. Each getter and setter pair reads and
 * writes one key, and no value depends on another.
 */
package com.qualario.lib.agstermotelcontrol.preferences;

import android.content.Context;

import com.qualario.agscontrols.util.PreferencesBase;

import java.util.Date;

public class MenuPreferences extends PreferencesBase {
    private static final String lang = "lang";
    private static final String license = "license";
    private static final String alias = "alias";
    /**
     * The stored key is "lastcheckdate", not the accessor name, so renaming this string would
     * orphan dates already saved.
     */
    private static final String lastCheckDate = "lastcheckdate";
    private static final String bluetoothPass = "bluetoothpass";

    public MenuPreferences(Context context) {
        super(context, "com.qualario.agstermotelsbasic.preferences.MenuPreferences");
    }

    public String getLang() {
        return getString(lang);
    }

    public void setLang(String value) {
        put(lang, value);
    }

    public String getLicense() {
        return getString(license);
    }

    public void setLicense(String value) {
        put(license, value);
    }

    public String getAlias() {
        return getString(alias);
    }

    public void setAlias(String value) {
        put(alias, value);
    }

    /**
     * Stored through the Date overloads of PreferencesBase, unlike the string values around it.
     */
    public Date getLastCheckLicense() {
        return getDate(lastCheckDate);
    }

    public void setLastCheckLicense(Date value) {
        put(lastCheckDate, value);
    }

    public String getBluetoothPass() {
        return getString(bluetoothPass);
    }

    public void setBluetoothPass(String value) {
        put(bluetoothPass, value);
    }
}
