/*
 * Checks which part of the start screen is shown for three states of the Robolectric Bluetooth
 * adapter: enabled, disabled, and no adapter at all. Each test sets that state on the shadow
 * before it calls launch(), so the views are read as the activity leaves them after its start.
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the device list, or what stands in its place when Bluetooth can't be used.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * Takes the activity through setup() and then drains the main looper, so that work posted
     * during the start has run before any view is read.
     */
    private Activity launch() {
        Activity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A missing id makes findViewById return null and the call throws, so that test fails.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheDeviceListWithoutTheTabsOfARecorder() {
        // With the adapter on, the list is shown, the status and disconnect tabs stay hidden, and
        // the menu tab shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = launch();

        assertEquals(View.VISIBLE, visibility(activity, R.id.llContainer));
        assertEquals(View.VISIBLE, visibility(activity, R.id.lvAvailableDevices));
        assertEquals(View.GONE, visibility(activity, R.id.llEnableBlue));
        assertEquals(View.GONE, visibility(activity, R.id.rbStatus));
        assertEquals(View.GONE, visibility(activity, R.id.rbDisconnect));
        assertEquals(View.VISIBLE, visibility(activity, R.id.rbMenu));
    }

    @Test
    public void asksToEnableBluetoothWhenItIsOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity activity = launch();

        assertEquals(View.VISIBLE, visibility(activity, R.id.llEnableBlue));
        assertEquals(View.GONE, visibility(activity, R.id.llContainer));
    }

    @Test
    public void saysBluetoothIsNotSupportedWithoutAnAdapter() {
        // Robolectric then returns null from getDefaultAdapter(), so neither the device list nor
        // the prompt to enable Bluetooth may show.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity activity = launch();

        assertEquals(View.VISIBLE, visibility(activity, R.id.llNotSupportedBlue));
        assertEquals(View.GONE, visibility(activity, R.id.llContainer));
        assertEquals(View.GONE, visibility(activity, R.id.llEnableBlue));
    }
}
