/*
 * Tests that run T40 requests through a simulated recorder over in-memory pipes, then check the
 * decoded answers against the values the recorder was given. Each test gets a fresh recorder with
 * probes 1 and 3 and a location, set in connect(). A daemon reader thread feeds answer bytes into
 * a Trama40RespuestaBuffer, whose listener queues each decoded answer. ask() writes one request
 * and takes exactly one answer from that queue. Answers that span several frames go one frame at a
 * time: the next frame comes only after an ACK carrying the last frame's command and sequence
 * number.
 */
package com.qualario.lib.agstermlib.protocol.p40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.host.Pipe;
import com.qualario.host.SimulatedRecorder.Certification;
import com.qualario.host.SimulatedRecorder.Incidence;
import com.qualario.host.SimulatedRecorder.Probe;
import com.qualario.host.SimulatedT40Recorder;
import com.qualario.lib.agstermlib.model.*;
import com.qualario.lib.agstermlib.protocol.p40.peticion.*;
import com.qualario.lib.agstermlib.protocol.p40.peticion.ACK;
import com.qualario.lib.agstermlib.protocol.p40.peticion.mti.*;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * T40 requests built by the library go to the simulated recorder; its answer bytes, read back
 * through Trama40RespuestaBuffer and Trama40RespuestaFactory, give the recorder's values.
 */
public class T40ExchangeTest {

    /**
     * Serial of the simulated recorder; requests send it and answers are checked to carry it back
     * as their origin.
     */
    private static final int SERIAL = 1234;

    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with its own
     * recorder, pipes and queue.
     */
    private final SimulatedT40Recorder recorder = new SimulatedT40Recorder("Termotel S 1234", "00:11:22:33:44:55", SERIAL);
    /**
     * Carries request bytes to the recorder; toApp carries its answer bytes back to the reader
     * thread.
     */
    private final Pipe toRecorder = new Pipe();
    private final Pipe toApp = new Pipe();
    /**
     * Filled by the reader thread through the buffer's listener and drained by ask(); a blocking
     * queue lets ask() wait across threads.
     */
    private final BlockingQueue<Trama40Respuesta> answers = new LinkedBlockingQueue<>();
    /**
     * Default time zone: the library's side of every date, used for expected values in assertions
     * and for request ranges.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** The recorder's dates: it writes their UTC fields, which the library reads as local ones (sdf). */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    {
        // An instance initializer, because a field initializer cannot call a setter.
        // utc.parse("2024-01-15 00:00:00") gives the instant whose UTC fields read that way; the
        // library reads those fields back as local, so they equal sdf.parse of the same text.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Before
    public void connect() throws Exception {
        // The arguments come back as alias "1", serial 20001 and temperature -18.25 in the
        // current-state answer.
        Probe front = recorder.addProbe(1, 20001, -18.25);
        // Mean, voltage, description, firmware, slope and offset are each read back by a different
        // request in the tests below.
        front.mean = -18.5;
        front.voltage = 3.25;
        front.description = "Front";
        front.firmware = "1.2.300.7";
        front.slope = 1.01;
        front.offset = -0.2;
        // Second probe: alias 3, serial 20003, value 4.5; only its description is set beyond that.
        Probe rear = recorder.addProbe(3, 20003, 4.5);
        rear.description = "Rear";
        recorder.location = "1234-ABC";

        Trama40RespuestaBuffer buffer = new Trama40RespuestaBuffer();
        buffer.setListener(new Trama40RespuestaBuffer.OnTrama40RespuestaRecibidaListener() {
            @Override
            public void onTrama40RespuestaRecibida(Trama40Respuesta respuesta) {
                answers.add(respuesta);
            }

            // Invalid frames are ignored, so a request whose answer fails to decode makes ask()
            // time out.
            @Override
            public void onTrama40TramaNoValida() {
            }
        });
        // The recorder reads requests from toRecorder and writes answers to toApp; this must
        // happen before any request is written.
        recorder.attach(toRecorder.in, toApp.out);
        // Each chunk is copied to its real length n because b is reused on the next read. The loop
        // ends when read returns no bytes or the pipes are closed in close().
        Thread reader = new Thread(() -> {
            byte[] b = new byte[1024];
            try {
                int n;
                while ((n = toApp.in.read(b)) > 0)
                    buffer.add(Arrays.copyOf(b, n));
            } catch (IOException e) {
                // link closed
            }
        });
        // Daemon, so a reader blocked in read does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    @After
    public void close() {
        // Closing both links ends the reader thread of this test.
        toRecorder.close();
        toApp.close();
    }

    @Test
    public void currentStateGivesTheProbesOfTheRecorderThroughEveryShuffle() throws Exception {
        // Echoed back unchanged as the device state of every answer.
        recorder.state = 0x0102;
        // Probe 3 reads 4.5, 5.5 and 6.5 in turn, so each answer must show the recorder's value at
        // the time of the request.
        for (int i = 0; i < 3; i++) {
            recorder.probe(3).value = 4.5 + i;
            RespuestaEstadoActual r = ask(new PeticionEstadoActual(SERIAL), RespuestaEstadoActual.class);

            assertEquals(SERIAL, r.getNumSerieOrigen());
            assertEquals(0x0102, r.getEstadoDispositivo());
            // The answer's date holds UTC fields, so it is moved to local time before being
            // compared with the recorder's clock, with up to 2000 ms allowed.
            assertEquals(recorder.now().getTime(), DateHelper.instance().dateUTCToLocal(r.getFecha()).getTime(), 2000);
            List<Sonda> sondas = r.getSondas();
            assertEquals(2, sondas.size());
            assertEquals("1", sondas.get(0).getAlias());
            assertEquals(20001, sondas.get(0).getNumSerie());
            assertEquals(-18.25, sondas.get(0).getTemperatura(), 1e-9);
            assertEquals(-18.5, sondas.get(0).getTemperaturaMedia(), 1e-9);
            assertEquals(3.25, sondas.get(0).getVoltaje(), 1e-9);
            assertEquals("3", sondas.get(1).getAlias());
            assertEquals(4.5 + i, sondas.get(1).getTemperatura(), 1e-9);
        }
    }

    @Test
    public void handshakeAndStatusRequestsAnswerFromTheRecorderState() throws Exception {
        // Parsed as UTC so that, read back by the library, they equal sdf.parse of the same text.
        Date certified = utc.parse("2024-01-15 00:00:00");
        Date expiry = utc.parse("2026-01-15 00:00:00");
        recorder.certification = new Certification(true, certified, expiry, "LAB-7");
        // Nonzero, and the configuration answer then reports notifications enabled.
        recorder.notifications = 1;
        recorder.doorAlarmArmed = true;
        Probe front = recorder.probe(1);
        // Probe 1 gets certifications dated 2020-02-01, 2021-02-01 and 2022-02-01, from LAB-0 to
        // LAB-2, with offsets 0, -0.25 and -0.5; the third is checked below.
        for (int i = 0; i < 3; i++) {
            Certification c = new Certification(true, utc.parse("202" + i + "-02-01 00:00:00"), expiry, "LAB-" + i);
            c.offset = -0.25 * i;
            front.certifications.add(c);
        }
        // Two records per frame, so the three certifications come as a frame of two and a last
        // frame of one.
        recorder.recordsPerFrame = 2;

        // The key is static; the finally block resets it so later tests do not inherit it.
        PeticionAutenticacion.setkey("PASS01");
        try {
            assertEquals(0x0C, ask(new PeticionAutenticacion(), ACK_MTi.class).getRespuestaComando());
        } finally {
            PeticionAutenticacion.setkey("");
        }
        // The recorder keeps the key it received, which shows it was sent.
        assertEquals("PASS01", recorder.authenticationKey);
        // Named in full because ACK from the request package is imported by simple name.
        assertEquals(SERIAL, ask(new PeticionConsultaIdentidad(1),
                com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class).getNumSerieOrigen());

        assertEquals(SERIAL, ask(new PeticionConsultaIdentidadMTi(), RespuestaConsultaIdentidadMTi.class).getNumSerTerm());

        RespuestaConsultaConfiguracion config = ask(new PeticionConsultaConfiguracion(SERIAL), RespuestaConsultaConfiguracion.class);
        // Neither firmware version is set in this test; both come from the recorder itself.
        assertEquals("2.1.300", config.getVersionFirmware());
        assertTrue(config.isCertificado());
        assertEquals(sdf.parse("2024-01-15 00:00:00"), config.getFechaCertificacion());
        assertEquals(sdf.parse("2026-01-15 00:00:00"), config.getFechaExpiracion());
        assertEquals("LAB-7", config.getIdCentroCertificador());
        assertEquals("1.4", config.getVersionFirmwareAGS());
        assertTrue(config.isNotifHabilitadas());
        assertEquals(0x0D, ask(new PeticionConfiguracionNotif(), ACK_MTi.class).getRespuestaComando());

        RespuestaConsultaEntradasSalidas io = ask(new PeticionConsultaEntradasSalidas(), RespuestaConsultaEntradasSalidas.class);
        assertEquals(1, io.getAlarmaPuertaArmada());
        // The door alarm is armed but was never set off.
        assertEquals(0, io.getAlarmaPruertaDisparada());

        List<Sonda> firmware = ask(new PeticionConsultaFirmwareSonda(SERIAL), RespuestaConsultaFirmwareSonda.class).getSondas();
        assertEquals(2, firmware.size());
        assertEquals(20001, firmware.get(0).getNumSerie());
        assertEquals("1.2.300.7", firmware.get(0).getFirmware());

        List<Sonda> descriptions = ask(new PeticionConsultaDescripcionSonda(SERIAL), RespuestaConsultaDescripcionSonda.class).getSondas();
        assertEquals("1", descriptions.get(0).getAlias());
        assertEquals("Front", descriptions.get(0).getDescripcion());
        assertEquals("3", descriptions.get(1).getAlias());
        assertEquals("Rear", descriptions.get(1).getDescripcion());

        // Asks by probe serial and gets back the slope and offset set in connect().
        RespuestaConsultaAjusteSonda adjustment = ask(new PeticionConsultaAjusteSonda(SERIAL, 20001), RespuestaConsultaAjusteSonda.class);
        assertEquals(20001, adjustment.getNumSerie());
        assertEquals(1.01, adjustment.getSlope(), 1e-9);
        assertEquals(-0.2, adjustment.getOffset(), 1e-9);

        // Three certifications, two per frame: the second frame comes after the ACK of the first.
        RespuestaConsultaCertificacionesSonda page = ask(new PeticionConsultaCertificacionesSonda(SERIAL, 20001),
                RespuestaConsultaCertificacionesSonda.class);
        assertFalse(page.isUltimaRespuesta());
        List<Certificacion> certs = new ArrayList<>(page.getCertificaciones());
        // The ACK quotes the command and sequence number of the frame just read; that is what
        // makes the recorder send the next one.
        page = ask(new ACK(SERIAL, page.getComando(), page.getNumSecuencia()), RespuestaConsultaCertificacionesSonda.class);
        assertTrue(page.isUltimaRespuesta());
        certs.addAll(page.getCertificaciones());
        assertEquals(3, certs.size());
        assertEquals("LAB-2", certs.get(2).getIdCentroCertificador());
        assertEquals(20001, certs.get(2).getNumSerie());
        assertEquals(-0.5, certs.get(2).getOffset(), 1e-9);
        assertEquals(sdf.parse("2022-02-01 00:00:00"), certs.get(2).getFechaCertificacion());

        assertEquals("1234-ABC", ask(new PeticionConsultaUbicacion(SERIAL), RespuestaConsultaUbicacion.class).getUbicacion());
    }

    @Test
    public void temperatureDownloadComesInFramesAfterEachAckBetweenTheDates() throws Exception {
        // 24 timestamps ten minutes apart, from 22:00 to 01:50 UTC. Probe 1 reads -18 - i/100 and
        // probe 3 reads 2 + i/10, so at 00:00 (i = 12) probe 3 reads 3.2 and at 01:00 (i = 18)
        // probe 1 reads -18.18. The range 22:30 to 01:00 covers i = 3 to 18, which is 16 dates.
        Date start = utc.parse("2024-03-05 22:00:00");
        for (int i = 0; i < 24; i++) {
            Date t = new Date(start.getTime() + i * 600000L);
            recorder.addReading(t, 1, -18 - i / 100.0);
            recorder.addReading(t, 3, 2 + i / 10.0);
        }
        // A third probe, alias 22, at 00:00 only, with value 7.5, mean 7.25 and a false final flag
        // that comes back as isLegal() false. It adds no new date.
        recorder.readings.add(new com.qualario.host.SimulatedRecorder.Reading(
                utc.parse("2024-03-06 00:00:00"), 22, 20022, 7.5, 7.25, false));
        recorder.recordsPerFrame = 10;

        // 22:30 to 01:00: 16 records over two days, in a frame of 10 and a last one of 6.
        Trama40Peticion request = new PeticionDescargaTemperaturas(SERIAL, sdf.parse("2024-03-05 22:30:00"),
                sdf.parse("2024-03-06 01:00:00"));
        DescargaTemperaturas download = new DescargaTemperaturas();
        RespuestaDescargaTemperaturas frame = ask(request, RespuestaDescargaTemperaturas.class);
        assertFalse(frame.isUltimaRespuesta());
        download.anadirDescargaTemperatura(frame.getDescargasTemperaturas());
        frame = ask(new ACK(SERIAL, frame.getComando(), frame.getNumSecuencia()), RespuestaDescargaTemperaturas.class);
        assertTrue(frame.isUltimaRespuesta());
        download.anadirDescargaTemperatura(frame.getDescargasTemperaturas());

        List<Date> dates = download.getFechas();
        assertEquals(16, dates.size());
        assertEquals(sdf.parse("2024-03-05 22:30:00"), dates.get(0));
        assertEquals(sdf.parse("2024-03-06 01:00:00"), dates.get(15));
        LecturaTemperatura reading = download.getLectura(sdf.parse("2024-03-06 00:00:00")).get("3");
        assertEquals(20003, reading.getNumSerie());
        assertEquals(3.2, reading.getTemperatura(), 1e-9);
        assertTrue(reading.isLegal());
        reading = download.getLectura(sdf.parse("2024-03-06 00:00:00")).get("22");
        assertEquals(7.5, reading.getTemperatura(), 1e-9);
        assertEquals(7.25, reading.getTemperaturaMedia(), 1e-9);
        assertFalse(reading.isLegal());
        assertEquals(-18.18, download.getLectura(sdf.parse("2024-03-06 01:00:00")).get("1").getTemperatura(), 1e-9);

        // No readings in the range: a plain ACK of the request.
        request = new PeticionDescargaTemperaturas(SERIAL, sdf.parse("2024-03-07 00:00:00"), sdf.parse("2024-03-08 00:00:00"));
        // The command response 10 of the plain ACK is the value this request gets when no reading
        // falls in its range.
        assertEquals(10, ask(request, com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class).getRespuestaComando());
    }

    @Test
    public void incidenceDownloadDecodesEachTypeBetweenTheDates() throws Exception {
        Date day = utc.parse("2024-03-05 00:00:00");
        Date lost = utc.parse("2024-03-05 09:55:00");
        Date expiry = utc.parse("2025-03-05 00:00:00");
        Date oldExpiry = utc.parse("2024-03-04 00:00:00");
        // Nine incidences, of which the last, on 2024-03-07, falls after the range end, so eight
        // come back in stored order.
        recorder.incidences.add(new Incidence(2, utc.parse("2024-03-05 08:00:01")));
        recorder.incidences.add(new Incidence(7, utc.parse("2024-03-05 08:10:00")).dates(utc.parse("2024-03-05 08:20:00"), null));
        recorder.incidences.add(new Incidence(12, utc.parse("2024-03-05 10:00:00")).probe(1, 20001).dates(lost, null));
        recorder.incidences.add(new Incidence(4, utc.parse("2024-03-05 11:00:00")).probe(3, 20003).dates(expiry, null)
                .texts("LAB-7", ""));
        recorder.incidences.add(new Incidence(15, utc.parse("2024-03-05 12:00:00")).probe(3, 20003)
                .dates(expiry, oldExpiry).texts("LAB-8", "LAB-7"));
        recorder.incidences.add(new Incidence(10, utc.parse("2024-03-06 07:00:00")).texts("9876-XYZ", "1234-ABC"));
        recorder.incidences.add(new Incidence(11, utc.parse("2024-03-06 07:30:00")).probe(1, 0).texts("Door", "Front"));
        recorder.incidences.add(new Incidence(16, utc.parse("2024-03-06 08:00:00")).probe(3, 20003).dates(day, null));
        recorder.incidences.add(new Incidence(3, utc.parse("2024-03-07 08:00:00")));
        // Five per frame, so the eight arrive as a frame of five and a last frame of three.
        recorder.recordsPerFrame = 5;

        Date from = sdf.parse("2024-03-05 00:00:00");
        Date to = sdf.parse("2024-03-06 23:59:59");
        RespuestaDescargaIncidencias frame = ask(new PeticionDescargaIncidencias(SERIAL, (byte) 0, from, to),
                RespuestaDescargaIncidencias.class);
        assertFalse(frame.isUltimaRespuesta());
        List<Incidencia> list = new ArrayList<>(frame.getIncidencias());
        frame = ask(new ACK(SERIAL, frame.getComando(), frame.getNumSecuencia()), RespuestaDescargaIncidencias.class);
        assertTrue(frame.isUltimaRespuesta());
        list.addAll(frame.getIncidencias());

        assertEquals(8, list.size());
        int[] types = new int[list.size()];
        for (int i = 0; i < types.length; i++)
            types[i] = list.get(i).getTipo();
        assertEquals("[2, 7, 12, 4, 15, 10, 11, 16]", Arrays.toString(types));
        assertEquals(sdf.parse("2024-03-05 08:00:01"), list.get(0).getFecha());
        // Dates come back as dd/MM/yyyy HH:mm text of their UTC fields: for type 7 the second date
        // first and then the incidence's own time.
        assertEquals(Arrays.asList("05/03/2024 08:20", "05/03/2024 08:10"), list.get(1).getDatosEstado());
        assertEquals(Arrays.asList(20001, (byte) 1, "05/03/2024 09:55"), list.get(2).getDatosEstado());
        // Probe incidences list the serial, the alias as a byte and then their texts and dates;
        // expiry dates keep only the day.
        assertEquals(Arrays.asList(20003, (byte) 3, "LAB-7", "05/03/2025"), list.get(3).getDatosEstado());
        assertEquals(Arrays.asList(20003, (byte) 3, "LAB-8", "05/03/2025", "LAB-7", "04/03/2024"), list.get(4).getDatosEstado());
        assertEquals(sdf.parse("2024-03-06 07:00:00"), list.get(5).getFecha());
        assertEquals(Arrays.asList("9876-XYZ", "1234-ABC"), list.get(5).getDatosEstado());
        // The probe was added with serial 0, and this type lists no serial, only the new text, the
        // alias and the old text.
        assertEquals(Arrays.asList("Door", (byte) 1, "Front"), list.get(6).getDatosEstado());
        assertEquals(Arrays.asList(20003, (byte) 3, "05/03/2024", "05/03/2024"), list.get(7).getDatosEstado());

        // One type only, in a single frame; and a range with none, answered with a plain ACK.
        frame = ask(new PeticionDescargaIncidencias(SERIAL, (byte) 12, from, to), RespuestaDescargaIncidencias.class);
        assertTrue(frame.isUltimaRespuesta());
        assertEquals(1, frame.getIncidencias().size());
        assertEquals(12, frame.getIncidencias().get(0).getTipo());
        // The incidence download's empty answer carries 11, where the temperature download's
        // carried 10.
        assertEquals(11, ask(new PeticionDescargaIncidencias(SERIAL, (byte) 0, sdf.parse("2024-03-08 00:00:00"), sdf.parse("2024-03-09 00:00:00")),
                com.qualario.lib.agstermlib.protocol.p40.respuesta.ACK.class).getRespuestaComando());
    }

    @Test
    public void bufferJoinsASplitFrameDropsOneWithABadCrcAndSkipsAStrayStart() throws Exception {
        // Taken on separate links so the bytes reach this buffer only, not the shared reader.
        byte[] location = rawAnswer(new PeticionConsultaUbicacion(SERIAL));
        byte[] state = rawAnswer(new PeticionEstadoActual(SERIAL));
        List<Trama40Respuesta> got = new ArrayList<>();
        Trama40RespuestaBuffer buffer = new Trama40RespuestaBuffer();
        buffer.setListener(new Trama40RespuestaBuffer.OnTrama40RespuestaRecibidaListener() {
            @Override
            public void onTrama40RespuestaRecibida(Trama40Respuesta respuesta) {
                got.add(respuesta);
            }

            @Override
            public void onTrama40TramaNoValida() {
            }
        });

        // Seven bytes make no complete frame; the buffer holds them until the rest arrives and
        // then decodes one answer.
        buffer.add(Arrays.copyOfRange(location, 0, 7));
        assertTrue(got.isEmpty());
        buffer.add(Arrays.copyOfRange(location, 7, location.length));
        assertEquals(1, got.size());
        assertEquals("1234-ABC", ((RespuestaConsultaUbicacion) got.get(0)).getUbicacion());

        byte[] bad = state.clone();
        // Changing the last byte makes the state frame fail to decode; it is dropped and the
        // location frame after it still decodes.
        bad[bad.length - 1] ^= 0x01;
        buffer.add(bad);
        assertEquals(1, got.size());
        buffer.add(location);
        assertEquals(2, got.size());
        assertTrue(got.get(1) instanceof RespuestaConsultaUbicacion);

        // A stray start byte holds back no later frame, whether the length after it runs past the
        // buffer or into the frame.
        for (byte[] noise : new byte[][] {{'@', 0x7F, 0x00}, {'@', 0x00, 0x05}}) {
            buffer.add(noise);
            buffer.add(location);
        }
        assertEquals(4, got.size());
    }

    /**
     * Waits up to 5 s for an answer and then asserts none follows within 50 ms, so each request
     * must produce one frame only. A wrong answer class fails at type.cast with a
     * ClassCastException.
     */
    private <T> T ask(Trama40Peticion request, Class<T> type) throws Exception {
        toRecorder.out.write(request.getBytes());
        Trama40Respuesta answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull("no answer to " + request.getClass().getSimpleName(), answer);
        assertNull(answers.poll(50, TimeUnit.MILLISECONDS));
        return type.cast(answer);
    }

    /**
     * The bytes of the recorder's answer, read on a link of their own.
     */
    private byte[] rawAnswer(Trama40Peticion request) throws IOException {
        Pipe up = new Pipe();
        Pipe down = new Pipe();
        // The recorder answers on this new pair, so these bytes never reach the reader thread of
        // connect().
        recorder.attach(up.in, down.out);
        up.out.write(request.getBytes());
        byte[] head = readFully(down.in, 3);
        // Bytes 1 and 2 of the header give a big-endian length of the rest: 0x01 and 0x02 make a
        // frame of 3 + 258 = 261 bytes.
        byte[] frame = Arrays.copyOf(head, 3 + (((head[1] & 0xFF) << 8) | (head[2] & 0xFF)));
        System.arraycopy(readFully(down.in, frame.length - 3), 0, frame, 3, frame.length - 3);
        up.close();
        return frame;
    }

    /**
     * Loops because one read may return fewer bytes than asked for; it returns once n bytes are
     * in.
     */
    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int read = 0; read < n; )
            read += in.read(b, read, n - read);
        return b;
    }
}
