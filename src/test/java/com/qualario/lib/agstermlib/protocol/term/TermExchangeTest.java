/*
 * Runs the library's text requests against a simulated recorder over two in-memory pipes. Requests
 * are written to one pipe. A daemon thread reads the other pipe and feeds its chunks to the
 * response buffer, whose listener puts a copy of each parsed answer on a queue. Each test sets
 * recorder state, sends requests and takes answers off the queue in the order they came. Every
 * answer a step causes must be taken before the next step, or later casts get the wrong answer.
 */
package com.qualario.lib.agstermlib.protocol.term;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.host.Pipe;
import com.qualario.host.SimulatedRecorder.Incidence;
import com.qualario.host.SimulatedRecorder.Probe;
import com.qualario.host.SimulatedTermRecorder;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p23.Trama23;
import com.qualario.lib.agstermlib.protocol.term.peticion.*;
import com.qualario.lib.agstermlib.protocol.term.respuesta.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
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
 * Text requests built by the library go to the simulated recorder after the T23 registration
 * frame; its answer lines, read back through TramaTermRespuestaBuffer and TramaTermRespuestaFactory,
 * give the recorder's values.
 */
public class TermExchangeTest {

    /**
     * The same serial goes to the simulated recorder and to every request, and the version answer
     * is checked against it.
     */
    private static final int SERIAL = 51234;

    private final SimulatedTermRecorder recorder = new SimulatedTermRecorder("Termotel 51234", "00:11:22:33:44:66", SERIAL);
    private final Pipe toRecorder = new Pipe();
    private final Pipe toApp = new Pipe();
    /**
     * Unbounded queue filled on the reader thread and drained by next(); it carries answers from
     * the reader thread to the test thread in arrival order.
     */
    private final BlockingQueue<TramaTermRespuesta> answers = new LinkedBlockingQueue<>();
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** The recorder's dates: it writes their UTC fields, which the library reads as local ones (sdf). */
    private final SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    {
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Before
    public void connect() throws Exception {
        // Alias 1 gets serial 10001, temperature -18.25 and calibration values that the status
        // test reads back; alias 12 gets 4.5.
        Probe front = recorder.addProbe(1, 10001, -18.25);
        front.description = "Front";
        front.firmware = "1.2.0.15";
        front.offset = 0.25;
        front.slope = 1.5;
        recorder.addProbe(12, 10012, 4.5).description = "Rear";
        recorder.location = "1234-ABC";

        TramaTermRespuestaBuffer buffer = new TramaTermRespuestaBuffer();
        // The factory hands back one reused instance per type: keep a copy of each answer.
        buffer.setListener(r -> {
            try {
                // Each answer type needs a public no-argument constructor. A failure here escapes
                // the read loop, ends the reader thread, and then shows up in the test as a "no
                // answer" timeout.
                TramaTermRespuesta copy = r.getClass().getConstructor().newInstance();
                copy.init(r.getBytes());
                answers.add(copy);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The recorder reads requests from toRecorder and writes answers into toApp, which the
        // reader thread below drains.
        recorder.attach(toRecorder.in, toApp.out);
        Thread reader = new Thread(() -> {
            byte[] b = new byte[1024];
            try {
                int n;
                // Pipe never returns zero for a non-empty read; once a pipe is closed and emptied
                // its read throws, so the loop ends through the catch.
                while ((n = toApp.in.read(b)) > 0)
                    buffer.add(Arrays.copyOf(b, n));
            } catch (IOException e) {
                // link closed
            }
        });
        // A daemon thread blocked in read does not keep the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();

        // The key is set before the registration frame is built and sent, ahead of any text
        // request.
        Trama23.setTramaRegistroASCII("KEY123");
        send(Trama23.get(Trama23.TRAMA_REGISTRO));
    }

    @After
    public void close() {
        // Closing both pipes wakes any blocked reader with an IOException, so the recorder and the
        // reader thread stop for this test.
        toRecorder.close();
        toApp.close();
    }

    @Test
    public void statusChainAnswersFromTheRecorderState() throws Exception {
        // Through utc, 10:30 becomes the recorder's UTC fields; the library reads them back as
        // 10:30 local, which is why the check below parses with sdf.
        recorder.firmwareDate = utc.parse("2023-11-20 10:30:00");
        recorder.slots = 20;

        RespuestaVersionFirmware version = ask(new PeticionVersionFirmware(), RespuestaVersionFirmware.class);
        // The key is checked only after the version answer has arrived, so the recorder has
        // already taken the registration frame.
        assertEquals("KEY123", recorder.registrationKey);
        assertEquals(SERIAL, version.getNumSerie());
        assertEquals("2.1.300", version.getVersion());
        assertEquals(sdf.parse("2023-11-20 10:30:00"), version.getFecha());

        List<Sonda> aliases = ask(new PeticionSondasAlias(SERIAL), RespuestaSondasAlias.class).getSondas();
        assertEquals(2, aliases.size());
        assertEquals("1", aliases.get(0).getAlias());
        assertEquals(10001, aliases.get(0).getNumSerie());
        assertEquals("12", aliases.get(1).getAlias());
        assertEquals(10012, aliases.get(1).getNumSerie());

        List<Sonda> state = ask(new PeticionEstadoActual(SERIAL), RespuestaEstadoActual.class).getSondas();
        assertEquals(2, state.size());
        assertEquals("1", state.get(0).getAlias());
        assertEquals(-18.25, state.get(0).getTemperatura(), 1e-9);
        assertEquals("12", state.get(1).getAlias());
        assertEquals(4.5, state.get(1).getTemperatura(), 1e-9);

        assertEquals("1234-ABC", ask(new PeticionMatricula(SERIAL), RespuestaMatricula.class).getMatricula());
        // The answer's UTC time is turned into local time and compared with the recorder clock,
        // within 2000 ms to allow for the time between the two reads.
        assertEquals(recorder.now().getTime(),
                DateHelper.instance().dateUTCToLocal(ask(new PeticionHora(SERIAL), RespuestaHora.class).getFecha()).getTime(), 2000);

        List<Sonda> descriptions = ask(new PeticionSondasDescripciones(SERIAL), RespuestaSondasDescripciones.class).getSondas();
        assertEquals("Front", descriptions.get(0).getDescripcion());
        assertEquals("12", descriptions.get(1).getAlias());
        assertEquals("Rear", descriptions.get(1).getDescripcion());

        // A hex letter in a third part.
        recorder.probe(12).firmware = "1.2.10.3";
        List<Sonda> firmware = ask(new PeticionSondasFirmware(SERIAL), RespuestaSondasFirmware.class).getSondas();
        assertEquals("1.2.0.15", firmware.get(0).getFirmware());
        assertEquals(Sonda.TipoTemperatura, firmware.get(0).getTipo());
        assertEquals("1.2.10.3", firmware.get(1).getFirmware());

        // One calibration line per alias slot; alias 10 or 20 ends the app's chain.
        send(new PeticionSondasCalibracion(SERIAL));
        // Exactly recorder.slots answers are read, 20 here, so no calibration answer is left on
        // the queue for a later step.
        List<Sonda> calibrations = new ArrayList<>();
        for (int i = 0; i < recorder.slots; i++)
            calibrations.add(next(RespuestaSondasCalibracion.class).getSonda());
        assertEquals("1", calibrations.get(0).getAlias());
        assertEquals(0.25, calibrations.get(0).getTemOffset(), 1e-9);
        assertEquals(1.5, calibrations.get(0).getTemSlope(), 1e-9);
        // The test sets no humidity slope; 1.0 is the value the recorder sends back for it.
        assertEquals(1.0, calibrations.get(0).getHumSlope(), 1e-9);
        // Index 19 is the twentieth slot, whose alias is "20".
        assertEquals("20", calibrations.get(19).getAlias());
    }

    @Test
    public void temperatureDownloadGivesTheReadingsOfTheDayBetweenTheHours() throws Exception {
        Date start = utc.parse("2024-03-05 08:00:00");
        // Eight records, 300000 ms (five minutes) apart from 08:00 to 08:35. Alias 1 reads -18 +
        // i/4 and alias 12 reads 3 + i/100. Alias 12 is skipped at i = 3, which is 08:15.
        for (int i = 0; i < 8; i++) {
            Date t = new Date(start.getTime() + i * 300000L);
            recorder.addReading(t, 1, -18 + i / 4.0);
            if (i != 3)
                recorder.addReading(t, 12, 3 + i / 100.0);
        }
        // A reading on the next day lies outside the requested day, so it must not appear in the
        // download.
        recorder.addReading(utc.parse("2024-03-06 08:10:00"), 1, -5);

        // 08:05 to 08:25: five records; the one at 08:15 lacks alias 12, so it has a line of its own.
        send(new PeticionDescargaTemperaturas(SERIAL, sdf.parse("2024-03-05 08:05:00"), sdf.parse("2024-03-05 08:25:00")));
        DescargaTemperaturas download = new DescargaTemperaturas();
        int lines = 0;
        // Answers are merged until one whose download is empty; that closing answer is not counted
        // in lines.
        for (RespuestaDescargaTemperaturas r; !(r = next(RespuestaDescargaTemperaturas.class)).getDescargasTemperaturas().esVacia(); lines++)
            download.anadirDescargaTemperatura(r.getDescargasTemperaturas());

        assertEquals(3, lines);
        List<Date> dates = download.getFechas();
        assertEquals(5, dates.size());
        assertEquals(sdf.parse("2024-03-05 08:05:00"), dates.get(0));
        assertEquals(sdf.parse("2024-03-05 08:25:00"), dates.get(4));
        // 08:20 is i = 4, so alias 1 reads -18 + 4/4 = -17.0 and alias 12 reads 3 + 4/100 = 3.04.
        assertEquals(-17.0, download.getLectura(sdf.parse("2024-03-05 08:20:00")).get("1").getTemperatura(), 1e-9);
        assertEquals(3.04, download.getLectura(sdf.parse("2024-03-05 08:20:00")).get("12").getTemperatura(), 1e-9);
        // Alias 12 was skipped at i = 3, so the 08:15 record has no entry for it.
        assertEquals(null, download.getLectura(sdf.parse("2024-03-05 08:15:00")).get("12"));
        // Aliases that are not numbers go after the others, each kept.
        download.anadirLectura(new LecturaTemperatura("B", dates.get(0), 1));
        download.anadirLectura(new LecturaTemperatura("A", dates.get(0), 2));
        assertEquals(Arrays.asList("1", "12", "A", "B"), new ArrayList<>(download.getLectura(dates.get(0)).keySet()));
    }

    @Test
    public void incidenceDownloadGivesEachTypeThenAnEmptyLinePerType() throws Exception {
        // Five incidences fall on 15 June; the type 4 one of 16 June lies outside the first
        // request's range.
        recorder.incidences.add(new Incidence(1, utc.parse("2024-06-15 08:00:00")));
        recorder.incidences.add(new Incidence(2, utc.parse("2024-06-15 09:00:00")).texts("1234-ABC", ""));
        recorder.incidences.add(new Incidence(4, utc.parse("2024-06-15 10:00:00")).probe(3, 10003));
        recorder.incidences.add(new Incidence(7, utc.parse("2024-06-15 11:00:00")).dates(utc.parse("2024-06-15 11:30:00"), null));
        recorder.incidences.add(new Incidence(14, utc.parse("2024-06-15 12:00:00")).probe(1, 10001).texts("Door", ""));
        recorder.incidences.add(new Incidence(4, utc.parse("2024-06-16 10:00:00")).probe(5, 10005));

        send(new PeticionDescargaIncidencias(SERIAL, 0, sdf.parse("2024-06-15 00:00:00"), sdf.parse("2024-06-15 23:59:00")));
        List<Incidencia> list = new ArrayList<>();
        // Answers keep coming until one empty answer has been counted for each of the NUM_TIPOS
        // types; non-empty answers are gathered along the way.
        for (int ends = 0; ends < IncidenciaTerm.NUM_TIPOS; ) {
            List<Incidencia> part = next(RespuestaDescargaIncidencias.class).getIncidencias();
            list.addAll(part);
            ends += part.isEmpty() ? 1 : 0;
        }

        assertEquals(5, list.size());
        assertEquals(1, list.get(0).getTipo());
        assertEquals(sdf.parse("2024-06-15 08:00:00"), list.get(0).getFecha());
        assertEquals("1234-ABC", list.get(1).getDescripcion());
        assertEquals(4, list.get(2).getTipo());
        assertEquals("Alias: 3/ N/S; 10003", list.get(2).getDescripcion());
        // The type 7 answer carries its second date, stored as 11:30 UTC fields, formatted as
        // day/month/year hours:minutes.
        assertEquals("15/06/2024 11:30", list.get(3).getDescripcion());
        assertEquals(14, list.get(4).getTipo());
        assertEquals("Door", list.get(4).getDescripcion());

        // Type 4 only, with the range taken to 16 June: both probe incidences come in one answer,
        // followed by a single empty answer.
        send(new PeticionDescargaIncidencias(SERIAL, 4, sdf.parse("2024-06-15 00:00:00"), sdf.parse("2024-06-16 23:59:00")));
        List<Incidencia> probes = next(RespuestaDescargaIncidencias.class).getIncidencias();
        assertEquals(2, probes.size());
        assertEquals("Alias: 5/ N/S; 10005", probes.get(1).getDescripcion());
        assertTrue(next(RespuestaDescargaIncidencias.class).getIncidencias().isEmpty());
    }

    private void send(Trama request) throws IOException {
        // The bytes are only written; answers are taken separately with next().
        toRecorder.out.write(request.getBytes());
    }

    /**
     * Pairs one request with the next queued answer, so it suits only requests that get a single
     * answer.
     */
    private <T> T ask(TramaTermPeticion request, Class<T> type) throws Exception {
        send(request);
        return next(type);
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        // A missing answer fails after five seconds; an answer of another type fails the cast,
        // which shows the answers came out of step.
        TramaTermRespuesta answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return type.cast(answer);
    }
}
