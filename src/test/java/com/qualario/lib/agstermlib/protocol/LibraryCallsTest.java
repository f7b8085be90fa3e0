/*
 * Calls the protocol library directly, with no screens, over the app's connections linked through
 * SimulatedRadio to simulated T40 and text-model recorders, and then checks the recorders' state.
 * Each test first connects through a connect helper, which adds the device, initialises the
 * connection with KEY and turns the main looper until onConnected. Results arrive on the library's
 * threads, so callbacks put short strings such as ok, error or completed into the shared events
 * queue, and next takes them in order with a timeout. After each test, every link that was opened
 * is closed from the recorder's side.
 */
package com.qualario.lib.agstermlib.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.host.SimulatedDevice;
import com.qualario.host.SimulatedRadio;
import com.qualario.host.SimulatedRecorder.Incidence;
import com.qualario.host.SimulatedRecorder.Probe;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.command.TermotelCommandFactoryAdapter;
import com.qualario.lib.agstermlib.connection.ChannelManager;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnection40;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.model.*;
import com.qualario.lib.agstermlib.operation.TermotelOperation;
import com.qualario.lib.agstermlib.operation.TermotelOperationListener;
import com.qualario.lib.agstermlib.protocol.p23.Trama23;
import com.qualario.lib.agstermlib.protocol.p40.command.*;
import com.qualario.lib.agstermlib.protocol.p40.peticion.*;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConfiguracionNotif;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.PeticionConsultaIdentidadMTi;
import com.qualario.lib.agstermlib.protocol.p45.Trama45;
import com.qualario.lib.agstermlib.protocol.term.operation.TermIncidencesOperation;
import com.qualario.lib.agstermlib.protocol.term.operation.TermStatusOperation;
import com.qualario.lib.agstermlib.protocol.term.operation.TermTemperaturesOperation;
import com.qualario.lib.agstermlib.protocol.term.respuesta.RespuestaVersionFirmware;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermotelcontrol.connection.BlueTermotelConnection;
import com.qualario.lib.agstermotelcontrol.connection.BlueTermotelSConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * The protocol library's calls that the screens do not make, each through the app's connection
 * for the recorder's model (BlueTermotelSConnection, or BlueTermotelConnection for the text
 * model) on the Bluetooth stand-in to a simulated recorder, checked against the recorder's state;
 * and the slips that broke them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * The T40's serial, which requests and the configuration must carry to be addressed to this
     * recorder.
     */
    private static final int SERIAL = 4321;
    private static final int TERM_SERIAL = 51234;
    /**
     * Passed to each connection's initialize before connecting.
     */
    private static final String KEY = "KEY123";

    private final SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 4321", "00:11:22:33:44:77", SERIAL);
    private final SimulatedTermRecorder term = new SimulatedTermRecorder("Termotel 51234", "00:11:22:33:44:88", TERM_SERIAL);
    /**
     * Shared by every callback; a blocking queue so the test thread can wait on events made from
     * the library's threads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Runnable ok = () -> events.add("ok");
    private final Runnable fail = () -> events.add("error");
    /**
     * Adds the numeric code so a test can tell which error a command passed on.
     */
    private final GenericRunnable<Integer> error = code -> events.add("error " + code);
    /**
     * Parses in the local zone, as the library reads the recorders' date fields.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** The recorders' dates: they write their UTC fields, which the library reads as local ones (sdf). */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    {
        // The initializer sets UTC after the field is made, so utc reads the dates the recorders
        // store.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The recorders drop their links, which ends the app's reading threads (the app's own close
     * would wait a second first).
     */
    @After
    public void close() {
        // lastLink is null for devices never linked, so only links that were opened get closed.
        for (SimulatedDevice device : SimulatedRadio.devices()) {
            if (SimulatedRadio.lastLink(device.address) != null)
                SimulatedRadio.lastLink(device.address).close();
        }
    }

    @Test
    public void configurationCommandWritesEachPartAndReadsItBack() throws Exception {
        ConfiguracionMTi mti = new ConfiguracionMTi();
        // Only the three flagged MTi parameters are written and checked below.
        mti.setParametros(ConfiguracionMTi.ParamClaveBluetooth | ConfiguracionMTi.ParamEntradaContacto
                | ConfiguracionMTi.ParamDescargasAutomaticas);
        mti.setClaveBluetooth("PASS02");
        mti.setContactoIdentificador(ConfiguracionMTi.EntradaContactoD2);
        mti.setContactoEstado(ConfiguracionMTi.EntradaEstadoNivelAlto);
        mti.setDescargasAutomaticas((byte) 1);
        ConfiguracionAlarma alarm = new ConfiguracionAlarma();
        alarm.setActiva((byte) 1);
        alarm.setIdentificadorEntrada((byte) 2);
        alarm.setRetardoEntrada((byte) 30);
        ConfiguracionGPS gps = new ConfiguracionGPS();
        gps.setEstado((byte) 1);
        gps.setSegundosMinimoSincronizacion((short) 60);
        gps.setSegundosMaximoSincronizacion((short) 600);
        ConfiguracionModoBajoConsumo lowPower = new ConfiguracionModoBajoConsumo();
        lowPower.setModo((byte) 1);
        lowPower.setMinutosReportesPeriodicosTipo2((short) 120);
        ConfiguracionModem modem = new ConfiguracionModem();
        modem.setParametros(ConfiguracionModem.ParamProtocolo | ConfiguracionModem.ParamMascaraAlarmas);
        modem.setProtocoloComunicaciones((byte) 2);
        modem.setMascaraAlarmas((short) 0x0105);
        // ParamTodos marks every part of the terminal configuration to be written.
        ConfiguracionTermotel config = new ConfiguracionTermotel(ConfiguracionTermotel.ParamTodos);
        config.setNumSerie(SERIAL);
        config.setMinFrecuenciaRegistroLegal((byte) 5);
        config.setMinBajaSonda((short) 30);
        config.setNumMuestrasMedia((byte) 8);
        config.setReintentosComSondas((byte) 4);

        TermotelConnection link = connect(recorder);
        ConfigurationCommand command = new ConfigurationCommand(link);
        command.setConfiguracionMTi(mti);
        command.setConfiguracionModem(modem);
        command.setConfiguracionAlarma(alarm);
        command.setConfiguracionGPS(gps);
        command.setConfiguracionModoBajoConsumo(lowPower);
        command.setConfiguracionTermotel(config);
        // The command writes each configuration part set on it and reads it back, then reports
        // through ok or error.
        command.exec(ok, error);

        assertEquals("ok", next(10));
        // The stored Bluetooth key has one byte before it, so its six characters are read from
        // index 1.
        assertEquals("PASS02", new String(recorder.mtiSettings.get(ConfiguracionMTi.ParamClaveBluetooth), 1, 6));
        assertArrayEquals(new byte[] {2}, recorder.modemSettings.get(ConfiguracionModem.ParamProtocolo));
        assertTrue(recorder.doorAlarmArmed);
        // Index 2 of the door alarm settings holds the input delay, the 30 set above.
        assertEquals(30, recorder.doorAlarmSettings[2]);
        // The GPS bytes hold the state 1, then the minimum 60 as 0 and 60, then the maximum 600 as
        // 2 and 88, since 2 × 256 + 88 = 600.
        assertArrayEquals(new byte[] {1, 0, 60, 2, 88}, recorder.gpsSettings);
        // Index 6 of the low-power settings holds the 120 minutes set above.
        assertEquals(120, recorder.lowPowerSettings[6]);
        assertEquals(5, recorder.legalInterval);
        assertEquals(30, recorder.minProbeLoss);
        assertEquals(8, recorder.meanSamples);
        assertEquals(4, recorder.probeRetries);

        // A refused write ends the command with 100 plus the recorder's code.
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x14);
        command = new ConfigurationCommand(link);
        command.setConfiguracionTermotel(config);
        command.exec(ok, error);
        // The configuration command passes 100 plus the recorder's code, so a refused write can be
        // told apart from other failures.
        assertEquals("error " + (100 + SimulatedT40Recorder.ERROR_REFUSED), next(5));
    }

    @Test
    public void modemSettingsWithEveryFlagHaveThemAll() {
        ConfiguracionModem modem = new ConfiguracionModem();
        // (1 << 14) - 1 sets each of the low 14 bits; with all of them set, the settings must
        // count as having ParamTodos.
        modem.setParametros((1 << 14) - 1);
        assertTrue(modem.tieneParametro(ConfiguracionModem.ParamTodos));
    }

    @Test
    public void uploadFirmwareCommandSendsTheFileInBlocksThenAppliesAndValidatesIt() throws Exception {
        byte[] file = new byte[2500];
        // A fixed seed gives the same 2500 bytes on every run.
        new Random(7).nextBytes(file);
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        UploadFirmwareCommand upload = new UploadFirmwareCommand(connect(recorder), (byte) 3, file);
        upload.setOnTransferedRunnable(progress::add);
        upload.exec(ok, error);

        assertEquals("ok", next(10));
        // Progress is told before the first block and after each one: 0, then 1000 and 2000 after
        // the full blocks, then 2500 after the last short one.
        assertEquals(Arrays.asList(0, 1000, 2000, 2500), progress);
        assertArrayEquals(file, recorder.firmwareImage);
        assertEquals(3, recorder.firmwareFileId);
        // After the blocks, the recorder holds the whole image under file id 3 and has validated
        // it.
        assertTrue(recorder.firmwareValidated);
    }

    @Test
    public void uploadFirmwareCommandSendsAFileSmallerThanABlock() throws Exception {
        // 640 bytes is less than one 1000-byte block, so the whole file goes in a single short
        // block.
        byte[] file = new byte[640];
        new Random(8).nextBytes(file);
        new UploadFirmwareCommand(connect(recorder), (byte) 4, file).exec(ok, error);

        assertEquals("ok", next(10));
        assertArrayEquals(file, recorder.firmwareImage);
    }

    /**
     * Protected requests built now (their time codes once overflowed an int), through both
     * executers, the probe's too. The certifications carry the code the recorder hands out, and a
     * certifier's name with an accent.
     */
    @Test
    public void protectedCommandsCompleteAndChangeTheRecorder() throws Exception {
        Probe probe = recorder.addProbe(2, 20002, 4.0);
        // A reading and a 1-minute legal interval give the factory reset and format below
        // something to undo.
        recorder.addReading(new Date(), 2, 4.0);
        recorder.legalInterval = 1;
        // The code the recorder hands out for protected requests.
        recorder.protectedCode = 0x2B71;
        Date date = sdf.parse("2025-01-10 00:00:00");
        Date expiry = sdf.parse("2027-01-10 00:00:00");
        TermotelConnection link = connect(recorder);

        new ProtectedCommandExecuter(link, new PeticionCertificar(SERIAL, true, (byte) 2, date, expiry, "Centro Médico")).exec(ok, fail);
        assertEquals("ok", next(5));
        assertTrue(recorder.certification.certified);
        // The expiry is compared in UTC because the recorder stores as UTC the fields the library
        // sends as local ones.
        assertEquals(utc.parse("2027-01-10 00:00:00"), recorder.certification.expiry);
        assertEquals("Centro Médico", recorder.certification.certifier);

        new ProtectedCommandExecuter(link, new PeticionCertificarSonda(20002, true, (byte) 1, date, expiry, "Centro Médico")).exec(ok, fail);
        assertEquals("ok", next(5));
        assertTrue(probe.isCertified());
        // For the probe, the certification date is what is checked, in the same way.
        assertEquals(utc.parse("2025-01-10 00:00:00"), probe.certifications.get(0).date);
        assertEquals("Centro Médico", probe.certifications.get(0).certifier);

        // Formatting asks for no code: its frame carries 98 06.
        recorder.protectedCode = 0x9806;
        new CommandExecuter(link, new PeticionConfigurarValoresFabrica(SERIAL)).exec(ok, fail);
        assertEquals("ok", next(5));
        // The factory values put the legal interval back to 15 from the 1 set above.
        assertEquals(15, recorder.legalInterval);

        new CommandExecuter(link, new PeticionFormatearEMMC(SERIAL)).exec(ok, fail);
        assertEquals("ok", next(5));
        // Formatting empties the recorder's stored readings.
        assertTrue(recorder.readings.isEmpty());

        new CommandExecuter(link, new PeticionResetSonda(20002)).exec(ok, fail);
        assertEquals("ok", next(5));
        // The probe reset is sent to the probe's serial, 20002, and counts one restart there.
        assertEquals(1, probe.restarts);
    }

    @Test
    public void protectedCommandEndsWithAnErrorWhenTheLinkDrops() throws Exception {
        TermotelConnection link = connect(recorder);
        // The recorder answers nothing before its link drops.
        synchronized (recorder) {
            new ProtectedCommandExecuter(link, new PeticionCertificar(SERIAL, true, (byte) 2, new Date(), new Date(), "LAB-9")).exec(ok, fail);
            SimulatedRadio.lastLink(recorder.address).close();
        }
        // The executer ends through fail, and within 5 s, when the link drops under a request
        // still waiting for its answer.
        assertEquals("error", next(5));
    }

    @Test
    public void commandExecuterEndsAnMTiRequestOnItsAckOrItsNack() throws Exception {
        TermotelConnection link = connect(recorder);
        new CommandExecuter(link, new PeticionConfiguracionNotif()).exec(ok, fail);
        assertEquals("ok", next(5));
        assertTrue(recorder.notificationsRequested);

        // With the MTi request refused, the NACK ends CommandExecuter through fail.
        recorder.refuse(SimulatedT40Recorder.MTI, 0x0D);
        new CommandExecuter(link, new PeticionConfiguracionNotif()).exec(ok, fail);
        assertEquals("error", next(5));
    }

    @Test
    public void refusedTemperatureDownloadEndsWithTheRecordersError() throws Exception {
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x0A);
        connect(recorder).getDownloadTemperaturesCommand(sdf.parse("2025-01-10 00:00:00"), sdf.parse("2025-01-11 00:00:00"))
                .exec(ok, error);
        // The download passes the recorder's error code as it is, without the 100 the
        // configuration command adds.
        assertEquals("error " + SimulatedT40Recorder.ERROR_REFUSED, next(5));
    }

    @Test
    public void refusedClockSettingReportsTheError() throws Exception {
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x16);
        TermotelCommandFactory factory = connect(recorder).getTermotelCommandFactory();
        // The factory reports through its listener, not through callbacks passed to the call, so
        // the adapter overrides only the two clock results.
        factory.setListener(new TermotelCommandFactoryAdapter() {
            @Override
            public void onConfigureClockCommandSuccess() {
                events.add("ok");
            }

            @Override
            public void onConfigureClockCommandError() {
                events.add("error");
            }
        });
        factory.configureClockCommand(sdf.parse("2025-01-10 12:00:00"));
        assertEquals("error", next(5));
    }

    /**
     * A request with no answer times out after 15 s; the next one still waits for its answer
     * before the one after it goes out, as it does after an answered request that is not awaited.
     */
    @Test
    public void frameQueueWaitsForTheAnswerAfterATimeout() throws Exception {
        BlueTermotelSConnection link = connect(recorder);
        link.addListener(new TermotelConnectionListener() {
            public void onConnected() {
            }

            public void onConnectingError(TermotelConnection connection) {
            }

            public void onDisconnected(TermotelConnection connection) {
            }

            public void onRespuestaRecibida(Trama respuesta) {
                events.add("< " + respuesta.getClass().getSimpleName());
            }

            public void onPeticionTimeout(Trama peticion) {
                events.add("timeout " + peticion.getClass().getSimpleName());
            }
        });
        // The location query's NACK is no answer the queue waits for.
        recorder.refuse(SimulatedT40Recorder.TERMINAL, 0x06);
        // The loop skips the NACKs and stops at the first timeout, which must belong to the
        // location query; each event may take up to 20 s.
        link.send(new PeticionConsultaUbicacion(SERIAL));
        String event;
        while (!(event = next(20)).startsWith("timeout"))
            assertEquals("< NACK", event);
        assertEquals("timeout PeticionConsultaUbicacion", event);
        link.send(new PeticionConfigurarValoresFabrica(SERIAL));
        // The next request still gets its ACK, so the queue carries on after the timeout.
        assertEquals("< ACK", next(5));

        // The recorder holds its answers back a while: the second request must stay in the queue,
        // which the connection keeps to itself.
        Field field = TermotelConnection40.class.getDeclaredField("frameQueue");
        field.setAccessible(true);
        FrameQueue queue = (FrameQueue) field.get(link);
        synchronized (recorder) {
            link.send(new PeticionConsultaIdentidadMTi());
            link.send(new PeticionConsultaConfiguracion(SERIAL));
            // 700 ms is long enough for the second request to have gone out had the queue not
            // waited.
            Thread.sleep(700);
            assertTrue(queue.getCurrentRequest() instanceof PeticionConsultaIdentidadMTi);
            assertFalse(queue.isEmpty());
        }
        assertEquals("< RespuestaConsultaIdentidadMTi", next(5));
        assertEquals("< RespuestaConsultaConfiguracion", next(5));
    }

    /**
     * The thread-based status operation reads the text model's status, the current state's answer
     * last, and ends once.
     */
    @Test
    public void termStatusOperationReadsTheRecordersStatus() throws Exception {
        // The description is set on the probe addProbe returns.
        term.addProbe(1, 10001, -18.5).description = "Front";
        term.location = "1234-ABC";
        // linkedDevice 1 is shown in the status as Conecta+.
        term.linkedDevice = 1;
        TermStatusOperation operation = new TermStatusOperation(connect(term));
        operation.setListener(told);
        operation.start(true);

        assertEquals("completed", next(10));
        TermotelStatus status = operation.getTermotelStatus();
        assertEquals(TERM_SERIAL, status.getNumSerie());
        assertEquals("2.1.300", status.getFirmware().getVersion());
        assertEquals("1234-ABC", status.getMatricula());
        assertEquals("Conecta+", status.getDispositivoEnlazado());
        // The status date is UTC; turned to local it must be within 2 s of the recorder's clock.
        assertEquals(term.now().getTime(), DateHelper.instance().dateUTCToLocal(status.getFecha()).getTime(), 2000);
        assertEquals(10001, status.getSonda("1").getNumSerie());
        assertEquals("Front", status.getSonda("1").getDescripcion());
        assertEquals(-18.5, status.getSonda("1").getTemperatura(), 1e-9);
        // No further event in 1.5 s shows the operation ended once.
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void termStatusOperationStartedAgainWhileRunningGoesOn() throws Exception {
        term.addProbe(1, 10001, -18.5);
        TermStatusOperation operation = new TermStatusOperation(connect(term)) {
            @Override
            public void onRespuestaRecibida(Trama trama) {
                super.onRespuestaRecibida(trama);
                // Started again while it runs, once the firmware version has come.
                if (trama instanceof RespuestaVersionFirmware)
                    events.add("again " + start());
            }
        };
        operation.setListener(told);
        operation.start(true);

        // A second start while the first run goes on returns false, and the run still completes
        // with the whole status.
        assertEquals("again false", next(10));
        assertEquals("completed", next(10));
        assertEquals(TERM_SERIAL, operation.getTermotelStatus().getNumSerie());
        assertEquals(-18.5, operation.getTermotelStatus().getSonda("1").getTemperatura(), 1e-9);
    }

    /** start() while the worker ends its last request: the run ends, and the next one starts. */
    @Test
    public void operationStartedWhileItsWorkerEndsGoesOn() throws Exception {
        TermotelOperation operation = new TermotelOperation(null) {
            // Counts init calls, so only the first run starts the other thread.
            int runs = 0;

            protected void init() {
                // The first run's worker, holding the operations' lock, lets another thread call start.
                if (runs++ == 0) {
                    new Thread(() -> events.add("again " + start())).start();
                    // The 300 ms sleep keeps the worker inside init while the other thread calls
                    // start.
                    ssleep(300);
                }
            }
        };
        operation.setListener(told);
        operation.start();
        assertEquals("completed", next(5));
        // The completion of the second run and the again line can come in either order, so both
        // events are taken and one must be again true.
        assertTrue(Arrays.asList(next(5), next(5)).contains("again true"));
    }

    @Test
    public void termTemperaturesOperationDownloadsTheReadingsOfEachDay() throws Exception {
        term.addProbe(1, 10001, 0);
        Date start = utc.parse("2025-03-05 23:50:00");
        for (int i = 0; i < 4; i++)
            term.addReading(new Date(start.getTime() + i * 300000L), 1, -18 + i / 4.0);
        TermotelConnection link = connect(term);
        // The app learns the serial number from the status answer.
        link.setNumSerie(TERM_SERIAL);
        TermTemperaturesOperation operation = new TermTemperaturesOperation(link, null, null);
        operation.setListener(told);
        // From 23:55 the reading at 23:50 is left out, giving three dates; the one at 00:00 is the
        // third reading, -18 + 2/4 = -17.5.
        operation.start(sdf.parse("2025-03-05 23:55:00"), sdf.parse("2025-03-06 01:00:00"));

        assertEquals("completed", next(10));
        DescargaTemperaturas download = operation.getTemperatureDownload();
        assertEquals(3, download.getFechas().size());
        assertEquals(-17.5, download.getLectura(sdf.parse("2025-03-06 00:00:00")).get("1").getTemperatura(), 1e-9);
        assertNull(events.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void termTemperaturesOperationDownloadsARangeAcrossNewYear() throws Exception {
        TermotelConnection link = termWithReadingsAcrossNewYear();
        TermTemperaturesOperation operation = new TermTemperaturesOperation(link, null, null);
        operation.setListener(told);
        operation.start(sdf.parse("2024-12-31 23:50:00"), sdf.parse("2025-01-01 00:10:00"));

        assertEquals("completed", next(10));
        assertEquals(3, operation.getTemperatureDownload().getFechas().size());
    }

    private TermotelConnection termWithReadingsAcrossNewYear() throws Exception {
        term.addProbe(1, 10001, 0);
        Date start = utc.parse("2024-12-31 23:50:00");
        for (int i = 0; i < 3; i++)
            term.addReading(new Date(start.getTime() + i * 300000L), 1, -18);
        TermotelConnection link = connect(term);
        link.setNumSerie(TERM_SERIAL);
        return link;
    }

    /**
     * The temperature download command the history screen uses splits a range across New Year by
     * day too.
     */
    @Test
    public void termDownloadTemperaturesCommandTakesARangeAcrossNewYear() throws Exception {
        TermotelConnection link = termWithReadingsAcrossNewYear();
        DownloadTemperaturesCommand temperatures = link.getDownloadTemperaturesCommand(
                sdf.parse("2024-12-31 23:50:00"), sdf.parse("2025-01-01 00:10:00"));
        temperatures.exec(ok, error);
        assertEquals("ok", next(10));
        assertEquals(3, temperatures.getDescargaTemperaturas().getFechas().size());
    }

    /**
     * Incidences of current dates (their hex dates once overflowed an int) of every type.
     */
    @Test
    public void termIncidencesOperationDownloadsEachTypeBetweenTheDates() throws Exception {
        term.incidences.add(new Incidence(1, utc.parse("2025-06-15 08:00:00")));
        term.incidences.add(new Incidence(4, utc.parse("2025-06-16 10:00:00")).probe(3, 10003));
        term.incidences.add(new Incidence(4, utc.parse("2025-06-18 10:00:00")).probe(3, 10003));
        TermotelConnection link = connect(term);
        // The app learns the serial number from the status answer.
        link.setNumSerie(TERM_SERIAL);
        TermIncidencesOperation operation = new TermIncidencesOperation(link, 0, null, null);
        operation.setListener(told);
        operation.start(0, sdf.parse("2025-06-15 00:00:00"), sdf.parse("2025-06-16 23:59:00"));

        assertEquals("completed", next(10));
        assertNull(events.poll(1, TimeUnit.SECONDS));
        List<Incidencia> list = operation.getIncidences();
        // Type 0 between the two days returns the type 1 and the first type 4 incidence; the
        // second type 4 lies after the range.
        assertEquals(2, list.size());
        assertEquals(sdf.parse("2025-06-15 08:00:00"), list.get(0).getFecha());
        assertEquals(4, list.get(1).getTipo());
        // A probe incidence's description carries the probe's alias and serial.
        assertEquals("Alias: 3/ N/S; 10003", list.get(1).getDescripcion());

        operation.start(4, sdf.parse("2025-06-16 00:00:00"), sdf.parse("2025-06-18 23:59:00"));
        assertEquals("completed", next(10));
        assertNull(events.poll(1, TimeUnit.SECONDS));
        // Type 4 over the later days returns both type 4 incidences.
        assertEquals(2, operation.getIncidences().size());
    }

    @Test
    public void trama45CiphersAFrameWithItsKeyAndFindsAndDeciphersIt() throws Exception {
        Trama45.setKey("000102030405060708090A0B0C0D0E0F");
        Trama23.setTramaRegistroASCII("KEY123");
        Trama23 registration = Trama23.get(Trama23.TRAMA_REGISTRO);
        byte[] plain = registration.getBytes();
        // Padded with zeros to a whole number of 16-byte AES blocks, e.g. 20 bytes become 32.
        plain = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++)
            key[i] = (byte) i;
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));

        byte[] frame = new Trama45(registration).getBytes();
        // Three bytes come before the blocks, the start 4 and the block count at index 2, and
        // three follow them, the last being 5.
        assertEquals(4, frame[0]);
        assertEquals(plain.length / 16, frame[2]);
        assertEquals(5, frame[frame.length - 1]);
        assertArrayEquals(aes.doFinal(plain), Arrays.copyOfRange(frame, 3, frame.length - 3));
        assertArrayEquals(plain, new Trama45(frame).getBytes());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0x41, 0x42});
        stream.write(frame);
        stream.write('X');
        // Parsing from the stream skips the two leading bytes, takes the whole frame and leaves
        // only the X that followed.
        assertArrayEquals(plain, new Trama45(stream).getBytes());
        assertArrayEquals(new byte[] {'X'}, stream.toByteArray());
        // A frame's start alone, or the start of one of 200 blocks, is no whole frame yet.
        stream.write(new byte[] {4, 0});
        assertThrows(Trama45.TramaNoEncontradaException.class, () -> new Trama45(stream));
        // A count of 200 blocks would need 3200 bytes, and only two have come.
        stream.write(new byte[] {(byte) 200, 1, 2});
        assertThrows(Trama45.TramaNoEncontradaException.class, () -> new Trama45(stream));
    }

    @Test
    public void trama45UsesANewKey() throws Exception {
        Trama23.setTramaRegistroASCII("KEY123");
        Trama23 registration = Trama23.get(Trama23.TRAMA_REGISTRO);
        Trama45.setKey("000102030405060708090A0B0C0D0E0F");
        byte[] first = new Trama45(registration).getBytes();
        Trama45.setKey("A1A1346272342D433464346272342121");
        byte[] frame = new Trama45(registration).getBytes();

        // The same registration gives a different frame once the key changes.
        assertFalse(Arrays.equals(first, frame));
        // Deciphered with the new key, the frame gives the registration padded to 32 bytes.
        assertArrayEquals(Arrays.copyOf(registration.getBytes(), 32), new Trama45(frame).getBytes());
    }

    @Test
    public void t40ConnectionConnectsAgainAfterItsLinkDrops() throws Exception {
        BlueTermotelSConnection link = connect(recorder);
        SimulatedRadio.lastLink(recorder.address).close();
        // The same connection object connects again after the recorder dropped the link.
        connect(link, recorder);
    }

    @Test
    public void channelManagerHasOneHolderAtATime() throws Exception {
        ChannelManager channel = new ChannelManager();
        assertTrue(channel.adquireChannel());
        // While the channel is held, a second acquire gets false.
        assertFalse(channel.adquireChannel());
        channel.releaseChannel();
        assertTrue(channel.adquireChannel());
    }

    @Test
    public void channelManagerHandsAReleasedChannelToItsWaiter() throws Exception {
        ChannelManager channel = new ChannelManager();
        assertTrue(channel.adquireChannel());
        new Thread(() -> events.add("waiter " + channel.adquireChannel())).start();
        // The waiter starts while the channel is held; the release 300 ms later must hand it the
        // channel, so its acquire waits at least that long.
        Thread.sleep(300);
        channel.releaseChannel();
        assertEquals("waiter true", next(5));
    }

    private String next(int seconds) throws InterruptedException {
        // Fails rather than returning null when nothing comes in time, so tests compare the
        // strings directly.
        String event = events.poll(seconds, TimeUnit.SECONDS);
        assertNotNull("nothing happened", event);
        return event;
    }

    /** Tells each end of an operation. */
    private final TermotelOperationListener told = new TermotelOperationListener() {
        public void onOperationCompleted(TermotelOperation operation) {
            events.add("completed");
        }

        public void onOperationError(TermotelOperation operation) {
            events.add("error");
        }
    };

    /**
     * The app's connection for the T40 recorder, connected to it through the Bluetooth stand-in
     * with the key, as the device list connects: the link, then its handshake.
     */
    private BlueTermotelSConnection connect(SimulatedT40Recorder device) throws InterruptedException {
        return connect(new BlueTermotelSConnection(blueManager()), device);
    }

    /**
     * The app's connection for the text-model recorder: the link, then the T23 registration.
     */
    private BlueTermotelConnection connect(SimulatedTermRecorder device) throws InterruptedException {
        return connect(new BlueTermotelConnection(blueManager()), device);
    }

    private static BlueManager blueManager() {
        // The BlueManager is given an activity that is created but never set up.
        return new BlueManager(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * Waits for onConnected while the main looper runs, its clock keeping pace with the real one:
     * the T40 handshake starts from a delayed post there.
     */
    private static <C extends TermotelConnection> C connect(C connection, SimulatedDevice device) throws InterruptedException {
        SimulatedRadio.add(device);
        CountDownLatch connected = new CountDownLatch(1);
        TermotelConnectionListener listener = new TermotelConnectionListener() {
            public void onConnected() {
                connected.countDown();
            }

            public void onConnectingError(TermotelConnection connection) {
            }

            public void onDisconnected(TermotelConnection connection) {
            }

            public void onRespuestaRecibida(Trama respuesta) {
            }

            public void onPeticionTimeout(Trama peticion) {
            }
        };
        // The key is set before connecting and the listener added before connect, so the handshake
        // has the key and onConnected cannot be missed.
        connection.initialize(KEY);
        connection.addListener(listener);
        connection.connect(device.address);
        long end = System.currentTimeMillis() + 10000;
        // Each turn waits 20 ms on the latch and then moves the looper's clock 20 ms, so the
        // delayed post that starts the handshake comes on time; the whole wait fails after 10 s.
        while (!connected.await(20, TimeUnit.MILLISECONDS)) {
            assertTrue("connecting to " + device.name, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The listener is removed once connected, so it outlives no connection it was added for.
        connection.removeListener(listener);
        return connection;
    }
}
