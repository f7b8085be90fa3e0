/*
 * Drives WifiManager to report the current network, add and join a WPA network found in a scan,
 * join or remove an already configured network, and read the DHCP gateway. Configured networks
 * keep their SSIDs inside double quotes. Every lookup therefore wraps the plain name in quotes
 * before comparing, and getConnected returns the quoted form.
 */
package com.qualario.agscontrols.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class WifiHelper
{
    private WifiManager wifiManager;

    public WifiHelper(Context context)
    {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getConnected()
    {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // Wi-Fi off: no configured networks
        if (list == null)
            return "";
        for (WifiConfiguration wifi : list)
        {
            // Only the configuration whose status is CURRENT counts, and its SSID is returned with
            // the surrounding quotes.
            if (wifi.status == WifiConfiguration.Status.CURRENT)
            {
                return wifi.SSID;
            }
        }
        return "";
    }

    /**
     * Takes the first scan result whose SSID contains ssid, ignoring case, and uses that full
     * name: "cam" matches Lab-Cam-2. If nothing matches, realSSID stays as given. The new
     * configuration gets a priority one above the highest existing one (priorities 3 and 7 give
     * 8). It is then found again by its quoted name and enabled with all others disabled.
     */
    public String connect(String ssid, String pass)
    {
        String realSSID=ssid;
        WifiConfiguration conf = new WifiConfiguration();
        conf.preSharedKey = "\"" + pass + "\"";

        List<ScanResult> li = wifiManager.getScanResults();
        for (ScanResult scanResult : li)
        {
            LogHelper.d("scanResult " + scanResult.SSID);
            if (scanResult != null && scanResult.SSID != null)
            {
                if (scanResult.SSID.toLowerCase().indexOf(ssid.toLowerCase()) > -1)
                {
                    realSSID = scanResult.SSID.replace("\"", "");
                    conf.SSID = "\"" + realSSID + "\"";
                    break;
                }
            }
        }
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        // With no configured list the network is not added, yet the name is still returned.
        if (list == null)
            return realSSID;
        int max = 0;
        for (WifiConfiguration wifi : list)
        {
            LogHelper.d("wifi = " + wifi.SSID + " " + wifi.priority);
            if (wifi.priority > max)
            {
                max = wifi.priority;
            }
        }
        conf.priority = max + 1;
        wifiManager.addNetwork(conf);

        List<WifiConfiguration> list2 = wifiManager.getConfiguredNetworks();
        // There is no break, so each configured entry with the matching name goes through
        // disconnect, enable and reconnect.
        for (WifiConfiguration wifi : list2)
        {
            LogHelper.d("wifi = " + wifi.SSID + " " + wifi.priority);
            if (wifi.SSID != null && wifi.SSID.equals("\"" + realSSID + "\""))
            {
                LogHelper.d("conectando con " + wifi.SSID);
                wifiManager.disconnect();
                wifiManager.enableNetwork(wifi.networkId, true);
                wifiManager.reconnect();
            }
        }
        return realSSID;
    }

    /**
     * Joins only the first configured network whose quoted SSID equals ssid exactly, case
     * included. It returns false if nothing matches or Wi-Fi reports no list.
     */
    public boolean connect(String ssid)
    {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null)
            return false;
        for (WifiConfiguration wifi : list)
        {
            LogHelper.d("wifi = " + wifi.SSID + " " + wifi.priority);
            if (wifi.SSID != null && wifi.SSID.equals("\"" + ssid + "\""))
            {
                LogHelper.d("conectando con " + wifi.SSID);
                wifiManager.disconnect();
                wifiManager.enableNetwork(wifi.networkId, true);
                wifiManager.reconnect();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the matching stored configuration, not just the connection; reconnect then lets the
     * system join another saved network.
     */
    public boolean disconnect(String ssid)
    {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null)
            return false;
        for (WifiConfiguration wifi : list)
        {
            LogHelper.d("wifi = " + wifi.SSID + " " + wifi.priority);
            if (wifi.SSID != null && wifi.SSID.equals("\"" + ssid + "\""))
            {
                LogHelper.d("eliminado  " + wifi.SSID);
                wifiManager.disconnect();

                wifiManager.removeNetwork(wifi.networkId);
                wifiManager.reconnect();
                return true;
            }
        }
        return false;
    }

    public InetAddress getGateway()
    {
        DhcpInfo d = wifiManager.getDhcpInfo();

        // gateway is stored little-endian in an int
        byte[] quads = new byte[4];
        // Shifting by 0, 8, 16 and 24 bits takes the lowest byte as the first octet, so 0x0101A8C0
        // gives 192.168.1.1.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((d.gateway >> k * 8) & 0xFF);
        InetAddress inetAddress = null;
        // getByAddress only rejects addresses of the wrong length, so four bytes always yield an
        // InetAddress here.
        try
        {
            inetAddress = InetAddress.getByAddress(quads);
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        return inetAddress;
    }

}
