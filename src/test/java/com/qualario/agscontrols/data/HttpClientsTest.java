/*
 * Runs the Updater, an ApiRestService subclass and a DataServiceBase subclass against a
 * SimulatedWebServer, which each test loads with accounts, JSON answers or an update file. The
 * clients work in the background and post their results to the main looper. await therefore idles
 * that looper until a result arrives or 10 s pass. JUnit makes a new instance, and so a new
 * server, for each test, and tearDown closes it.
 */
package com.qualario.agscontrols.data;

import android.os.Looper;

import com.qualario.agscontrols.update.Updater;
import com.qualario.host.SimulatedWebServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP clients against the simulated web server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

    private final SimulatedWebServer server;

    public HttpClientsTest() throws Exception {
        server = new SimulatedWebServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Runs the main looper until done holds; the background task posts its result there. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The check comes before any sleep, so an answer that is already in costs no wait. Each
        // pass sleeps 5 ms to let the request progress, then runs what was posted to the main
        // looper. Past 10 s the test fails with "no answer in 10 s".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in 10 s", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void updaterSavesTheUpdateForItsDevice() throws Exception {
        // Worked example: (byte) i wraps every 256 values, so apk[256] is 0 and apk[300] is 44,
        // and the byte-for-byte compare catches shifted or missing chunks.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++)
            apk[i] = (byte) i;
        // The update is offered only for this device id and app name; the first Updater asks with
        // the same pair.
        server.offerUpdate("termotel", "a1b2c3", apk);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        final List<Integer> progress = new ArrayList<>();
        final AtomicReference<Object> end = new AtomicReference<>();

        Updater.UpdaterListener listener = new Updater.UpdaterListener() {
            public void onUpdateProgress(int perc) { progress.add(perc); }
            public void onUpdateError(Exception e) { end.set(e); }
            public void onUpdateOk(Updater u) { end.set(u); }
        };
        Updater updater = new Updater(server.url("/update"), "a1b2c3", "termotel");
        updater.setListener(listener);
        updater.download(file);
        // Either ending callback sets end, so await waits for whichever comes first.
        await(() -> end.get() != null);

        assertEquals(updater, end.get());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // The server has no update for another device: it answers 404.
        Updater other = new Updater(server.url("/update"), "ffffff", "termotel");
        other.setListener(listener);
        // end is reset so that the wait is for this download. The file written by the first
        // download must be gone after this failed one.
        end.set(null);
        other.download(file);
        await(() -> end.get() != null);
        assertTrue(end.get() instanceof Exception);
        assertFalse(file.exists());
    }

    /**
     * The JSON keys match these field names; the date text is day/month/year with a 24-hour time.
     */
    static class Reading {
        String probe;
        double value;
        Date date;
    }

    /** A caller's REST service. */
    private class ReadingService extends ApiRestService {
        void readings(GenericRunnable<Reading[]> runnable) {
            // doGET parses the body into Reading[] and hands it to runnable, which the test reads
            // after await.
            doGET(server.url("/readings"), Reading[].class, runnable);
        }
    }

    @Test
    public void apiRestServiceParsesAJsonList() throws Exception {
        server.offerJson("/readings", "[{\"probe\":\"S1\",\"value\":-18.5,\"date\":\"02/03/2024 10:15:00\"},"
                + "{\"probe\":\"S2\",\"value\":4.0,\"date\":\"02/03/2024 10:16:30\"}]");
        final AtomicReference<Reading[]> result = new AtomicReference<>();

        new ReadingService().readings(result::set);
        await(() -> result.get() != null);

        Reading[] readings = result.get();
        assertEquals(2, readings.length);
        assertEquals("S2", readings[1].probe);
        assertEquals(-18.5, readings[0].value, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(readings[1].date);
        // 10:16:30 comes back as minute 16 and second 30, which shows the seconds of the date are
        // parsed too.
        assertEquals(16, calendar.get(Calendar.MINUTE));
        assertEquals(30, calendar.get(Calendar.SECOND));
    }

    /** A caller's service: the URLs and form fields are its own. */
    private class Service extends DataServiceBase {
        String session;

        @Override
        public void login(String user, String password, GenericRunnable<String> runnable) {
            // User and password go in a form body. The simulated server answers with a session
            // string, or with null for a wrong password.
            asyncRequestString(server.url("/login"), "user=" + user + "&password=" + password, runnable);
        }

        @Override
        public void logout(GenericRunnable<String> runnable) {
            asyncRequestString(server.url("/logout"), "session=" + session, runnable);
        }

        void devices(GenericRunnable<JSONArray> back, GenericRunnable<JSONArray> post) {
            // back receives the parsed array on a thread other than the test's; post delivers the
            // array that the test reads.
            asyncRequestJSON(server.url("/devices"), "session=" + session, back, post);
        }
    }

    @Test
    public void dataServiceLogsInReadsAListAndLogsOut() throws Exception {
        server.addAccount("driver", "s3cret");
        server.offerJson("/devices", "[{\"name\":\"T40-0012\"},{\"name\":\"T40-0042\"}]");
        final Service service = new Service();
        final List<Object> answers = new ArrayList<>();
        final AtomicReference<Thread> backThread = new AtomicReference<>();

        // A wrong password yields null rather than an error. The next login, with the right
        // password, returns the session that devices and logout send.
        service.login("driver", "wrong", answers::add);
        await(() -> answers.size() == 1);
        assertNull(answers.get(0));

        service.login("driver", "s3cret", answers::add);
        await(() -> answers.size() == 2);
        service.session = (String) answers.get(1);
        assertNotNull(service.session);

        service.devices(a -> backThread.set(Thread.currentThread()), answers::add);
        await(() -> answers.size() == 3);
        assertEquals("T40-0042", ((JSONArray) answers.get(2)).getJSONObject(1).getString("name"));
        assertTrue(backThread.get() != Thread.currentThread());

        service.logout(answers::add);
        await(() -> answers.size() == 4);
        // Logout is answered with the plain text OK.
        assertEquals("OK", answers.get(3));
    }
}
