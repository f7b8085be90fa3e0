/*
 * Drives the main activity under Robolectric against the simulated recorders and ticket printers
 * that SimulatedRadio puts in range, and checks the status screen shown after a recorder is
 * picked. Each test first calls launch, which adds the devices and builds the activity, and then
 * usually connect, which taps the recorder's name and waits until its location shows. The helpers
 * turn taps, swipes and spinner picks into touch events or selections, then run the main looper so
 * posted work and page scrolls finish before the checks. The shared controller field lets close
 * pause, stop and destroy whichever main activity a test built.
 */
package com.qualario.agstermotelsbasic;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.qualario.host.PhoneStorage;
import com.qualario.host.SimulatedDevice;
import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedRecorder;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.host.SimulatedTicketPrinter;
import com.qualario.lib.agstermotelcontrol.preferences.PrinterPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status screen's jobs from the app's start, on the simulated recorders and ticket printer:
 * its pages, refresh, the updates every 30 s, the T40 model's notifications, inputs and door
 * alarm, and the status report as a PDF and as a ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusScreenTest {

    /**
     * Set by launch and torn down by close after each test; it stays null in a test that never
     * launches the main activity, as the printer-list test at the end does.
     */
    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;

    /**
     * A T40 recorder with two probes, one above and one below zero, so pages, reports and tickets
     * carry both signs; its location is the text connect waits for.
     */
    private static SimulatedT40Recorder t40() {
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.location = "Madrid-Valencia";
        recorder.addProbe(1, 112001, 3.5);
        recorder.addProbe(2, 112002, -18.25);
        return recorder;
    }

    /**
     * A text-model recorder with a single probe; tests that need a second one add it themselves.
     */
    private static SimulatedTermRecorder term() {
        SimulatedTermRecorder recorder = new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051);
        recorder.location = "1234-BCD";
        recorder.addProbe(1, 52101, 4.2);
        return recorder;
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private List<String> texts() {
        return Screen.texts(screen());
    }

    private List<String> texts(int id) {
        return Screen.texts(activity.findViewById(id));
    }

    /**
     * Devices are added before the activity is built, so they are in range from its first moment;
     * setup runs create, start and resume, and idling the main looper then runs whatever those
     * steps posted.
     */
    private void launch(SimulatedDevice... inRange) {
        SimulatedRadio.add(inRange);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the recorder in the list and waits for its whole status: the location comes last.
     */
    private void connect(SimulatedRecorder recorder) {
        Screen.tap(screen(), recorder.name);
        Screen.waitFor("the status of " + recorder.name, () -> texts().contains(recorder.location));
    }

    private void disconnect() {
        Screen.tap(screen(), activity.getString(R.string.txt_disconnect));
        // The status tool bar button rbStatus turning GONE is taken as the sign that the app is
        // back at the device list, so a later connect finds the list.
        Screen.waitFor("the device list", () -> activity.findViewById(R.id.rbStatus).getVisibility() == View.GONE);
    }

    /**
     * A finger down and up on the middle of the view.
     */
    private void tap(int id) {
        // Taps by position through the window's touch dispatch rather than performClick, so the
        // tool bar's own touch handling runs; the centre is the window position plus half the
        // size, e.g. a view at x 100 that is 200 wide is hit at x 200.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of the platform's long-press timeout, so
        // the pair counts as a plain tap.
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Screen.waitFor for the app's longer waits: runs the main looper until the condition holds,
     * for at most the given seconds.
     */
    private static void waitFor(String what, int seconds, BooleanSupplier condition) {
        // The deadline is checked before each slice, so a condition that turns true late in the
        // last slice still passes; a slice that times out without the condition just loops back to
        // the deadline check.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            // Each slice ends at the earlier of 5 s from now and the overall end, e.g. a 30 s wait
            // runs as at most six 5 s slices and the last never passes the deadline.
            long part = Math.min(end, System.currentTimeMillis() + 5000);
            Screen.waitFor(what, () -> condition.getAsBoolean() || System.currentTimeMillis() >= part);
        }
    }

    /**
     * Runs the main looper for the given seconds, whatever happens.
     */
    private static void runFor(int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition ignores the app's state, so this only lets the looper turn for the given
        // time; the extra second of allowance keeps waitFor's deadline from failing just before
        // end is reached.
        waitFor("time to pass", seconds + 1, () -> System.currentTimeMillis() >= end);
    }

    /**
     * A finger across the middle of the view, from right to left to go forward.
     */
    private void swipe(View view, boolean forward) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        // With forward the finger goes from 90% to 10% of the width, and the reverse to go back;
        // for a 1000 px pager at x 0 that is 900 to 100, in ten 80 px moves 20 ms apart.
        float from = at[0] + view.getWidth() * (forward ? 0.9f : 0.1f);
        float to = at[0] + view.getWidth() * (forward ? 0.1f : 0.9f);
        long t = SystemClock.uptimeMillis();
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++)
            screen().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        // The up lands 20 ms after the last move at 200 ms, at the end point, so the pager sees a
        // fast, long drag and changes page.
        screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /**
     * Lets the page scroll run its course: a second passes and the screen draws a frame.
     */
    private void settle() {
        // Advancing the looper's clock a second lets the pager's scroll animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = screen();
        // Drawing the decor view into a bitmap runs a draw pass, during which ViewPager's
        // computeScroll moves the page; the last idle runs what that pass posted.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPage(int page) {
        // Checks the pager and the tool bar together: only the button at the pager's index is
        // selected, so the bar stays in step however the page was changed.
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        int[] buttons = {R.id.rbStatus0, R.id.rbStatus1, R.id.rbStatus2};
        for (int i = 0; i < buttons.length; i++)
            assertEquals("tool bar button " + (i + 1), i == page, activity.findViewById(buttons[i]).isSelected());
    }

    /**
     * Picks an item of the print spinner of the status tool bar, as its drop-down does.
     */
    private void print(int position) {
        ((Spinner) activity.findViewById(R.id.asPrintStatus)).setSelection(position);
        // The app's handling of the selection runs from the main looper, so it is idled before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The threads of the status updater task now running.
     */
    private static Set<Thread> updaters() {
        // Threads are found by their stacks, not their names: any thread with a StatusUpdaterTask
        // frame anywhere in its stack counts, and the set keeps it once however many frames match.
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith("com.qualario.agstermotelsbasic.task.StatusUpdaterTask"))
                    threads.add(thread);
            }
        });
        return threads;
    }

    @After
    public void close() {
        // controller is null when launch was never called; the calls follow the lifecycle order
        // pause, stop, destroy.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    @Test
    public void t40StatusHasThreePagesByTheToolBarAndBySwipingAndRunsTheRecordersClock() throws Exception {
        SimulatedT40Recorder recorder = t40();
        // A fixed clock gives a known value to compare the shown time with through recorder.now().
        recorder.setClock(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("04/03/2031 05:06:07"));
        launch(recorder);
        connect(recorder);

        ViewPager pager = activity.findViewById(R.id.pager);
        // The T40 model gets three status pages, the third being the one the third tool bar button
        // opens.
        assertEquals(3, pager.getAdapter().getCount());
        assertPage(0);
        tap(R.id.rbStatus2);
        assertPage(2);
        tap(R.id.rbStatus1);
        assertPage(1);
        // Each swipe moves one page: forward from 1 to 2, then two back swipes from 2 to 0.
        swipe(pager, true);
        assertPage(2);
        swipe(pager, false);
        swipe(pager, false);
        assertPage(0);

        // The recorder's time, shown in the local zone, runs on screen.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // fiTime holds two texts once the time has been filled in, and the time is the second.
        Screen.waitFor("the clock", () -> texts(R.id.fiTime).size() == 2);
        String first = texts(R.id.fiTime).get(1);
        long shown = format.parse(first).getTime();
        // Within 3 s of the recorder's own clock leaves room for the time spent reading and
        // showing it.
        assertTrue(first, Math.abs(shown - recorder.now().getTime()) < 3000);
        // A changed text later shows the clock runs on screen rather than being read once.
        Screen.waitFor("the clock to run", () -> !texts(R.id.fiTime).get(1).equals(first));
    }

    @Test
    public void textModelStatusHasTwoPagesAndNoInputsBar() {
        SimulatedTermRecorder recorder = term();
        launch(recorder);
        connect(recorder);

        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The third tool bar button is hidden because the text model's pager has only two pages.
        assertEquals(View.GONE, activity.findViewById(R.id.rbStatus2).getVisibility());
        tap(R.id.rbStatus1);
        assertPage(1);
        // A forward swipe on the last page stays there, as the adapter has no page after it.
        swipe(pager, true);
        assertPage(1);
        swipe(pager, false);
        assertPage(0);
        // The inputs bar is GONE for this model, unlike the T40, which shows engine and door
        // states there.
        assertEquals(View.GONE, activity.findViewById(R.id.llStatusBar).getVisibility());
    }

    @Test
    public void refreshShowsAValueChangedInTheRecorderOfEachModel() {
        SimulatedT40Recorder t40 = t40();
        SimulatedTermRecorder term = term();
        launch(t40, term);

        connect(t40);
        // The values change in the recorder after its status was shown, so only a new read can
        // show them; 6.75 appears with two decimals and the degree sign.
        t40.probe(1).value = 6.75;
        t40.location = "Valencia-Madrid";
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        Screen.waitFor("the new values", () -> texts().containsAll(List.of("6.75 ºC", "Valencia-Madrid")));

        // Disconnecting returns to the list so the second recorder can be picked.
        disconnect();
        connect(term);
        term.probe(1).value = -2.5;
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        // -2.5 must show as -2.50, the same two-decimal format the T40's values get.
        Screen.waitFor("the new value", () -> texts().contains("-2.50 ºC"));
    }

    @Test
    public void aNewConnectionStartsFromAnEmptyStatus() {
        SimulatedT40Recorder t40 = t40();
        SimulatedTermRecorder term = term();
        launch(t40, term);
        connect(t40);
        disconnect();

        // Tapped directly rather than through connect, so the screen can be checked before the new
        // recorder's status arrives.
        Screen.tap(screen(), term.name);
        Screen.waitFor("the status screen", () -> activity.findViewById(R.id.fiSerial) != null);
        // 02-40125 is how the T40's serial appears; its absence here proves the earlier recorder's
        // values were cleared, not left until overwritten.
        assertFalse(texts().contains("02-40125"));
        Screen.waitFor("the status of " + term.name, () -> texts().contains(term.location));
        // The text model has no certificate: its row stays empty.
        assertEquals(List.of(activity.getString(R.string.txt_certificate)), texts(R.id.fiCertificated));
    }

    @Test
    public void aTextModelProbeMovedToAnotherAliasShowsOnlyThereAfterARefresh() {
        SimulatedTermRecorder recorder = term();
        recorder.addProbe(2, 60833, 1.5);
        launch(recorder);
        connect(recorder);
        // Probe 2 moves to alias 4 after the first read, so the refresh must drop the old row
        // rather than add one beside it.
        recorder.probe(2).alias = 4;
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        Screen.waitFor("the probe at its new alias", () -> texts(R.id.pager).contains("4"));
        // Only the pager's texts are searched, so a 2 elsewhere on screen cannot affect the check.
        assertFalse(texts(R.id.pager).toString(), texts(R.id.pager).contains("2"));
    }

    @Test
    public void updatesEvery30sWhileTheActivityIsResumedUntilDisconnected() {
        SimulatedT40Recorder recorder = t40();
        launch(recorder);
        // Updater threads already alive before connecting, e.g. from earlier tests, are taken out
        // so only the one this connection started is counted.
        Set<Thread> before = updaters();
        connect(recorder);
        Set<Thread> started = updaters();
        started.removeAll(before);
        assertEquals(1, started.size());

        // The first update comes 30 s after connecting: the paused activity skips it.
        controller.pause();
        recorder.probe(1).value = 9.5;
        // 33 s of looper time takes the updater past its first tick at 30 s while the activity is
        // paused, so the new value must not appear yet.
        runFor(33);
        assertFalse(texts().contains("9.50 ºC"));
        controller.resume();
        // Up to 30 s more after resuming reaches the tick at 60 s, which must show the value.
        waitFor("the update 60 s after connecting", 30, () -> texts().contains("9.50 ºC"));

        Screen.tap(screen(), activity.getString(R.string.txt_disconnect));
        Thread updater = started.iterator().next();
        // The updater's thread ending after disconnecting shows the task stops with the connection
        // instead of running on.
        Screen.waitFor("the updater to end", () -> !updater.isAlive());
    }

    @Test
    public void aNotificationTheT40RecorderPushesUpdatesTheStatusAndInputsBarAndIsConfirmed() throws Exception {
        SimulatedT40Recorder recorder = t40();
        recorder.notifications = 1;
        launch(recorder);
        connect(recorder);
        Screen.waitFor("the inputs bar", () -> texts(R.id.llStatusBar).equals(List.of(
                activity.getString(R.string.txt_engine_off), activity.getString(R.string.txt_door_closed))));
        // The app asked the recorder to push notifications while connecting.
        assertTrue(recorder.notificationsRequested);

        recorder.probe(1).value = 7.25;
        recorder.coldMotorOn = true;
        recorder.doorOpen = true;
        // The changes are pushed with no refresh tapped, so only the notification can bring them
        // to the screen.
        recorder.pushNotification();
        Screen.waitFor("the notified status", () -> texts().contains("7.25 ºC") && texts(R.id.llStatusBar).equals(List.of(
                activity.getString(R.string.txt_engine_on), activity.getString(R.string.txt_door_open))));
        // The app confirms each notification back to the recorder; one notification must give
        // exactly one confirmation.
        Screen.waitFor("the confirmation", () -> recorder.notificationsConfirmed == 1);
    }

    /**
     * The colour the screen shows at the top left corner of the view.
     */
    private int shownColour(int id) {
        // Draws the whole window into a bitmap and reads the pixel one in from the view's top left
        // corner, inside its edge, where its background colour shows.
        int[] at = new int[2];
        activity.findViewById(id).getLocationInWindow(at);
        Bitmap bitmap = Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888);
        screen().draw(new Canvas(bitmap));
        // Real pixel colours need native graphics mode, which the test calling this declares.
        return bitmap.getPixel(at[0] + 1, at[1] + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDoorIndicatorShowsTheAlarmAndDisarmsAndArmsIt() {
        SimulatedT40Recorder recorder = t40();
        recorder.coldMotorOn = true;
        recorder.doorOpen = true;
        recorder.doorAlarmArmed = true;
        // Armed and triggered together are what make the door indicator take the fired-alarm
        // colour.
        recorder.doorAlarmTriggered = true;
        launch(recorder);
        connect(recorder);
        String open = activity.getString(R.string.txt_door_open);
        // An armed alarm shows as the door state, a middle dot, then the alarm label.
        String armed = open + " · " + activity.getString(R.string.txt_alarm_armed);
        Screen.waitFor("the inputs bar", () -> texts(R.id.llStatusBar).equals(List.of(activity.getString(R.string.txt_engine_on), armed)));
        assertEquals(activity.getColor(R.color.alarm_fired), shownColour(R.id.flDoorStatus));

        // Tapping the indicator asks before acting, and the question tells which action it offers:
        // disarm while armed, arm while not.
        Screen.tap(screen(), armed);
        assertTrue(texts().contains(activity.getString(R.string.stc_disable_alarm_door_action)));
        Screen.tap(screen(), activity.getString(R.string.txt_disable));
        // Waits for both the recorder and the indicator, so the screen follows the recorder's new
        // state.
        Screen.waitFor("the alarm disarmed", () -> !recorder.doorAlarmArmed && texts(R.id.rbDoorStatus).equals(List.of(open)));

        Screen.tap(screen(), open);
        assertTrue(texts().contains(activity.getString(R.string.stc_enable_alarm_door_action)));
        Screen.tap(screen(), activity.getString(R.string.txt_enable));
        Screen.waitFor("the alarm armed", () -> recorder.doorAlarmArmed && texts(R.id.rbDoorStatus).equals(List.of(armed)));
    }

    @Test
    public void aCancelledDoorAlarmQuestionLeavesTheNextOneAlone() {
        SimulatedT40Recorder recorder = t40();
        launch(recorder);
        connect(recorder);
        String closed = activity.getString(R.string.txt_door_closed);
        Screen.waitFor("the inputs bar", () -> texts(R.id.rbDoorStatus).equals(List.of(closed)));
        Screen.tap(screen(), closed);
        // The first question is cancelled; it must leave no pending action that the next answer
        // could also run.
        Screen.tap(screen(), activity.getString(R.string.txt_cancel));

        Screen.tap(screen(), closed);
        Screen.tap(screen(), activity.getString(R.string.txt_enable));
        String ok = activity.getString(R.string.stc_operation_ok);
        Screen.waitFor("the success", () -> texts().contains(ok));
        assertTrue(recorder.doorAlarmArmed);
        assertEquals(List.of(closed + " · " + activity.getString(R.string.txt_alarm_armed)), texts(R.id.rbDoorStatus));
        runFor(1);
        // A second of looper time after the success would show a second success message if the
        // cancelled question had also been carried out; exactly one must be there.
        assertEquals(1, texts().stream().filter(ok::equals).count());
    }

    @Test
    public void theStatusReportPdfHoldsTheStatusOfTheProbesPickedAndOpensThroughTheFileProvider() throws Exception {
        PhoneStorage.layOut();
        SimulatedT40Recorder recorder = t40();
        launch(recorder);
        connect(recorder);

        // Item 1 of the print spinner leads to the choice of probes for the PDF report.
        print(1);
        assertTrue(texts().containsAll(List.of("1 - Sonda 1", "2 - Sonda 2")));
        // Tapping probe 2 takes it out of the report, as the missing serial 112002 below shows.
        Screen.tap(screen(), "2 - Sonda 2");
        Screen.tap(screen(), activity.getString(R.string.txt_ok));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The URI comes from the app's FileProvider authority and grants read access, so the
        // viewer opened by ACTION_VIEW can read a file the app owns.
        assertEquals(activity.getPackageName() + ".my.package.name.provider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "informe_estado_actual.pdf");
        // The report is written to the public downloads folder under a fixed name, and the URI
        // path points at that same file.
        assertEquals("/external/Download/" + file.getName(), intent.getData().getPath());
        List<String> texts = Screen.pdfTexts(Files.readAllBytes(file.toPath()));
        // 03.50 ºC is probe 1's 3.5 in the report's two-digit format; 02-40125 is the recorder's
        // serial.
        assertTrue(texts.toString(), texts.containsAll(List.of(activity.getString(R.string.txt_status_report),
                "02-40125", "Madrid-Valencia", "112001", "03.50 ºC", activity.getString(R.string.txt_certificate))));
        assertFalse(texts.contains("112002"));
    }

    @Test
    public void aTicketPrintsOnThePrinterTheScanFindsWhichIsRemembered() {
        SimulatedTicketPrinter printer = new SimulatedTicketPrinter("MTP58A_5C21", "DC:0D:30:5C:21:07");
        SimulatedT40Recorder recorder = t40();
        launch(recorder, printer);
        connect(recorder);

        // Item 2 of the print spinner prints a ticket.
        print(2);
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        // Waiting for probe 2's value lets the checks below read the ticket once that value has
        // arrived.
        Screen.waitFor("the ticket", () -> ticket(printer).contains("-18.25"));
        String ticket = ticket(printer);
        assertTrue(ticket, ticket.contains("S/N: 02-40125") && ticket.contains("Madrid-Valencia") && ticket.contains("03.50"));
        // The printer the scan found is remembered by its address in the printer preferences.
        assertEquals(printer.address, new PrinterPreferences(activity).getLastConnectedMac());

        // Gone from range: the remembered printer fails, the scan finds none, and the app asks.
        SimulatedRadio.remove(printer);
        // The link to the printer must be closed before printing again, so the next ticket tries
        // the remembered printer afresh and fails.
        waitFor("the printer to close", 15, () -> !SimulatedRadio.lastLink(printer.address).isOpen());
        print(2);
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        Screen.waitFor("the question", () -> texts().contains(activity.getString(R.string.stc_confirm_scan_printer)));
    }

    private static String ticket(SimulatedTicketPrinter printer) {
        return new String(printer.received(), StandardCharsets.UTF_8);
    }

    @Test
    public void withNoPrinterFoundThePrinterListPrintsThePendingTicketRemembersThePrinterAndReturns() {
        SimulatedTicketPrinter printer = new SimulatedTicketPrinter("RPP02N 3F1A", "DC:0D:30:3F:1A:02");
        SimulatedT40Recorder recorder = t40();
        launch(recorder, printer);
        connect(recorder);

        print(2);
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        Screen.waitFor("the question", () -> texts().contains(activity.getString(R.string.stc_confirm_scan_printer)));
        // The ticket has not been sent: nothing reached the printer before the user answers.
        assertEquals(0, printer.received().length);
        Screen.tap(screen(), activity.getString(R.string.txt_yes));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicesScanPrinterActivity_.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities instead of starting them, so the printer list is
        // built from the recorded intent.
        ActivityController<DevicesScanPrinterActivity_> list = Robolectric.buildActivity(DevicesScanPrinterActivity_.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The name's text sits two levels below its row; the row's icon must be the recorder icon,
        // so recorders in range show apart from printers.
        View row = (View) Screen.find(list.get().getWindow().getDecorView(), "Termotel S 40125").getParent().getParent();
        ImageView icon = row.findViewById(R.id.ivIcon);
        assertEquals(R.drawable.ic_termotel_white_48dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Screen.tap(list.get().getWindow().getDecorView(), "RPP02N 3F1A");
        Screen.waitFor("the ticket", () -> ticket(printer).contains("S/N: 02-40125"));
        assertEquals(printer.address, new PrinterPreferences(activity).getLastConnectedMac());
        // The list finishes itself after printing; its controller is torn down here, as close only
        // handles the main activity.
        waitFor("the list to close", 15, () -> list.get().isFinishing());
        list.pause().stop().destroy();
    }

    @Test
    public void thePrinterListLeftAfterItsConnectionFailedStaysClosed() {
        SimulatedTicketPrinter printer = new SimulatedTicketPrinter("RPP02N 3F1A", "DC:0D:30:3F:1A:02");
        SimulatedRadio.add(printer);
        ActivityController<DevicesScanPrinterActivity_> list = Robolectric.buildActivity(DevicesScanPrinterActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The printer leaves range after the list has shown it, so tapping it fails to connect.
        SimulatedRadio.remove(printer);
        List<Intent> broadcasts = shadowOf(list.get().getApplication()).getBroadcastIntents();
        // The count taken now lets the wait look only at broadcasts sent after the tap.
        int sent = broadcasts.size();
        Screen.tap(list.get().getWindow().getDecorView(), "RPP02N 3F1A");
        // The connection fails on its own thread and the printer scans once more; that scan ends
        // before the user leaves, so none of its news reaches the list after its view is gone.
        Screen.waitFor("the scan after the failed connection", () -> broadcasts.size() > sent
                && BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(broadcasts.get(broadcasts.size() - 1).getAction()));
        // The failure is told after 30 s; the user leaves before the list goes back 3 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The list is destroyed between the failure told at 30 s and the return 3 s later; the 4 s
        // after it run that pending return, which must leave the destroyed list alone.
        list.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
