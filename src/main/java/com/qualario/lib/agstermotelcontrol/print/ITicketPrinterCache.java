/*
 * Holds the last connected printer MAC between print runs.
 */
package com.qualario.lib.agstermotelcontrol.print;

public interface ITicketPrinterCache {
    String getLastConnectedMac();

    void setLastConnectedMac(String value);
}
