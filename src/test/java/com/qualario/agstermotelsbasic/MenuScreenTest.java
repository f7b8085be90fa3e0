/*
 * Drives the menu reached from the start screen. It checks the values written to MenuPreferences
 * before the start, the language that a flag click stores and that the next built activity uses,
 * the back key returning to the scanning device list, and the restart. The restart ends the
 * process and schedules an alarm that relaunches the app. The default Locale belongs to the whole
 * JVM and the app changes it, so each test restores it afterwards. Each test opens the menu
 * through startWithTheMenu().
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.lib.agstermotelcontrol.preferences.MenuPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu, from the app's start: what it reads from its preferences, the language it stores
 * and the app applies when it starts again, and the restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class MenuScreenTest {

    /**
     * JUnit creates one instance per test, so this holds the default as it was before that test's
     * app started.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Without this, a language chosen in one test would stay the default for the tests that
        // run after it.
        Locale.setDefault(locale);
    }

    /**
     * Screen.tap finds the menu by its visible label and fails the test if that text is not shown.
     */
    private static Activity startWithTheMenu() {
        Activity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.tap(activity.getWindow().getDecorView(), activity.getString(R.string.txt_menu));
        return activity;
    }

    /**
     * The first locale of the activity's configuration is the language its resources are read in.
     */
    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void showsWhatItReadsAndTheLanguageChosenIsAppliedAtTheNextStart() {
        MenuPreferences preferences = new MenuPreferences(RuntimeEnvironment.getApplication());
        // The preferences are written before the activity is built, so the menu shows them when it
        // opens. The version is expected as the txt_version label followed by " 1.0".
        preferences.setLicense("LIC-0042");
        preferences.setAlias("Frigo 7");
        Activity activity = startWithTheMenu();
        List<String> texts = Screen.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("LIC-0042", "Frigo 7",
                activity.getString(R.string.txt_version) + " 1.0")));
        // This makes sure that the later "fr" comes from the flag click and not from a default
        // that was already French.
        assertNotEquals("fr", language(activity));

        activity.findViewById(R.id.ivFrFlag).performClick();
        assertTrue(Screen.texts(activity.getWindow().getDecorView()).contains("Française"));
        assertEquals("fr", preferences.getLang());

        // The looper is not idled here, so the French configuration must already be in place once
        // setup() returns.
        Activity next = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals("fr", language(next));
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    @Test
    public void backFromTheMenuBeforeConnectingShowsTheDeviceListScanningAgain() {
        // The recorder is added before the start, so the scan that resumes after the back key can
        // list it.
        SimulatedRadio.add(new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051));
        Activity activity = startWithTheMenu();
        // Back is sent as a key down and a key up. The activity must stay open, and the recorder
        // must reappear within the 10 s that Screen.waitFor allows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Screen.waitFor("the recorder found", () -> Screen.texts(activity.getWindow().getDecorView()).contains("Termotel 23051"));
    }

    @Test
    public void restartEndsTheAppWithTheLauncherScheduledToStart() {
        Activity activity = startWithTheMenu();
        View screen = activity.getWindow().getDecorView();

        // The restart ends the process; here the end is refused, so the test goes on.
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes and only exit is refused. checkExit throws with the status
        // in its message, and that exception leaves Screen.tap, so "exit 0" shows the app asked to
        // end with status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // If tap returns normally, fail() throws an AssertionError, which the SecurityException
        // catch does not take.
        try {
            Screen.tap(screen, "Reiniciar");
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager comes back whether the exit was refused or the test failed.
            System.setSecurityManager(previous);
        }

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The relaunch must be an immutable activity PendingIntent for MainActivity_ that the
        // package manager can resolve.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        ShadowPendingIntent relaunch = shadowOf(alarm.operation);
        assertTrue(relaunch.isActivityIntent());
        assertTrue(relaunch.isImmutable());
        Intent intent = relaunch.getSavedIntent();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
    }

    @Test
    public void theLanguageChosenShowsTheDeviceListAndTheTabsInItAtTheNextStart() {
        // After the German flag, a fresh start must show the list, the menu and every recorder tab
        // in German.
        startWithTheMenu().findViewById(R.id.ivGeFlag).performClick();

        Activity next = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = Screen.texts(next.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Menü", "Verfügbare Temperaturschreiber")));
        List<String> tabs = new ArrayList<>();
        // The tabs are read from each tab's tvLabel in order: status, history, incidences,
        // validations, management, disconnect.
        for (int tab : new int[]{R.id.rbStatus, R.id.rbHistory, R.id.rbIncidences, R.id.rbValidations, R.id.rbManagement, R.id.rbDisconnect})
            tabs.add(((TextView) next.findViewById(tab).findViewById(R.id.tvLabel)).getText().toString());
        assertEquals(List.of("Status", "Verlauf", "Ereignisse", "Prüfungen", "Verwaltung", "Trennen"), tabs);
    }
}
