/*
 * Persists the MAC address of the last connected printer for TicketPrinter through
 * ITicketPrinterCache. It logs each read and write, so a print run can be traced through cache
 * access.
 */
package com.qualario.lib.agstermotelcontrol.preferences;

import android.content.Context;

import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.PreferencesBase;
import com.qualario.lib.agstermotelcontrol.print.ITicketPrinterCache;

public class PrinterPreferences extends PreferencesBase implements ITicketPrinterCache {
    private static final String lastConnectedMac = "lastConnectedMac";

    public PrinterPreferences(Context context) {
        super(context, "com.qualario.agstermotelsbasic.preferences.PrinterPreferences");
    }

    @Override
    public String getLastConnectedMac() {
        // Reads the key twice, once for the log and once for the result.
        LogHelper.i("PrinterPreferences.getLastConnectedMac " + getString(lastConnectedMac));
        return getString(lastConnectedMac);
    }

    @Override
    public void setLastConnectedMac(String value) {
        LogHelper.i("PrinterPreferences.setLastConnectedMac " + value);
        put(lastConnectedMac, value);
    }
}
