package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.agscontrols.control.PopupDialog;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedRecorder;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.lib.agstermotelcontrol.component.OperationDialog;
import com.qualario.lib.agstermotelcontrol.component.SuccessDialog;
import com.qualario.lib.agstermotelcontrol.component.WarningDialog;
import com.qualario.lib.agstermotelcontrol.preferences.ManagementPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The management screen with a recorder of each model connected: its key, and each operation
 * from its tile and dialog changing the recorder, told by the success dialog and shown by the
 * status screen after a refresh; a refused one told by the warning dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w411dp-h891dp")
public class ManagementScreenTest {

    private Activity activity;

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private List<String> texts() {
        return Screen.texts(screen());
    }

    /**
     * Starts the app with the management key last given at the date, and connects the recorder.
     */
    private void connect(SimulatedRecorder recorder, Date keyGiven, String... status) {
        // Stored before the activity is built so the screen reads it. A date from another day
        // makes the screen ask for the key, and today's date skips the key.
        new ManagementPreferences(RuntimeEnvironment.getApplication()).setLastAccessOk(keyGiven);
        // Added before the activity is built so the device list can find it.
        SimulatedRadio.add(recorder);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.tap(screen(), recorder.name);
        // The status screen showing every given text means the link is up and the first read is
        // done.
        Screen.waitFor("the status of " + recorder.name, () -> texts().containsAll(List.of(status)));
        Screen.tap(screen(), activity.getString(R.string.txt_management));
    }

    /**
     * Runs the main looper until the condition holds, for at most the seconds given; its clock
     * keeps pace with the real one.
     */
    private static void waitFor(String what, int seconds, BooleanSupplier condition) {
        // The deadline is on the real clock, not the looper's.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            // The sleep lets the app's own threads run. The looper's clock then moves by the same
            // 20 ms, so its delayed posts fall due at the real pace.
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * A finger down and up on the middle of the view, delivered from the screen, so the topmost
     * view there gets it.
     */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent from the decor view so that a dialog over the view takes the touch, as it would
        // take a finger's.
        screen().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, which keeps it a short tap rather than a long press.
        screen().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialogs of the kinds shown over the screen, the topmost last.
     */
    private List<PopupDialog> dialogs(Class<?>... kinds) {
        List<PopupDialog> dialogs = new ArrayList<>();
        // Dialogs are views added to flRoot, so they are found among its children. Child order
        // puts the topmost last.
        ViewGroup root = activity.findViewById(R.id.flRoot);
        for (int i = 0; i < root.getChildCount(); i++) {
            for (Class<?> kind : kinds) {
                // A child that matches two of the kinds is added once per kind.
                if (kind.isInstance(root.getChildAt(i)))
                    dialogs.add((PopupDialog) root.getChildAt(i));
            }
        }
        return dialogs;
    }

    /**
     * Closes each success or warning dialog shown by its button, the topmost first, and waits
     * until it is gone.
     */
    private void closeNotices() {
        List<PopupDialog> notices;
        while (!(notices = dialogs(SuccessDialog.class, WarningDialog.class)).isEmpty()) {
            // The last child is drawn over the others, so only its button can take the tap.
            PopupDialog notice = notices.get(notices.size() - 1);
            tap(notice.findViewById(R.id.tvButton1));
            // The loop would find the notice again until it has left its parent.
            waitFor("the dialog to close", 5, () -> notice.getParent() == null);
        }
    }

    /**
     * Taps the tile, fills its dialog as a user would and accepts it.
     */
    private void operate(String tile, Consumer<PopupDialog> fill) {
        // A notice left open would lie over the tile and take the tap.
        closeNotices();
        Screen.tap(screen(), tile);
        // Exactly one operation dialog is expected. This throws if none opened.
        PopupDialog dialog = dialogs(OperationDialog.class).get(0);
        fill.accept(dialog);
        // A notice raised while filling would lie over the accept button.
        closeNotices();
        tap(dialog.findViewById(R.id.tvButton1));
        waitFor("the dialog to close", 5, () -> dialog.getParent() == null);
    }

    private void type(PopupDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Picks the item of the dialog's spinner whose first word is the text.
     */
    private static void pick(PopupDialog dialog, int id, String text) {
        AdvancedSpinner spinner = dialog.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            String item = (String) spinner.getItemAtPosition(i);
            // Matches the whole item or its first word, so "1" picks "1 ..." but never "10".
            if (item.equals(text) || item.startsWith(text + " ")) {
                spinner.setSelection(i);
                return;
            }
        }
        // Fails here rather than accepting the dialog with the old selection.
        throw new AssertionError("no " + text + " to pick");
    }

    /**
     * Opens the picker of the dialog's date, takes the day the given days before today, and
     * returns that day as the screen writes it.
     */
    private String pickDay(PopupDialog dialog, int daysAgo) {
        tap(dialog.findViewById(R.id.tvDate));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker days = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The picker's highest value is taken as today, so a value of max − 2 means two days back.
        days.setValue(days.getMaxValue() - daysAgo);
        Screen.tap(picker.getWindow().getDecorView(), activity.getString(R.string.txt_ok));
        // The expected text is built from the same clock and formatter as the screen's.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return DateHelper.instance().toClasicDateStr(day.getTime());
    }

    /**
     * Opens the picker of the dialog's time and takes the hour and minute.
     */
    private void pickTime(PopupDialog dialog, int hour, int minute) {
        tap(dialog.findViewById(R.id.tvTime));
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        Screen.tap(picker.getWindow().getDecorView(), activity.getString(R.string.txt_ok));
    }

    /**
     * Depth-first search that returns the first match in child order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private boolean succeeded() {
        return !dialogs(SuccessDialog.class).isEmpty();
    }

    @Test
    public void opensTheOperationsWithTheRightKeyOnlyAndRemembersItForTheDay() {
        // A key last given yesterday must be asked for again.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        connect(new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051), yesterday.getTime(),
                "23051");
        EditText key = activity.findViewById(R.id.etKey);
        assertTrue(key.isShown());
        assertFalse(texts().contains("Matrícula"));

        // A wrong key shows the error and leaves the operations hidden.
        key.setText("1234");
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        assertTrue(texts().contains(activity.getString(R.string.txt_wrong_password)));
        assertFalse(texts().contains("Matrícula"));

        key.setText("9806");
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        assertFalse(key.isShown());
        assertTrue(texts().contains("Matrícula"));

        // Back on the screen the same day, the operations show without the key.
        Screen.tap(screen(), activity.getString(R.string.txt_status));
        Screen.tap(screen(), activity.getString(R.string.txt_management));
        assertFalse(activity.findViewById(R.id.etKey).isShown());
        assertTrue(texts().contains("Reiniciar dispositivo"));
    }

    @Test
    public void asksTheKeyGivenOnTheSameDayOfAnotherMonth() {
        Calendar lastMonth = Calendar.getInstance();
        // The same day of the month in another month: only the whole date matching skips the key.
        lastMonth.add(Calendar.MONTH, -1);
        connect(new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051), lastMonth.getTime(),
                "23051");
        assertTrue(activity.findViewById(R.id.etKey).isShown());
        assertFalse(texts().contains("Matrícula"));
    }

    /**
     * Each operation from its tile, each seen on the recorder as its dialog tells success; then
     * the status after a refresh, with the plate, the description, the second probe at its new
     * alias and the day set.
     */
    private void changeEachSetting(SimulatedRecorder recorder, String secondProbe, boolean resetTold) {
        operate("Matrícula", d -> type(d, R.id.etRegistration, "7788-KLM"));
        waitFor("the plate", 10, () -> succeeded() && recorder.location.equals("7788-KLM"));

        operate("Hora del reloj", d -> pickTime(d, 3, 7));
        waitFor("the time", 10, () -> succeeded() && DateHelper.instance().toHourStr(recorder.now()).equals("03:07"));

        // A one-element array lets the lambda hand back the day it picked.
        String[] day = new String[1];
        operate("Fecha del reloj", d -> day[0] = pickDay(d, 2));
        waitFor("the day", 10, () -> succeeded() && DateHelper.instance().toClasicDateStr(recorder.now()).equals(day[0]));

        operate("Reiniciar dispositivo", d -> {
        });
        // The restart always counts on the recorder. The wait holds only when the success notice
        // matches resetTold.
        waitFor("the restart", 10, () -> recorder.restarts == 1 && succeeded() == resetTold);

        operate("Descripción de sonda", d -> {
            pick(d, R.id.asAlias, "1");
            type(d, R.id.etDescription, "Camara");
        });
        waitFor("the description", 10, () -> succeeded() && recorder.probe(1).description.equals("Camara"));

        operate("Alias de sonda", d -> {
            pick(d, R.id.asProbe, secondProbe);
            pick(d, R.id.asAlias, "5");
        });
        // The alias moves the probe, so it is found at 5 and is gone from 2.
        waitFor("the alias", 10, () -> succeeded() && recorder.probe(5) != null && recorder.probe(2) == null);

        // Notices are closed before each tap, since any notice shown would cover the tab and the
        // refresh button.
        closeNotices();
        Screen.tap(screen(), activity.getString(R.string.txt_status));
        closeNotices();
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        // "5" must sit right before the probe's text, so a stray "5" elsewhere does not pass. The
        // status writes the day followed by a space and more.
        waitFor("the new status", 40, () -> texts().containsAll(List.of("7788-KLM", "Camara"))
                && Collections.indexOfSubList(texts(), List.of("5", secondProbe)) >= 0
                && texts().stream().anyMatch(t -> t.startsWith(day[0] + " ")));
    }

    @Test
    public void changesEachSettingOfAT40Recorder() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.addProbe(1, 112001, 3.5);
        recorder.addProbe(2, 112002, -18.25);
        connect(recorder, new Date(), "03-12001");
        changeEachSetting(recorder, "03-12002", true);
    }

    @Test
    public void warnsWhenTheRecorderRefusesTheOperation() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.addProbe(1, 112001, 3.5);
        // With this request refused, the clock must stay unmoved and only the warning must show.
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x16);
        connect(recorder, new Date(), "03-12001");

        operate("Fecha del reloj", d -> pickDay(d, 2));
        waitFor("the warning", 10, () -> !dialogs(WarningDialog.class).isEmpty());
        assertTrue(texts().contains(activity.getString(R.string.stc_operation_error)));
        assertTrue(dialogs(SuccessDialog.class).isEmpty());
        assertEquals(0, recorder.clockOffset);
    }

    @Test
    public void tellsEachT40ProbeChangeOnceAndMovesOn() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.addProbe(1, 112001, 3.5);
        recorder.addProbe(2, 112002, -18.25);
        connect(recorder, new Date(), "03-12001");
        operate("Descripción de sonda", d -> {
            pick(d, R.id.asAlias, "1");
            type(d, R.id.etDescription, "Camara");
        });
        waitFor("the description", 5, () -> succeeded() && recorder.probe(1).description.equals("Camara"));
        operate("Alias de sonda", d -> {
            pick(d, R.id.asProbe, "03-12002");
            pick(d, R.id.asAlias, "5");
        });
        // The time is taken once the alias dialog has closed.
        long sent = System.currentTimeMillis();
        // Each ACK is the answer the queue waits for: the alias goes at once, and neither request
        // is sent again when the queue's wait would have ended.
        waitFor("the alias", 5, () -> succeeded() && recorder.probe(5) != null);
        // 11 s is taken as past the queue's wait, so a resent request would have raised a second
        // notice by then.
        waitFor("the end of that wait", 12, () -> System.currentTimeMillis() - sent > 11000);
        // The description's notice was closed before the alias tile was tapped, so exactly one
        // notice means the alias was told once.
        assertEquals(1, dialogs(SuccessDialog.class).size());
    }

    @Test
    public void tellsAT40ResetOnlyByTheRecordersAnswer() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.addProbe(1, 112001, 3.5);
        // A refused reset must leave the restart count at zero and show no success.
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x12);
        connect(recorder, new Date(), "03-12001");

        operate("Reiniciar dispositivo", d -> {
        });
        waitFor("the warning", 10, () -> !dialogs(WarningDialog.class).isEmpty());
        assertTrue(dialogs(SuccessDialog.class).isEmpty());
        assertEquals(0, recorder.restarts);
    }

    @Test
    public void changesEachSettingOfATextModelRecorder() {
        SimulatedTermRecorder recorder = new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051);
        recorder.addProbe(1, 52101, 4.2);
        recorder.addProbe(2, 52102, -20.5);
        connect(recorder, new Date(), "52101");
        // The text model's reset has no answer, and the screen tells nothing of it.
        changeEachSetting(recorder, "52102", false);
    }
}
