/*
 * Checks the sound, Wi-Fi and network-state helpers under Robolectric. Each test first configures
 * the shadowed system services, then calls the helper and asserts on what it did to those
 * services. The sound test records every MediaPlayer created through a ShadowMediaPlayer create
 * listener, so it can find the player of each data source. The Wi-Fi test feeds scan results and
 * DHCP info into the shadow WifiManager. The receiver test sends connectivity broadcasts and sets
 * a telephony service state, idling the main looper after each so the receiver and its listener
 * have run before the asserts.
 */
package com.qualario.agscontrols.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.qualario.agscontrols.receiver.NetworkStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers that drive the device's sound, Wi-Fi and network state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /**
     * The Robolectric application; every test reaches the shadowed AudioManager, WifiManager,
     * ConnectivityManager and TelephonyManager through it.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Scans every player the create listener recorded and returns the first whose shadow holds the
     * given data source, matched by DataSource equality. When none does it throws an
     * AssertionError, failing the test instead of handing back null.
     */
    private static MediaPlayer playerOf(List<MediaPlayer> players, DataSource sound) {
        for (MediaPlayer player : players)
            if (sound.equals(shadowOf(player).getDataSource()))
                return player;
        throw new AssertionError("no player of " + sound);
    }

    @Test
    public void soundHelperPlaysTheNotificationAndTheAlarmUntilStopped() {
        DataSource notification = DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        DataSource alarm = DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // ShadowMediaPlayer prepares only sources that have media info registered: here a 1000 ms
        // notification and a 2000 ms alarm, both with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(notification, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(alarm, new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A ringtone stays silent while the ring volume is 0.
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        final List<MediaPlayer> players = new ArrayList<>();
        // Set before SoundHelper.initialize, so players created at initialization are recorded as
        // well as those created later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SoundHelper.initialize(context);

        SoundHelper.getInstance().play();
        assertTrue(playerOf(players, notification).isPlaying());

        SoundHelper.getInstance().playAlarm();
        assertTrue(playerOf(players, alarm).isPlaying());
        SoundHelper.getInstance().stopAlarm();
        // END is the state a MediaPlayer reaches once released, so stopAlarm frees the alarm
        // player rather than only pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playerOf(players, alarm)).getState());
    }

    @Test
    public void wifiHelperAddsAndJoinsTheNetworkItFindsThenForgetsIt() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A scan result with only its SSID set. Connecting by "truck" returns "TRUCK-0042", so the
        // helper reports the scanned SSID, not the name it was given.
        ScanResult truck = new ScanResult();
        truck.SSID = "TRUCK-0042";
        shadowOf(wifiManager).setScanResults(Collections.singletonList(truck));
        WifiHelper wifi = new WifiHelper(context);

        assertEquals("TRUCK-0042", wifi.connect("truck", "s3cret"));
        // WifiConfiguration keeps a plain-text SSID and a WPA passphrase inside double quotes,
        // hence the quoted values below.
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"TRUCK-0042\"", added.SSID);
        assertEquals("\"s3cret\"", added.preSharedKey);
        // The Pair's first element is the network id of the last enableNetwork call, so the
        // network just added is the one joined.
        assertEquals(added.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        // The network's DHCP server hands out its gateway, stored little-endian.
        DhcpInfo dhcp = new DhcpInfo();
        // The lowest byte comes first: C0 is 192, A8 is 168, then 01 and 01, giving 192.168.1.1.
        dhcp.gateway = 0x0101A8C0;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        assertEquals("192.168.1.1", wifi.getGateway().getHostAddress());

        // Removing the configuration leaves nothing to join, so connecting by the SSID alone then
        // returns false.
        assertTrue(wifi.disconnect("TRUCK-0042"));
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertFalse(wifi.connect("TRUCK-0042"));

        // While Wi-Fi is off the phone has no list of configured networks.
        WifiManager off = new WifiManager(context, ReflectionHelpers.getField(wifiManager, "mService"), Looper.getMainLooper()) {
            // Reuses the shadowed manager's service field through reflection so the constructor
            // gets a binder; only these two lists differ from the shadow.
            @Override public List<WifiConfiguration> getConfiguredNetworks() { return null; }
            @Override public List<ScanResult> getScanResults() { return Collections.emptyList(); }
        };
        WifiHelper wifiOff = new WifiHelper(new ContextWrapper(context) {
            // Every service name yields the overridden manager, so this helper sees nothing else.
            @Override public Object getSystemService(String name) { return off; }
        });
        // With no scan match, connect hands back the name it was given. With a null configured
        // list, connect by SSID returns false.
        assertEquals("truck", wifiOff.connect("truck", "s3cret"));
        assertFalse(wifiOff.connect("TRUCK-0042"));
    }

    @Test
    public void networkStateReceiverTellsItsListenersOfConnectivityAndService() {
        final List<String> events = new ArrayList<>();
        // Before any broadcast has arrived, neither kind of connection is reported.
        NetworkStateReceiver receiver = new NetworkStateReceiver(context);
        assertFalse(receiver.isWifiConnected());
        assertFalse(receiver.isMobileConnected());
        receiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {
            public void networkAvailable(NetworkStateReceiver r) { events.add("available"); }
            public void networkUnavailable() { events.add("unavailable"); }
            public void networkSignalStrengthChanged(int signal) { events.add("signal " + signal); }
            public void networkDataSignal(boolean dataSignal) { events.add("data " + dataSignal); }
        });
        // Registered with the application so that sendBroadcast below reaches the receiver.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One intent is sent twice. Its no-connectivity extra stays false both times, so the
        // outcome depends on the active network info set before each send.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // The arguments are detailed state, network type, subtype, availability and state: an
        // available, connected mobile network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(change);
        // Broadcasts are delivered on the main looper; idling it runs onReceive and the listener
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.isMobileConnected());

        ServiceState service = new ServiceState();
        service.setState(ServiceState.STATE_IN_SERVICE);
        service.setOperatorName("Carrier", "CARR", "21401");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(service);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the state on the shadow TelephonyManager reaches the receiver once the looper
        // idles. The receiver then reports the short operator name, the second of the three names
        // given.
        assertTrue(receiver.isPhoneInService());
        assertEquals("CARR", receiver.getOperatorName());

        // With no active network the receiver reports unavailable, even though the extra still
        // says there is connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.isNetworkAvailable());
        // The listener's calls in order: networkAvailable twice, a signal change of -1, then
        // networkUnavailable after the null network. There is no networkDataSignal call.
        assertEquals("[available, available, signal -1, unavailable]", events.toString());
    }
}
