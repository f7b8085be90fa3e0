/*
 * Drives MainActivity_ from its device list to the recorders registered with SimulatedRadio. It
 * then checks the status screen, that the stored Bluetooth key reached the recorder, and each way
 * back to the list. launch writes the key to MenuPreferences before building the activity, so
 * recorders and any preferences must be set up before launch. connect taps a name and polls with
 * Screen.waitFor until the expected status texts show, because connecting and loading the status
 * finish asynchronously.
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.lib.agstermotelcontrol.preferences.DevicesPreferences;
import com.qualario.lib.agstermotelcontrol.preferences.MenuPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting to a recorder of each model from the device list, with the key of the menu's
 * preferences, through the Bluetooth stand-in, and getting back to the list: by the disconnect
 * button, by a lost link, or when connecting fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Set by launch; screen and visibility read it, so both need launch to have run.
     */
    private Activity activity;

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void launch() {
        // Written before the activity exists so the connection reads it; later asserts expect the
        // recorder to have received this key.
        new MenuPreferences(RuntimeEnvironment.getApplication()).setBluetoothPass("KEY7412");
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Runs the work the activity posted during setup, such as filling the device list, before
        // the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the device in the list and waits for the status screen to show the texts.
     */
    private void connect(String name, String... status) {
        Screen.tap(screen(), name);
        // containsAll ignores order, so the wait ends only once every expected text is on screen
        // at the same time.
        Screen.waitFor("the status of " + name, () -> Screen.texts(screen()).containsAll(List.of(status)));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void connectsToAT40RecorderAndDisconnectsByTheButton() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.firmwareVersion = "2.4.310";
        recorder.addProbe(1, 112001, 3.5);
        recorder.addProbe(2, 112002, -18.25);
        SimulatedRadio.add(recorder);
        launch();

        // Status formats: serial 40125 shows as "02-40125", probe serial 112001 as "03-12001", and
        // 3.5 as "3.50 ºC", always with two decimals.
        connect("Termotel S 40125", "Termotel S", "02-40125", "2.4.310", "03-12001", "3.50 ºC", "03-12002", "-18.25 ºC");
        assertEquals(View.VISIBLE, visibility(R.id.rbStatus));
        // The T40 status offers the validations tab; the text-model recorder below leaves it GONE.
        assertEquals(View.VISIBLE, visibility(R.id.rbValidations));
        assertEquals(View.VISIBLE, visibility(R.id.rbDisconnect));
        assertEquals("KEY7412", recorder.authenticationKey);

        Screen.tap(screen(), activity.getString(R.string.txt_disconnect));
        // The status tab going GONE marks the return to the device list.
        Screen.waitFor("the device list", () -> visibility(R.id.rbStatus) == View.GONE);
        // The app closes its own link on the way back.
        assertFalse(SimulatedRadio.lastLink(recorder.address).isOpen());
        // The list shows the recorder apart, as the last one connected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvLastConnected).getVisibility());
        assertTrue(Screen.texts(activity.findViewById(R.id.llLastConnected)).contains("Termotel S 40125"));
    }

    @Test
    public void connectsToATextModelRecorderAndGoesBackToTheListWhenItDropsTheLink() {
        SimulatedTermRecorder recorder = new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051);
        recorder.location = "1234-BCD";
        recorder.addProbe(1, 52101, 4.2);
        recorder.addProbe(2, 52102, -20.5);
        SimulatedRadio.add(recorder);
        launch();

        // The version "2.1.300" comes from the recorder itself, as this test sets none. This model
        // shows serials unprefixed.
        connect("Termotel 23051", "Termotel", "23051", "2.1.300", "1234-BCD", "52101", "4.20 ºC", "52102", "-20.50 ºC");
        assertEquals(View.VISIBLE, visibility(R.id.rbStatus));
        assertEquals(View.GONE, visibility(R.id.rbValidations));
        assertEquals("KEY7412", recorder.registrationKey);

        // Closing the link from the recorder's side drops the connection without the app asking
        // for it.
        SimulatedRadio.lastLink(recorder.address).close();
        Screen.waitFor("the device list", () -> visibility(R.id.rbStatus) == View.GONE);
        assertEquals(activity.getString(R.string.stc_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.lvAvailableDevices));
    }

    @Test
    public void staysOnTheListWithAMessageWhenTheRecorderIsOutOfRange() {
        // No recorder is added to the radio. Only the last-connected preferences name it, so it is
        // listed but cannot be reached.
        DevicesPreferences last = new DevicesPreferences(RuntimeEnvironment.getApplication());
        last.setNameLastConnected("Termotel S 40999");
        last.setMacLastConnected("00:80:25:1A:2B:09");
        launch();

        Screen.tap(screen(), "Termotel S 40999");
        // Waits for any toast, then checks below that it is the connection error.
        Screen.waitFor("a message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.stc_connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.lvAvailableDevices));
        assertEquals(View.GONE, visibility(R.id.rbStatus));
    }
}
