/*
 * Gives subclasses typed read and write access to one private SharedPreferences file named by id.
 * Only strings and dates can be written here; other types can only be read, with zero, false or an
 * empty string as defaults. Writes use apply, so they update memory at once and reach disk in the
 * background.
 */
package com.qualario.agscontrols.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

abstract public class PreferencesBase
{
    private SharedPreferences settings;

    public PreferencesBase(Context context, String id)
    {
        settings = context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    /**
     * Passing null as value removes the key, as SharedPreferences defines for putString.
     */
    protected void put(String key, String value)
    {
        synchronized (settings)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    protected void put(String key, Date value)
    {
        // A null date is ignored and any earlier value stays; dates are stored as milliseconds
        // since the epoch.
        if (value != null)
        {
            synchronized (settings)
            {
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(key, value.getTime());
                editor.apply();
            }
        }
    }

    protected boolean contain(String key)
    {
        return settings.contains(key);
    }

    protected String getString(String key, String def)
    {
        return settings.getString(key, def);
    }

    protected boolean getBoolean(String key, boolean def)
    {
        return settings.getBoolean(key, def);
    }

    protected int getInt(String key, int def)
    {
        return settings.getInt(key, def);
    }

    protected long getLong(String key, long def)
    {
        return settings.getLong(key, def);
    }

    protected float getFloat(String key, float def)
    {
        return settings.getFloat(key, def);
    }

    protected String getString(String key)
    {
        return getString(key, "");
    }

    protected boolean getBoolean(String key)
    {
        return getBoolean(key, false);
    }

    protected int getInt(String key)
    {
        return getInt(key, 0);
    }

    protected long getLong(String key)
    {
        return getLong(key, 0);
    }

    protected float getFloat(String key)
    {
        return getFloat(key, 0);
    }

    /**
     * A missing key yields Date(0), the epoch, rather than null.
     */
    protected Date getDate(String key)
    {
        return new Date(getLong(key, 0));
    }
}
