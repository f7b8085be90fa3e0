/*
 * Drives the connected app through the history, incidence and validation tabs of both recorder
 * models. Readings, incidences and certifications are placed on the recorders at dates relative to
 * now. Each test lays out PhoneStorage, builds a recorder and calls connect, which also brings the
 * ticket printer into range. It then taps tabs, picks ranges through the date and time dialogs,
 * and reads rows with Screen.texts. refresh and refreshAway use the ProgressBar inside flRoot to
 * tell when a download has ended. viewedPdf reads the PDF the app opened with ACTION_VIEW, and the
 * printer's received bytes are the tickets. local builds local times, while day builds the
 * UTC-kept dates that certifications and incidences carry.
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.host.PhoneStorage;
import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedRecorder;
import com.qualario.host.SimulatedRecorder.Certification;
import com.qualario.host.SimulatedRecorder.Incidence;
import com.qualario.host.SimulatedRecorder.Reading;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.host.SimulatedTicketPrinter;
import com.qualario.lib.agstermlib.protocol.p40.IncidenciaT40;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a connected recorder keeps, on its screens: the temperature history between two picked
 * dates (list, one chart a day, instant or mean values) with its PDFs and ticket, the incidences
 * of a type between two dates with their PDF, and the T40 model's validations of the recorder and
 * of each probe. The screen is tall enough to show every row of the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h1600dp")
public class HistoryScreensTest {

    /**
     * Set by connect; every helper that reads views needs connect to have run.
     */
    private Activity activity;
    /**
     * One printer per test; its received bytes build up across every ticket printed in a test,
     * which the second-ticket check relies on.
     */
    private final SimulatedTicketPrinter printer = new SimulatedTicketPrinter("MTP58A_5C21", "DC:0D:30:5C:21:07");

    @Before
    public void layOutThePhoneStorage() {
        PhoneStorage.layOut();
    }

    /* The recorders */

    private static SimulatedT40Recorder t40Recorder() {
        // Three probes, but addReadings gives probe 3 none, so the probe choices in reports list
        // only probes 1 and 2.
        SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 40125", "00:80:25:1A:2B:01", 40125);
        recorder.location = "Madrid-Valencia";
        recorder.addProbe(1, 112001, 3.5);
        recorder.addProbe(2, 112002, -18.25);
        recorder.addProbe(3, 112003, 1.5);
        return recorder;
    }

    private static SimulatedTermRecorder textModelRecorder() {
        SimulatedTermRecorder recorder = new SimulatedTermRecorder("Termotel 23051", "00:80:25:1A:2B:02", 23051);
        recorder.location = "1234-BCD";
        recorder.addProbe(1, 52101, 4.2);
        recorder.addProbe(2, 52102, -20.5);
        recorder.addProbe(3, 52103, 1.5);
        return recorder;
    }

    /**
     * Probes 1 and 2 two days ago at 10:00, probe 1 yesterday at 11:30; probe 1 three days ago and
     * today, out of the range the tests pick. Probe 3 has none.
     */
    private static void addReadings(SimulatedRecorder recorder) {
        // The arguments are days ago, hour, minute, probe alias, instant value and mean value. For
        // example, two days ago at 10:00 probe 1 reads 4.25 instant and 4.0 mean.
        addReading(recorder, 2, 10, 0, 1, 4.25, 4.0);
        addReading(recorder, 2, 10, 0, 2, -17.5, -17.75);
        addReading(recorder, 1, 11, 30, 1, 5.5, 5.0);
        addReading(recorder, 3, 11, 30, 1, 9.5, 9.0);
        addReading(recorder, 0, 0, 30, 1, 7.5, 7.0);
    }

    private static void addReading(SimulatedRecorder recorder, int daysAgo, int hour, int minute, int alias, double value, double mean) {
        // The serial comes from recorder.probe(alias), so the alias must have been added with
        // addProbe. Every reading is marked valid.
        recorder.readings.add(new Reading(local(daysAgo, hour, minute), alias, recorder.probe(alias).serial, value, mean, true));
    }

    /**
     * The local time, days ago at the hour.
     */
    private static Date local(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Adding a negative day count crosses month ends correctly, and a negative daysAgo gives a
        // future date, which day(-365) and expiry dates rely on.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Zero seconds and milliseconds make the times show as exact rows such as "10:00:00".
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * The day, days ago, as the recorder keeps a date without time: the midnight of that date in
     * UTC, which is the local midnight shifted by the zone's offset.
     */
    private static Date day(int daysAgo) {
        return DateHelper.instance().dateUTCToLocal(local(daysAgo, 0, 0));
    }

    private static String dateHour(int daysAgo, int hour, int minute) {
        // This is the format the range buttons show, so pick can find a button by it and then
        // confirm its new text.
        return DateHelper.instance().toClasicDateHourStr(local(daysAgo, hour, minute));
    }

    /* The user */

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private List<String> texts(int id) {
        return Screen.texts(activity.findViewById(id));
    }

    /**
     * Starts the app with the recorder and the printer in range, picks the recorder and waits for
     * its status to show its location, the last thing the status asks for.
     */
    private void connect(SimulatedRecorder recorder) {
        SimulatedRadio.add(recorder, printer);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.tap(screen(), recorder.name);
        Screen.waitFor("the status", () -> Screen.texts(screen()).contains(recorder.location));
    }

    /**
     * Taps the calendar button, then picks the day and the time in the two dialogs that follow.
     */
    private void pick(String button, int daysAgo, int hour, int minute) {
        Screen.tap(screen(), button);
        // The latest dialog is the date dialog the button just opened; after OK the latest is the
        // time dialog.
        View days = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker day = find(days, NumberPicker.class);
        // The code takes the picker's maximum as today, so daysAgo 2 sets the value two below the
        // maximum.
        day.setValue(day.getMaxValue() - daysAgo);
        Screen.tap(days, activity.getString(R.string.txt_ok));
        View times = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TimePicker time = find(times, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        Screen.tap(times, activity.getString(R.string.txt_ok));
        // The screen now shows the picked date and time, proving both dialogs applied.
        assertTrue(Screen.texts(screen()).contains(dateHour(daysAgo, hour, minute)));
    }

    /**
     * Picks from two days ago to yesterday, both whole, and refreshes.
     */
    private void pickTwoDaysAndRefresh() {
        // The start button first shows today 00:00 and the end button today 23:59. The range
        // becomes two days ago 00:00 to yesterday 23:59. That keeps the readings at 10:00 and
        // 11:30 and drops those from three days ago and today at 00:30.
        pick(dateHour(0, 0, 0), 2, 0, 0);
        pick(dateHour(0, 23, 59), 1, 23, 59);
        refresh();
    }

    /**
     * Taps the screen's refresh button and waits for the loader to go: the download has ended.
     */
    private void refresh() {
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        // Captured once, before the wait, so the same loader view is polled; it is the first
        // ProgressBar found depth-first.
        ProgressBar loader = find(activity.findViewById(R.id.flRoot), ProgressBar.class);
        Screen.waitFor("the end of the download", () -> loader.getVisibility() == View.GONE);
    }

    /**
     * Taps the screen's refresh button and at once the status tab; returns to the screen once the
     * download has had 3 s to end.
     */
    private void refreshAway(int screen) {
        Screen.tap(screen(), activity.getString(R.string.txt_refresh));
        Screen.tap(screen(), activity.getString(R.string.txt_management));
        // A wall-clock deadline: waitFor keeps polling until 3000 ms have passed while the app
        // sits on the management tab.
        long end = System.currentTimeMillis() + 3000;
        Screen.waitFor("the download", () -> System.currentTimeMillis() >= end);
        // The loader is already gone while away, so the download finished off-screen.
        assertEquals(View.GONE, find(activity.findViewById(R.id.flRoot), ProgressBar.class).getVisibility());
        // The parameter is the string resource of the tab to tap back to.
        Screen.tap(screen(), activity.getString(screen));
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling delivers the selection callback and the work it posts before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Object> items(int spinner) {
        Spinner view = activity.findViewById(spinner);
        List<Object> items = new ArrayList<>();
        // Collects the adapter's items in position order, so they can be compared with whole
        // expected lists.
        for (int i = 0; i < view.getCount(); i++)
            items.add(view.getItemAtPosition(i));
        return items;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Preorder depth-first search that includes the view itself and returns the first match,
        // or null when none matches.
        if (type.isInstance(view))
            return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The PDF the app asked to view, read through the file provider: its bytes, then its texts.
     */
    private String viewedPdf() throws IOException {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] viewed = new Intent[1];
        Screen.waitFor("a PDF to view", () -> {
            // getNextStartedActivity consumes each started intent, so any intent that is not a
            // view is skipped and dropped.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
                viewed[0] = intent;
            return viewed[0] != null;
        });
        assertEquals("application/pdf", viewed[0].getType());
        // Left open: Robolectric can't close a provider's file descriptor on Java 17.
        byte[] pdf = activity.getContentResolver().openInputStream(viewed[0].getData()).readAllBytes();
        // ISO-8859-1 maps each byte to one char, so raw PDF syntax such as "/Type /Page" can be
        // searched. The extracted texts are appended after it.
        return new String(pdf, StandardCharsets.ISO_8859_1) + "\n" + String.join("\n", Screen.pdfTexts(pdf));
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so a match at the very end still counts. For
        // example, "x/Type /Page\n" split on "/Type /Page\n" gives 2 pieces, so 1 match.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /* History */

    @Test
    public void t40HistoryListsAndChartsTheReadingsBetweenThePickedDatesInstantOrMean() {
        SimulatedT40Recorder recorder = t40Recorder();
        addReadings(recorder);
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_history));
        pickTwoDaysAndRefresh();

        List<String> rows = texts(R.id.lvTempHis);
        // Rows hold the time and value of each reading in range. 9.50 is three days ago and 7.50
        // is today, both outside the range.
        assertTrue(rows.toString(), rows.containsAll(List.of("11:30", "5.50 ºC", "10:00", "4.25 ºC", "-17.50 ºC")));
        assertFalse(rows.contains("9.50 ºC"));
        assertFalse(rows.contains("7.50 ºC"));
        Screen.tap(screen(), activity.getString(R.string.txt_charts));
        // Tapping charts moves the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // One chart a day: readings fall on two days, so there are two charts.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llChartsList)).getChildCount());

        // Position 1 switches to mean values, so 4.25 becomes 4.00 and 5.50 becomes 5.00.
        select(R.id.asTempType, 1);
        rows = texts(R.id.lvTempHis);
        assertTrue(rows.toString(), rows.containsAll(List.of("5.00 ºC", "4.00 ºC", "-17.75 ºC")));
        assertFalse(rows.contains("4.25 ºC"));
    }

    @Test
    public void textModelHistoryListsAndChartsTheReadingsBetweenThePickedDates() {
        SimulatedTermRecorder recorder = textModelRecorder();
        addReadings(recorder);
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_history));
        // Its readings carry no mean value.
        assertEquals(View.GONE, activity.findViewById(R.id.asTempType).getVisibility());
        pickTwoDaysAndRefresh();

        List<String> rows = texts(R.id.lvTempHis);
        assertTrue(rows.toString(), rows.containsAll(List.of("11:30", "5.50 ºC", "10:00", "4.25 ºC", "-17.50 ºC")));
        assertFalse(rows.contains("9.50 ºC"));
        assertFalse(rows.contains("7.50 ºC"));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.llChartsList)).getChildCount());
    }

    @Test
    public void t40HistoryEndsARangeWithoutReadingsEmptyAndARefusedDownloadWithoutWaiting() {
        SimulatedT40Recorder recorder = t40Recorder();
        addReadings(recorder);
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_history));
        // Without picking, the range is today 00:00 to 23:59, which holds today's 00:30 reading.
        refresh();
        assertTrue(texts(R.id.lvTempHis).contains("7.50 ºC"));

        // Moving the start to today 01:00 leaves the 00:30 reading out, so the list is empty.
        pick(dateHour(0, 0, 0), 0, 1, 0);
        refresh();
        assertEquals(List.of(), texts(R.id.lvTempHis));

        // A NACK of the download: the refresh ends at once, long before the frame queue gives up.
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x0A);
        // The start goes back to 00:00, a range that would hold 7.50. The list still stays empty
        // because the refused download loads nothing.
        pick(dateHour(0, 1, 0), 0, 0, 0);
        refresh();
        assertEquals(List.of(), texts(R.id.lvTempHis));
    }

    /* History reports */

    /**
     * The detail PDF, the chart PDF, and the ticket with and without its summary, of the readings
     * from two days ago to yesterday.
     */
    private void printsTheHistoryReports(String location) throws IOException {
        Screen.tap(screen(), activity.getString(R.string.txt_history));
        pickTwoDaysAndRefresh();

        // Positions 1, 2 and 3 of this spinner are the detail PDF, the chart PDF and the ticket.
        // The probe dialog offers only probes with readings in the range.
        select(R.id.asPrintTempHis, 1);
        List<String> dialog = texts(R.id.flRoot);
        assertTrue(dialog.toString(), dialog.containsAll(List.of("1 - Sonda 1", "2 - Sonda 2")));
        assertFalse(dialog.contains("3 - Sonda 3"));
        assertFalse(dialog.contains("Incluir resumen"));
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        String detail = viewedPdf();
        // The PDF pads values to two integer digits, so 4.25 appears as "04.25" while -17.50 keeps
        // its sign.
        for (String value : new String[]{location, "04.25 ºC", "-17.50 ºC", "05.50 ºC"})
            assertTrue(value, detail.contains(value));
        assertFalse(detail.contains("09.50 ºC"));

        select(R.id.asPrintTempHis, 2);
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        String charts = viewedPdf();
        // One page per day with readings, counted in the raw PDF syntax.
        assertEquals(2, count(charts, "/Type /Page\n"));

        select(R.id.asPrintTempHis, 3);
        // Yes adds the summary, whose lines include "T.Max:" and "T.Med:"; the wait runs until
        // "T.Med:" has arrived.
        Screen.tap(screen(), activity.getString(R.string.txt_yes));
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        Screen.waitFor("the ticket", () -> new String(printer.received(), StandardCharsets.UTF_8).contains("T.Med:"));
        String ticket = new String(printer.received(), StandardCharsets.UTF_8);
        // "04.25-17.50" is the 10:00 line carrying both probes' values side by side.
        for (String value : new String[]{location, "10:00", "04.25-17.50", "11:30", "05.50", "T.Max:"})
            assertTrue(value, ticket.contains(value));

        select(R.id.asPrintTempHis, 3);
        Screen.tap(screen(), activity.getString(R.string.txt_ok));
        // "S/N:" occurs once per ticket, so a count of two means the second ticket has fully
        // arrived.
        Screen.waitFor("the second ticket", () -> count(new String(printer.received(), StandardCharsets.UTF_8), "S/N:") == 2);
        // The received bytes build up, so cutting off the first ticket's length leaves only the
        // second, printed without the summary.
        String second = new String(printer.received(), StandardCharsets.UTF_8).substring(ticket.length());
        assertTrue(second.contains("04.25-17.50"));
        assertFalse(second.contains("T.Max:"));
    }

    @Test
    public void t40HistoryReportsArePdfsOpenedThroughTheProviderAndTicketsOnThePrinter() throws IOException {
        SimulatedT40Recorder recorder = t40Recorder();
        addReadings(recorder);
        connect(recorder);
        printsTheHistoryReports("Madrid-Valencia");
    }

    @Test
    public void textModelHistoryReportsArePdfsOpenedThroughTheProviderAndTicketsOnThePrinter() throws IOException {
        SimulatedTermRecorder recorder = textModelRecorder();
        addReadings(recorder);
        connect(recorder);
        printsTheHistoryReports("1234-BCD");
    }

    /* Incidences */

    private static String date(int daysAgo) {
        // The date format of the day headers in the incidence list.
        return DateHelper.instance().toClasicDateStr(local(daysAgo, 0, 0));
    }

    /**
     * Shows the incidences from two days ago to the end of today, of the type at the position of
     * the type spinner.
     */
    private List<String> incidences(int type) {
        // Changing the type alone loads nothing; the refresh downloads the rows of that type.
        select(R.id.asIncidenceType, type);
        refresh();
        return texts(R.id.lvIncidencesHis);
    }

    @Test
    public void t40IncidencesListByDayTheOnesOfTheTypeBetweenThePickedDatesAndPrintThem() throws IOException {
        SimulatedT40Recorder recorder = t40Recorder();
        recorder.incidences.add(new Incidence(2, local(1, 8, 0)));
        // The chain adds a probe alias and serial, a date pair and two texts. Together they make
        // the renewal and certification rows asserted below.
        recorder.incidences.add(new Incidence(15, local(2, 10, 0)).probe(2, 112002)
                .dates(day(-365), day(1)).texts("ENAC-15", "ENAC-14"));
        recorder.incidences.add(new Incidence(16, local(2, 11, 0)).probe(2, 112002).dates(day(40), null));
        recorder.incidences.add(new Incidence(3, local(3, 12, 0)));
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_incidences));
        // The spinner offers exactly the type descriptions of the T40 incidence class, in order.
        assertEquals(Arrays.asList(new IncidenciaT40(0, new Date()).getDescripcionTipos()), items(R.id.asIncidenceType));
        // Only the start is picked; the end stays at today 23:59.
        pick(dateHour(0, 0, 0), 2, 0, 0);

        // Built from the first text and the second date, which lies 365 days ahead.
        String renewed = "Renovación de certificado de sonda 112002 en alias 2 por 'ENAC-15' con validez hasta " + date(-365);
        List<String> rows = incidences(0);
        assertTrue(rows.toString(), rows.containsAll(List.of(date(2), "10:00:00", "Certificado de sonda renovado", renewed,
                "Sonda 112002 en alias 2 certificada por 'ENAC-14' hasta " + date(1), "11:00:00",
                "Detectada incoherencia de parámetros de ajuste de la sonda 112002 con alias 2 con respecto a los del certificado del día " + date(40),
                date(1), "08:00:00", "Encendido")));
        // The incidence from three days ago is before the start and is not listed.
        assertFalse(rows.contains("12:00:00"));
        // Rows are grouped under ascending day headers: two days ago with its 10:00 row, then its
        // 11:00 row, then yesterday's header.
        assertTrue(rows.indexOf(date(2)) < rows.indexOf("10:00:00") && rows.indexOf("11:00:00") < rows.indexOf(date(1)));

        // This position keeps only the renewal; the other types' rows at 08:00 and 11:00
        // disappear.
        rows = incidences(15);
        assertTrue(rows.contains(renewed));
        assertFalse(rows.contains("08:00:00"));
        assertFalse(rows.contains("11:00:00"));

        Screen.tap(screen(), activity.getString(R.string.txt_print));
        String pdf = viewedPdf();
        // The PDF prints the type in title case, unlike the list row.
        for (String value : new String[]{"Madrid-Valencia", "Certificado de Sonda Renovado", renewed})
            assertTrue(value, pdf.contains(value));
        assertFalse(pdf.contains("Encendido"));
    }

    @Test
    public void textModelIncidencesListByDayTheOnesOfTheTypeBetweenThePickedDatesAndPrintThem() throws IOException {
        SimulatedTermRecorder recorder = textModelRecorder();
        recorder.incidences.add(new Incidence(1, local(1, 8, 0)));
        // The first text shows as its own row under the type's description.
        recorder.incidences.add(new Incidence(2, local(1, 9, 0)).texts("9999-XYZ", ""));
        recorder.incidences.add(new Incidence(4, local(2, 10, 0)).probe(1, 52101));
        recorder.incidences.add(new Incidence(10, local(3, 12, 0)));
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_incidences));
        assertEquals(Arrays.asList(new IncidenciaTerm(0, new Date()).getDescripcionTipos()), items(R.id.asIncidenceType));
        pick(dateHour(0, 0, 0), 2, 0, 0);

        List<String> rows = incidences(0);
        assertTrue(rows.toString(), rows.containsAll(List.of(date(2), "10:00:00", date(1), "08:00:00",
                "Sabotaje / Acceso indebido", "09:00:00", "Asignar Matrícula", "9999-XYZ")));
        assertFalse(rows.contains("Encendido"));
        assertFalse(rows.contains("12:00:00"));
        // Day headers come in ascending order, with the 10:00 row under two days ago.
        assertTrue(rows.indexOf(date(2)) < rows.indexOf("10:00:00") && rows.indexOf("10:00:00") < rows.indexOf(date(1)));

        // Position 2 keeps only the 09:00 incidence.
        rows = incidences(2);
        assertTrue(rows.contains("09:00:00"));
        assertFalse(rows.contains("08:00:00"));
        assertFalse(rows.contains("10:00:00"));

        Screen.tap(screen(), activity.getString(R.string.txt_print));
        String pdf = viewedPdf();
        for (String value : new String[]{"1234-BCD", "Asignar Matrícula", "9999-XYZ"})
            assertTrue(value, pdf.contains(value));
        // The sabotage row is of another type, so the PDF leaves it out.
        assertFalse(pdf.contains("Sabotaje"));
    }

    /* Validations */

    private static Certification certification(int reason, int daysAgo, int expiresInDays, String certifier) {
        // The expiry is negated for day, so a positive expiresInDays gives a future date.
        Certification certification = new Certification(true, day(daysAgo), day(-expiresInDays), certifier);
        certification.reason = reason;
        return certification;
    }

    @Test
    public void t40ValidationsListTheCertificationsOfTheRecorderOrOfAProbe() {
        SimulatedT40Recorder recorder = t40Recorder();
        // Issued 400 days ago, expiring in 35 days. Reason 0 shows as "Módulo D" and reason 1 as
        // "Módulo F".
        recorder.certifications.add(certification(0, 400, 35, "CERT-A"));
        recorder.certifications.add(certification(1, 30, 335, "CERT-B"));
        recorder.probe(2).certifications.add(certification(1, 50, 315, "CERT-P"));
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_validations));
        // The recorder comes first, then each probe by alias with its prefixed serial.
        assertEquals(List.of("Termotel S 02-40125", "Sonda 1 03-12001", "Sonda 2 03-12002", "Sonda 3 03-12003"),
                items(R.id.asDeviceValidations));

        refresh();
        List<String> rows = texts(R.id.lvValidations);
        assertTrue(rows.toString(), rows.containsAll(List.of("CERT-A", date(400), date(-35), "Módulo D",
                "CERT-B", date(30), date(-335), "Módulo F")));

        // Position 2 is probe 2, so only its certification is listed and the recorder's are not.
        select(R.id.asDeviceValidations, 2);
        refresh();
        rows = texts(R.id.lvValidations);
        assertTrue(rows.toString(), rows.containsAll(List.of("CERT-P", date(50), date(-315), "Módulo F")));
        assertFalse(rows.contains("CERT-A"));
    }

    @Test
    public void downloadsEndedWhileTheUserIsOnAnotherTabShowOnReturn() {
        SimulatedT40Recorder recorder = t40Recorder();
        addReadings(recorder);
        // Today at 00:30, inside each tab's default range.
        recorder.incidences.add(new Incidence(2, local(0, 0, 30)));
        recorder.certifications.add(certification(0, 400, 35, "CERT-A"));
        connect(recorder);
        Screen.tap(screen(), activity.getString(R.string.txt_history));
        // The download runs while the user is on another tab; its result is still on this tab on
        // return.
        refreshAway(R.string.txt_history);
        assertTrue(texts(R.id.lvTempHis).contains("7.50 ºC"));
        Screen.tap(screen(), activity.getString(R.string.txt_incidences));
        refreshAway(R.string.txt_incidences);
        assertTrue(texts(R.id.lvIncidencesHis).contains("Encendido"));
        Screen.tap(screen(), activity.getString(R.string.txt_validations));
        refreshAway(R.string.txt_validations);
        assertTrue(texts(R.id.lvValidations).contains("CERT-A"));
    }
}
