package com.qualario.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for a recorder of the model that speaks the T40 frames (its name holds " S ", e.g.
 * "Termotel S 1234"), which these machines lack. It reads the app's request frames and answers
 * each one from its state, encoding its own frames: header, CRC-16/CCITT-FALSE, and for the
 * current state and the downloads the shuffle and AES-128/ECB with the zero key. Downloads and
 * probe certifications go out in several frames, each one after the app's ACK (0x1D) of the
 * previous one, the last one flagged. Configuration requests change its state; protected ones
 * (configuration, certification, factory values, format) are checked against the code it hands
 * out. A request it does not know, or one a test has refused, is answered with a NACK of the
 * family of its destination (terminal, MT-i or probe).
 */
public class SimulatedT40Recorder extends SimulatedRecorder {

    /** Parties of a frame: origin and destination codes. */
    public static final int MTI = 0;
    public static final int TERMINAL = 1;
    public static final int PROBE = 2;

    /** Error codes of this recorder's NACKs. */
    public static final int ERROR_UNKNOWN_COMMAND = 1;
    public static final int ERROR_UNKNOWN_PROBE = 2;
    public static final int ERROR_REFUSED = 3;
    /** A protected request whose code or CRC does not match. */
    public static final int ERROR_PROTECTION = 4;
    /** A firmware file or block that does not match the upload defined. */
    public static final int ERROR_FILE = 5;

    // Communication module (MT-i): identity and inputs/outputs.
    public int firmwareType = 1;
    public String bootloaderVersion = "1.0";
    public String applicationVersion = "2.1";
    public String libraryVersion = "1.3";
    public int battery = 100;
    public int supplyVoltage = 1200;
    public int sos = 0;
    public boolean doorAlarmArmed = false;
    public boolean doorAlarmTriggered = false;
    /** Alarm output enabled (MT-i 0x16), and the door alarm's other settings: input, input state,
     *  input delay, time active, time inactive. */
    public boolean alarmEnabled = false;
    public final int[] doorAlarmSettings = new int[5];
    public boolean expanderPresent = false;
    public boolean doorOpen = false;
    public boolean coldMotorOn = false;
    /** Key of the last authentication request, and whether the app asked for notifications. */
    public String authenticationKey = null;
    public boolean notificationsRequested = false;
    /** Pushed notifications the app has confirmed. */
    public int notificationsConfirmed = 0;

    // Settings of the MT-i kept as the app writes them: GPS (state, least and most seconds between
    // synchronisations), low consumption mode, and the parameter blocks of the MT-i and modem
    // configurations by their bit.
    public byte[] gpsSettings = new byte[5];
    public byte[] lowPowerSettings = new byte[9];
    public final Map<Integer, byte[]> mtiSettings = new TreeMap<>();
    public final Map<Integer, byte[]> modemSettings = new TreeMap<>();

    // Firmware: the last file applied (null before any), its id, and whether the app validated it.
    public byte[] firmwareImage = null;
    public int firmwareFileId = -1;
    public boolean firmwareValidated = false;

    // Configuration of the terminal; factoryValues() sets it.
    public int minProbeLoss;
    public int legalInterval;
    public int meanSamples;
    /** Notification bitmap; bit 0 set makes the app ask for notifications. */
    public int notifications;
    public String signatureKey;
    public int hiddenParameters;
    public int probeRetries;
    public int temperatureTimeout;
    public int certificationTimeout;
    public int agsVersion = 1;
    public String agsFirmware = "1.4";

    /** Code the recorder hands out for protected commands; the app's frames carry 98 06. */
    public int protectedCode = 0x9806;
    /** Requests answered with a NACK instead of being executed, as destination << 8 | command. */
    public final Set<Integer> refused = new HashSet<>();
    public int refusalError = ERROR_REFUSED;

    private int sequence = 0;
    private int shuffleSelector = 0;
    private final List<T40Session> sessions = new ArrayList<>();
    // Firmware upload in progress: defined id, size and CRC, bytes received, and verified.
    private int uploadId = -1;
    private int uploadSize = 0;
    private int uploadCrc = 0;
    private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    private boolean uploadVerified = false;

    public SimulatedT40Recorder(String name, String address, int serial) {
        super(name, address, serial);
        factoryValues();
    }

    @Override
    protected synchronized Session open(Link link) {
        T40Session session = new T40Session(link);
        sessions.add(session);
        return session;
    }

    /**
     * Answers the request (MTI, TERMINAL or PROBE; command code) with a NACK carrying
     * refusalError instead of executing it.
     */
    public synchronized void refuse(int destination, int command) {
        refused.add(destination << 8 | command);
    }

    /**
     * Pushes an online notification (0x20) from the current state to the app on every open link:
     * the inputs and outputs, then each probe's reading now. The app confirms it (MT-i 0x21).
     */
    public synchronized void pushNotification() throws IOException {
        for (T40Session session : sessions) {
            if (session.link.isOpen())
                session.send(frame(MTI, 0, session.peer, session.peerSerial, 0x20, notification()));
        }
    }

    /**
     * The terminal's configuration as it leaves the factory.
     */
    public synchronized void factoryValues() {
        minProbeLoss = 10;
        legalInterval = 15;
        meanSamples = 4;
        notifications = 0;
        signatureKey = "";
        hiddenParameters = 0;
        probeRetries = 3;
        temperatureTimeout = 5;
        certificationTimeout = 10;
    }

    /**
     * A request frame as the recorder reads it.
     */
    protected static final class Request {
        public final int origin;
        public final int originSerial;
        public final int destination;
        public final int destinationSerial;
        public final int seq;
        public final int command;
        public final byte[] payload;

        Request(byte[] f) {
            origin = f[3] & 0xFF;
            originSerial = int3(f, 4);
            destination = f[7] & 0xFF;
            destinationSerial = int3(f, 8);
            seq = f[11] & 0xFF;
            command = f[12] & 0xFF;
            payload = Arrays.copyOfRange(f, 13, f.length - 2);
        }
    }

    private final class T40Session implements Session {
        private final Link link;
        private byte[] pending = new byte[0];
        /** Frames of a multi-frame answer not sent yet, and the last one sent, awaiting its ACK. */
        private final ArrayDeque<byte[]> queued = new ArrayDeque<>();
        private byte[] awaitingAck = null;
        /** The app as the last request named it, to push frames to; and the last pushed. */
        private int peer = 5;
        private int peerSerial = 1;
        private byte[] pushed = null;

        T40Session(Link link) {
            this.link = link;
        }

        @Override
        public void receive(byte[] data) throws IOException {
            byte[] all = Arrays.copyOf(pending, pending.length + data.length);
            System.arraycopy(data, 0, all, pending.length, data.length);
            int i = 0;
            while (i < all.length) {
                if (all[i] != '@') {
                    i++;
                    continue;
                }
                if (all.length < i + 3)
                    break;
                int len = ((all[i + 1] & 0xFF) << 8) | (all[i + 2] & 0xFF);
                if (all.length < i + 3 + len)
                    break;
                byte[] frame = Arrays.copyOfRange(all, i, i + 3 + len);
                if (len >= 12 && crc16(frame, 3, len - 2) == (((frame[len + 1] & 0xFF) << 8) | (frame[len + 2] & 0xFF))) {
                    answer(new Request(frame));
                    i += frame.length;
                } else {
                    i++;
                }
            }
            pending = Arrays.copyOfRange(all, i, all.length);
        }

        private void answer(Request req) throws IOException {
            peer = req.origin;
            peerSerial = req.originSerial;
            if (refused.contains(req.destination << 8 | req.command))
                send(nack(req, req.destination, refusalError));
            else if (req.destination == MTI)
                mti(req);
            else if (req.destination == PROBE)
                probeRequest(req);
            else
                terminal(req);
        }

        private void mti(Request req) throws IOException {
            byte[] p = req.payload;
            switch (req.command) {
                case 0x0C:
                    authenticationKey = new String(p, StandardCharsets.US_ASCII).replace("\0", "");
                    send(ack(req, MTI));
                    return;
                case 0x00:
                    send(reply(req, MTI, 0x00, identityMTi(req)));
                    return;
                case 0x01:
                    send(reply(req, MTI, 0x01, settings(mtiSettings, int3(p, 0))));
                    return;
                case 0x02:
                    send(reply(req, MTI, 0x02, settings(modemSettings, int3(p, 0))));
                    return;
                case 0x06:
                    send(reply(req, MTI, 0x06, inputsOutputs()));
                    return;
                case 0x09:
                    send(reply(req, MTI, 0x09, new Bytes().u8(0).version(bootloaderVersion).u8(0).version(applicationVersion)
                            .u8(0).version(libraryVersion).u8(0)));
                    return;
                case 0x0D:
                    notificationsRequested = true;
                    send(ack(req, MTI));
                    return;
                case 0x10:
                    store(mtiSettings, MTI_BLOCKS, p);
                    send(ack(req, MTI));
                    return;
                case 0x11:
                    store(modemSettings, MODEM_BLOCKS, p);
                    send(ack(req, MTI));
                    return;
                case 0x14:
                    Bytes alarm = new Bytes().u8(doorAlarmArmed ? 1 : 0);
                    for (int setting : doorAlarmSettings)
                        alarm.u8(setting);
                    send(reply(req, MTI, 0x0A, alarm));
                    return;
                case 0x15:
                    // The armed state alone, or it and the other settings.
                    doorAlarmArmed = p[0] != 0;
                    for (int i = 1; i < p.length && i <= doorAlarmSettings.length; i++)
                        doorAlarmSettings[i - 1] = p[i] & 0xFF;
                    send(ack(req, MTI));
                    return;
                case 0x16:
                    alarmEnabled = p[1] != 0;
                    send(ack(req, MTI));
                    return;
                case 0x21:
                    // The app's confirmation of a pushed frame: its seq and command. Not answered.
                    if (pushed != null && p[0] == pushed[11] && p[1] == pushed[12]) {
                        notificationsConfirmed++;
                        pushed = null;
                    }
                    return;
                case 0x31:
                case 0x32:
                case 0x34:
                case 0x35:
                case 0x36:
                    firmware(req);
                    return;
                case 0x43:
                    // A query (FF) or the settings.
                    if (p.length == 1)
                        send(reply(req, MTI, 70, new Bytes().bytes(lowPowerSettings)));
                    else {
                        lowPowerSettings = p.clone();
                        send(ack(req, MTI));
                    }
                    return;
                case 0x44:
                    if (p.length == 1)
                        send(reply(req, MTI, 69, new Bytes().bytes(gpsSettings)));
                    else {
                        gpsSettings = p.clone();
                        send(ack(req, MTI));
                    }
                    return;
            }
            send(nack(req, MTI, ERROR_UNKNOWN_COMMAND));
        }

        private void terminal(Request req) throws IOException {
            byte[] p = req.payload;
            byte[] data;
            switch (req.command) {
                case 0x00:
                    // Identity: the ACK's header carries the serial number.
                    send(ack(req, TERMINAL));
                    return;
                case 0x01:
                    send(reply(req, TERMINAL, 0x00, configuration(req)));
                    return;
                case 0x03:
                    send(reply(req, TERMINAL, 0x02, encrypted(currentState())));
                    return;
                case 0x06:
                    send(reply(req, TERMINAL, 0x05, new Bytes().u8(req.seq).text(location)));
                    return;
                case 0x07:
                    sendFrames(certificationFrames(req, certifications, null));
                    return;
                case 0x0A:
                    temperatures(req);
                    return;
                case 0x0B:
                    incidences(req);
                    return;
                case 0x0D:
                    send(reply(req, TERMINAL, 0x0C, probeFirmware(req)));
                    return;
                case 0x0E:
                    send(reply(req, TERMINAL, 0x0F, descriptions(req)));
                    return;
                case 0x0F:
                case 0x10:
                    Probe probe = probeBySerial(int3(p, 1));
                    if (probe == null)
                        send(nack(req, TERMINAL, ERROR_UNKNOWN_PROBE));
                    else if (req.command == 0x0F)
                        send(reply(req, TERMINAL, 0x0D, adjustment(req, probe)));
                    else
                        sendFrames(certificationFrames(req, probe.certifications, probe));
                    return;
                case 0x12:
                    restarts++;
                    send(ack(req, TERMINAL));
                    return;
                case 0x14:
                case 0x19:
                case 0x32:
                    if ((data = unprotect(p)) == null) {
                        send(nack(req, TERMINAL, ERROR_PROTECTION));
                        return;
                    }
                    if (req.command == 0x14)
                        configure(data);
                    else if (req.command == 0x19)
                        certifications.add(certification = certification(data, 0));
                    else {
                        // Formatting the memory loses the readings and incidences.
                        readings.clear();
                        incidences.clear();
                    }
                    send(ack(req, TERMINAL));
                    return;
                case 0x16:
                    // Silent mode byte, then the date.
                    setClock(date6(p, 1));
                    send(ack(req, TERMINAL));
                    return;
                case 0x18:
                    location = text(p, 0);
                    send(ack(req, TERMINAL));
                    return;
                case 0x1A:
                    // The alias's bit and the probe's serial; nothing with no alias.
                    if (p.length >= 6)
                        assignAlias(Integer.numberOfTrailingZeros(int3(p, 0)) + 1, int3(p, 3));
                    send(ack(req, TERMINAL));
                    return;
                case 0x1B:
                    Probe described = probe(Integer.numberOfTrailingZeros(int3(p, 0)) + 1);
                    if (described == null) {
                        send(nack(req, TERMINAL, ERROR_UNKNOWN_PROBE));
                        return;
                    }
                    described.description = text(p, 3);
                    send(ack(req, TERMINAL));
                    return;
                case 0x1D:
                    acknowledged(req);
                    return;
                case 0x1F:
                    send(reply(req, TERMINAL, 0x12, new Bytes().u8(req.seq).u16(protectedCode)));
                    return;
            }
            send(nack(req, TERMINAL, ERROR_UNKNOWN_COMMAND));
        }

        /**
         * A request to a probe, by its serial (0xFFFFFF: every probe, for a reset).
         */
        private void probeRequest(Request req) throws IOException {
            Probe probe = probeBySerial(req.destinationSerial);
            if (req.command == 0x04 && req.destinationSerial == 0xFFFFFF) {
                for (Probe each : probes)
                    each.restarts++;
                send(ack(req, PROBE));
                return;
            }
            if (probe == null) {
                send(nack(req, PROBE, ERROR_UNKNOWN_PROBE));
                return;
            }
            switch (req.command) {
                case 0x04:
                    probe.restarts++;
                    send(ack(req, PROBE));
                    return;
                case 0x05:
                    // The certification, the time code, then the recorder's code.
                    if (int2(req.payload, req.payload.length - 2) != protectedCode) {
                        send(nack(req, PROBE, ERROR_PROTECTION));
                        return;
                    }
                    Certification cert = certification(req.payload, 0);
                    cert.offset = probe.offset;
                    cert.slope = probe.slope;
                    probe.certifications.add(cert);
                    send(ack(req, PROBE));
                    return;
                case 0x0C:
                    send(reply(req, PROBE, 0x09, new Bytes().u16(protectedCode)));
                    return;
            }
            send(nack(req, PROBE, ERROR_UNKNOWN_COMMAND));
        }

        /**
         * The firmware upload: define (id, size, CRC), blocks (id, offset, bytes; answered with the
         * bytes held, or FF and an error), verify, apply (then the recorder asks for validation,
         * 0x43), validate.
         */
        private void firmware(Request req) throws IOException {
            byte[] p = req.payload;
            boolean ok = p[0] == (byte) uploadId || req.command == 0x31 || req.command == 0x36;
            switch (req.command) {
                case 0x31:
                    uploadId = p[0] & 0xFF;
                    uploadSize = int4(p, 1);
                    uploadCrc = int2(p, 5);
                    upload.reset();
                    uploadVerified = false;
                    break;
                case 0x32:
                    int offset = int4(p, 1);
                    if (!ok || offset > upload.size() || offset + p.length - 5 > uploadSize) {
                        send(reply(req, MTI, 0x40, new Bytes().u8(0xFF).u8(ERROR_FILE)));
                        return;
                    }
                    if (offset == upload.size())
                        upload.write(p, 5, p.length - 5);
                    send(reply(req, MTI, 0x40, new Bytes().u32(upload.size())));
                    return;
                case 0x34:
                    byte[] file = upload.toByteArray();
                    ok &= int4(p, 5) == uploadSize && int2(p, 9) == uploadCrc && file.length == uploadSize
                            && crc16(file, 0, file.length) == uploadCrc;
                    uploadVerified = ok;
                    break;
                case 0x35:
                    ok &= uploadVerified;
                    if (ok) {
                        firmwareImage = upload.toByteArray();
                        firmwareFileId = uploadId;
                        firmwareValidated = false;
                    }
                    break;
                case 0x36:
                    ok = firmwareImage != null && !firmwareValidated;
                    firmwareValidated = ok;
                    break;
            }
            send(ok ? ack(req, MTI) : nack(req, MTI, ERROR_FILE));
            // Once applied, the recorder runs the new firmware and asks the app to validate it.
            if (ok && req.command == 0x35)
                send(reply(req, MTI, 0x43, new Bytes()));
        }

        private void send(byte[] frame) throws IOException {
            if (frame[12] == 0x20)
                pushed = frame;
            link.send(frame);
        }

        private void sendFrames(List<byte[]> frames) throws IOException {
            queued.clear();
            queued.addAll(frames);
            awaitingAck = queued.poll();
            send(awaitingAck);
        }

        /**
         * The app's ACK (0x1D) of a frame: payload [seq, command]. The next frame follows.
         */
        private void acknowledged(Request req) throws IOException {
            if (awaitingAck != null && req.payload.length >= 2
                    && req.payload[0] == awaitingAck[11] && req.payload[1] == awaitingAck[12]) {
                awaitingAck = queued.poll();
                if (awaitingAck != null)
                    send(awaitingAck);
            }
        }

        private void temperatures(Request req) throws IOException {
            List<Reading> list = readingsBetween(date6(req.payload, 3), date6(req.payload, 9));
            if (list.isEmpty()) {
                send(ack(req, TERMINAL));
                return;
            }

            // One record per minute: the readings of every alias at that minute.
            List<List<Reading>> records = new ArrayList<>();
            long minute = -1;
            for (Reading reading : list) {
                if (reading.time.getTime() / 60000 != minute) {
                    records.add(new ArrayList<>());
                    minute = reading.time.getTime() / 60000;
                }
                records.get(records.size() - 1).add(reading);
            }

            List<byte[]> frames = new ArrayList<>();
            for (int first = 0; first < records.size(); first += recordsPerFrame) {
                List<List<Reading>> part = records.subList(first, Math.min(records.size(), first + recordsPerFrame));
                boolean last = first + recordsPerFrame >= records.size();
                Bytes plain = new Bytes().u8(0);
                int start = 0;
                while (start < part.size()) {
                    int end = sameDay(part, start);
                    plain.date3(part.get(start).get(0).time, last && start == 0).u8(end - start);
                    for (List<Reading> record : part.subList(start, end)) {
                        record.sort((a, b) -> a.alias - b.alias);
                        int present = 0;
                        int legal = 0;
                        for (Reading reading : record) {
                            present |= 1 << (reading.alias - 1);
                            legal |= reading.legal ? 1 << (reading.alias - 1) : 0;
                        }
                        Calendar c = calendar(record.get(0).time);
                        plain.u8(c.get(Calendar.HOUR_OF_DAY)).u8(c.get(Calendar.MINUTE)).u24(present).u24(legal);
                        for (Reading reading : record)
                            plain.u24(reading.serial).hundredths(reading.value).hundredths(reading.mean);
                        // Two bytes the app skips after each record.
                        plain.u16(0);
                    }
                    start = end;
                }
                frames.add(reply(req, TERMINAL, 0x08, encrypted(plain)));
            }
            sendFrames(frames);
        }

        private void incidences(Request req) throws IOException {
            List<Incidence> list = incidencesBetween(req.payload[15], date6(req.payload, 3), date6(req.payload, 9));
            if (list.isEmpty()) {
                send(ack(req, TERMINAL));
                return;
            }

            List<byte[]> frames = new ArrayList<>();
            for (int first = 0; first < list.size(); first += recordsPerFrame) {
                List<Incidence> part = list.subList(first, Math.min(list.size(), first + recordsPerFrame));
                boolean last = first + recordsPerFrame >= list.size();
                Bytes plain = new Bytes().u8(0);
                int start = 0;
                while (start < part.size()) {
                    int end = start;
                    while (end < part.size() && sameDay(part.get(end).time, part.get(start).time))
                        end++;
                    plain.date3(part.get(start).time, last && start == 0).u8(end - start);
                    for (Incidence incidence : part.subList(start, end))
                        incidence(plain, incidence);
                    start = end;
                }
                frames.add(reply(req, TERMINAL, 0x09, encrypted(plain)));
            }
            sendFrames(frames);
        }
    }

    /**
     * One incidence record: type, a spare byte, the time, then the data of its type.
     */
    private static void incidence(Bytes b, Incidence in) {
        Calendar c = calendar(in.time);
        b.u8(in.type).u8(0).u8(c.get(Calendar.HOUR_OF_DAY)).u8(c.get(Calendar.MINUTE)).u8(c.get(Calendar.SECOND));
        Date date = in.date != null ? in.date : in.time;
        switch (in.type) {
            case 7:
            case 9:
                b.date6(date);
                break;
            case 5:
            case 6:
            case 12:
            case 13:
            case 14:
                b.u8(in.alias).u24(in.serial).date6(date);
                break;
            case 16:
                b.u8(in.alias).u24(in.serial).date3(date, false);
                break;
            case 4:
                b.u8(in.alias).u24(in.serial).u8(0).date3(date, false).text(in.text);
                break;
            case 15:
                b.u8(in.alias).u24(in.serial).u8(0).date3(date, false).text(in.text)
                        .u8(0).date3(in.previousDate != null ? in.previousDate : date, false).text(in.previousText);
                break;
            case 10:
                b.text(in.text).text(in.previousText);
                break;
            case 11:
                b.u8(in.alias).text(in.text).text(in.previousText);
                break;
            default:
                // Types 1, 2, 3, 8, 17 and 18 carry no data.
                break;
        }
    }

    private Bytes identityMTi(Request req) {
        return new Bytes().u8(req.seq).u8(firmwareType).version(bootloaderVersion).version(applicationVersion)
                .version(libraryVersion).u24(serial);
    }

    private Bytes inputsOutputs() {
        int inputs = (doorOpen ? 0x02 : 0) | (coldMotorOn ? 0x04 : 0);
        return new Bytes().u16(battery).u16(supplyVoltage).u8(alarmBits()).u16(sos).u8(inputs);
    }

    private int alarmBits() {
        return (doorAlarmArmed ? 0x20 : 0) | (doorAlarmTriggered ? 0x40 : 0) | (expanderPresent ? 0x80 : 0);
    }

    /**
     * An online notification: a block of the inputs and outputs (origin 05, version 0: cold engine
     * bit 0, door bit 1, alarm bits, then two analog values with the expander); a block of the
     * readings now (origin 02: service, operation, state word, plain length, then ciphered: a spare
     * byte, date, time, masks of the aliases read and of the legal ones, each probe's serial, value
     * and mean, two spare bytes).
     */
    private Bytes notification() {
        Bytes io = new Bytes().u8(0).u16(battery).u16(supplyVoltage)
                .u8((coldMotorOn ? 0x01 : 0) | (doorOpen ? 0x02 : 0) | alarmBits());
        if (expanderPresent)
            io.u16(0).u16(0);

        List<Probe> list = sortedProbes();
        int present = 0;
        for (Probe probe : list)
            present |= 1 << (probe.alias - 1);
        Date now = now();
        Calendar c = calendar(now);
        Bytes plain = new Bytes().u8(0).u8(3).date3(now, false).u8(c.get(Calendar.HOUR_OF_DAY))
                .u8(c.get(Calendar.MINUTE)).u24(present).u24(present);
        for (Probe probe : list)
            plain.u24(probe.serial).hundredths(probe.value).hundredths(probe.mean);
        byte[] data = plain.u16(0).toByteArray();
        byte[] ciphered = cipher(data);
        return new Bytes().u8(0x05).u8(io.size()).bytes(io.toByteArray())
                .u8(0x02).u8(6 + ciphered.length).u8(1).u8(1).u16(state).u16(data.length).bytes(ciphered);
    }

    /**
     * The terminal's configuration from a write (0x14): the parameters byte (FF: factory values),
     * then a field for each bit set.
     */
    private void configure(byte[] v) {
        int params = v[0] & 0xFF;
        if (params == 0xFF) {
            factoryValues();
            return;
        }
        int i = 1;
        if ((params & 1) != 0) {
            serial = int3(v, i);
            i += 3;
        }
        if ((params & 2) != 0)
            legalInterval = v[i++] & 0xFF;
        if ((params & 4) != 0) {
            minProbeLoss = int2(v, i);
            i += 2;
        }
        if ((params & 8) != 0)
            notifications = v[i++] & 0xFF;
        if ((params & 16) != 0) {
            signatureKey = text(v, i);
            i += 1 + (v[i] & 0xFF);
        }
        if ((params & 32) != 0)
            meanSamples = v[i++] & 0xFF;
        if ((params & 64) != 0) {
            // After the recorder's code.
            i += 2;
            hiddenParameters = v[i++] & 0xFF;
            probeRetries = v[i++] & 0xFF;
            temperatureTimeout = v[i++] & 0xFF;
            certificationTimeout = v[i] & 0xFF;
        }
    }

    /**
     * A certification as the app writes it: certified, reason, date, expiry, certifier.
     */
    private static Certification certification(byte[] v, int i) {
        Certification cert = new Certification(v[i] != 0, date3(v, i + 2), date3(v, i + 5), text(v, i + 8));
        cert.reason = v[i + 1];
        return cert;
    }

    /**
     * The data of a protected request (data, time code, CRC over the data, the time code and the
     * recorder's code), or null if its CRC does not match.
     */
    private byte[] unprotect(byte[] p) {
        if (p.length < 7)
            return null;
        byte[] signed = new Bytes().bytes(Arrays.copyOf(p, p.length - 2)).u16(protectedCode).toByteArray();
        return crc16(signed, 0, signed.length) == int2(p, p.length - 2) ? Arrays.copyOf(p, p.length - 6) : null;
    }

    /** Shapes of the parameter blocks of the MT-i and modem configurations, one per bit in order:
     *  n bytes, or -n texts with a length byte each. */
    private static final int[] MTI_BLOCKS = {3, -1, 7, 2, 6, -1, 1, 1, 1, 1};
    private static final int[] MODEM_BLOCKS = {3, 2, 2, 6, 6, -1, -3, -3, 1, 1, 2, 4, -1, 2};

    /**
     * Keeps the blocks of a configuration write: a 3-byte mask of parameters, then a block for each
     * bit set.
     */
    private static void store(Map<Integer, byte[]> settings, int[] shapes, byte[] p) {
        int mask = int3(p, 0);
        int i = 3;
        for (int k = 0; k < shapes.length; k++) {
            if ((mask & 1 << k) == 0)
                continue;
            int start = i;
            if (shapes[k] > 0)
                i += shapes[k];
            for (int t = 0; t < -shapes[k]; t++)
                i += 1 + (p[i] & 0xFF);
            settings.put(1 << k, Arrays.copyOfRange(p, start, i));
        }
    }

    /**
     * The mask of the parameters asked for that the recorder holds, then their blocks in bit order.
     */
    private static Bytes settings(Map<Integer, byte[]> settings, int asked) {
        int mask = 0;
        Bytes blocks = new Bytes();
        for (Map.Entry<Integer, byte[]> e : settings.entrySet()) {
            if ((asked & e.getKey()) != 0) {
                mask |= e.getKey();
                blocks.bytes(e.getValue());
            }
        }
        return new Bytes().u24(mask).bytes(blocks.toByteArray());
    }

    /**
     * The request's seq and its two selector bytes, then the firmware version, the configuration
     * and the recorder's certification.
     */
    private Bytes configuration(Request req) {
        String[] v = firmwareVersion.split("\\.");
        return new Bytes().u8(req.seq).bytes(Arrays.copyOf(req.payload, 2))
                .u8(Integer.parseInt(v[0])).u8(Integer.parseInt(v[1])).u16(Integer.parseInt(v[2]))
                .u16(minProbeLoss).u8(legalInterval).u8(meanSamples).u8(notifications)
                .u8(certification.certified ? 1 : 0).u8(certification.reason)
                .date3(certification.date, false).date3(certification.expiry, false).text(certification.certifier)
                .u8(agsVersion).version(agsFirmware)
                .u8(hiddenParameters).u8(probeRetries).u8(temperatureTimeout).u8(certificationTimeout);
    }

    /**
     * Plain data of the current state: state word, clock, masks of present and certified aliases
     * (bit k is alias k+1), then each probe in alias order.
     */
    private Bytes currentState() {
        List<Probe> list = sortedProbes();
        int present = 0;
        int certified = 0;
        for (Probe probe : list) {
            present |= 1 << (probe.alias - 1);
            certified |= probe.isCertified() ? 1 << (probe.alias - 1) : 0;
        }
        Bytes b = new Bytes().u8(0).u16(state).date6(now()).u24(present).u24(certified);
        for (Probe probe : list) {
            b.u24(probe.serial | (probe.humidity ? 0x800000 : 0)).hundredths(probe.value).hundredths(probe.mean)
                    .u8((int) Math.round(probe.voltage * 4));
        }
        return b;
    }

    private Bytes probeFirmware(Request req) {
        Bytes b = new Bytes().u8(req.seq);
        for (Probe probe : sortedProbes()) {
            String[] v = probe.firmware.split("\\.");
            b.u24(probe.serial).u8(Integer.parseInt(v[0])).u8(Integer.parseInt(v[1]))
                    .u16(Integer.parseInt(v[2])).u16(Integer.parseInt(v[3]))
                    .version(probe.hardwareVersion).version(probe.bootVersion);
        }
        return b;
    }

    /**
     * Mask of the aliases with a description (bit k is alias k+1), then each description with its
     * length.
     */
    private Bytes descriptions(Request req) {
        List<Probe> list = sortedProbes();
        int mask = 0;
        for (Probe probe : list)
            mask |= 1 << (probe.alias - 1);
        Bytes b = new Bytes().u8(req.seq).u24(mask);
        for (Probe probe : list)
            b.text(probe.description);
        return b;
    }

    private Bytes adjustment(Request req, Probe probe) {
        return new Bytes().u8(req.seq).u24(probe.serial).fixed5(probe.slope).fixed5(probe.offset);
    }

    /**
     * Certifications in frames of up to recordsPerFrame (at least one), the count byte's bit 7 on
     * the last: the recorder's (0x0A), or a probe's (0x0E: its serial, and the adjustment of each).
     */
    private List<byte[]> certificationFrames(Request req, List<Certification> list, Probe probe) {
        List<byte[]> frames = new ArrayList<>();
        int first = 0;
        do {
            int end = Math.min(list.size(), first + recordsPerFrame);
            Bytes b = new Bytes().u8(req.seq).u8((end - first) | (end == list.size() ? 0x80 : 0));
            if (probe != null)
                b.u24(probe.serial);
            for (Certification cert : list.subList(first, end)) {
                b.u8(cert.certified ? 1 : 0).u8(cert.reason).date3(cert.date, false).date3(cert.expiry, false);
                if (probe != null)
                    b.fixed5(cert.offset).fixed5(cert.slope);
                b.text(cert.certifier);
            }
            frames.add(reply(req, TERMINAL, probe != null ? 0x0E : 0x0A, b));
            first = end;
        } while (first < list.size());
        return frames;
    }

    private List<Probe> sortedProbes() {
        List<Probe> list = new ArrayList<>(probes);
        list.sort((a, b) -> a.alias - b.alias);
        return list;
    }

    /**
     * ACK of the party: seq and command of the request.
     */
    private byte[] ack(Request req, int origin) {
        return reply(req, origin, origin == MTI ? 0x30 : origin == PROBE ? 0x03 : 0x13,
                new Bytes().u8(req.seq).u8(req.command));
    }

    /**
     * NACK of the party: seq, command and error code; a probe's leaves out the seq.
     */
    private byte[] nack(Request req, int origin, int code) {
        if (origin == PROBE)
            return reply(req, origin, 0x04, new Bytes().u8(req.command).u8(code));
        return reply(req, origin, origin == MTI ? 0x31 : 0x14, new Bytes().u8(req.seq).u8(req.command).u8(code));
    }

    /**
     * A frame from the party asked (the MT-i answers as serial 0, a probe with its own) to the
     * request's sender.
     */
    protected byte[] reply(Request req, int origin, int command, Bytes body) {
        int originSerial = origin == MTI ? 0 : origin == PROBE ? req.destinationSerial : serial;
        return frame(origin, originSerial, req.origin, req.originSerial, command, body);
    }

    /**
     * '@', length, header, body, CRC over header and body.
     */
    private byte[] frame(int origin, int originSerial, int destination, int destinationSerial, int command, Bytes body) {
        Bytes f = new Bytes().u8(origin).u24(originSerial).u8(destination).u24(destinationSerial)
                .u8(sequence).u8(command).bytes(body.toByteArray());
        sequence = (sequence + 1) % 256;
        byte[] data = f.toByteArray();
        int crc = crc16(data, 0, data.length);
        return new Bytes().u8(0x40).u16(data.length + 2).bytes(data).u16(crc).toByteArray();
    }

    /**
     * Plain length, the plain data shuffled and ciphered with AES-128/ECB (zero key, zero padding
     * to 16 bytes), then two bytes the app skips. The first plain byte picks the shuffle; each
     * frame takes the next one, so all three are used.
     */
    private Bytes encrypted(Bytes plainBytes) {
        byte[] plain = plainBytes.toByteArray();
        return new Bytes().u16(plain.length).bytes(cipher(plain)).u16(0);
    }

    private byte[] cipher(byte[] plain) {
        plain[0] = (byte) shuffleSelector;
        shuffleSelector = (shuffleSelector + 1) % 256;
        byte[] shuffled = shuffle(plain);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            return cipher.doFinal(Arrays.copyOf(shuffled, (shuffled.length + 15) / 16 * 16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The recorder's reordering of the plain data; byte 0 stays and picks one of three by its
     * value mod 3: 1 reverses bytes 1..n-1, inverting those that land at an even position; 2
     * inverts the odd positions; 0 swaps the pairs (1,2), (3,4)..., inverting the byte that moves
     * up.
     */
    static byte[] shuffle(byte[] plain) {
        int n = plain.length;
        byte[] out = new byte[n];
        out[0] = plain[0];
        switch ((plain[0] & 0xFF) % 3) {
            case 1:
                for (int i = 1; i < n; i++)
                    out[i] = (byte) (i % 2 != 0 ? plain[n - i] : ~plain[n - i]);
                break;
            case 2:
                for (int i = 1; i < n; i++)
                    out[i] = (byte) (i % 2 != 0 ? ~plain[i] : plain[i]);
                break;
            default:
                for (int i = 1; i + 1 < n; i += 2) {
                    out[i] = plain[i + 1];
                    out[i + 1] = (byte) ~plain[i];
                }
                if (n % 2 == 0)
                    out[n - 1] = plain[n - 1];
                break;
        }
        return out;
    }

    /**
     * End of the run of records from start that fall on the same day.
     */
    private static int sameDay(List<List<Reading>> records, int start) {
        int end = start;
        while (end < records.size() && sameDay(records.get(end).get(0).time, records.get(start).get(0).time))
            end++;
        return end;
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The recorder keeps its clock in UTC: every date goes on the wire as UTC fields.
     */
    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return c;
    }

    /**
     * A date as the app sends it: six bytes, year of the century, month, day, hour, minute,
     * second, in UTC.
     */
    private static Date date6(byte[] b, int i) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2000 + b[i], b[i + 1] - 1, b[i + 2], b[i + 3], b[i + 4], b[i + 5]);
        return c.getTime();
    }

    /**
     * Year of the century, month, day: midnight of that day in UTC.
     */
    private static Date date3(byte[] b, int i) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2000 + b[i], b[i + 1] - 1, b[i + 2]);
        return c.getTime();
    }

    private static int int2(byte[] b, int i) {
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    private static int int3(byte[] b, int i) {
        return ((b[i] & 0xFF) << 16) | int2(b, i + 1);
    }

    private static int int4(byte[] b, int i) {
        return ((b[i] & 0xFF) << 24) | int3(b, i + 1);
    }

    /** A length byte and UTF-8 text. */
    private static String text(byte[] b, int i) {
        return new String(b, i + 1, b[i] & 0xFF, StandardCharsets.UTF_8);
    }

    /**
     * CRC-16/CCITT-FALSE: polynomial 0x1021, initial 0xFFFF, no reflection, no final xor.
     */
    static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
        }
        return crc;
    }

    /**
     * Big-endian field writer of the recorder's frames.
     */
    protected static final class Bytes extends ByteArrayOutputStream {
        Bytes u8(int v) {
            write(v);
            return this;
        }

        Bytes u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Bytes u24(int v) {
            return u8(v >> 16).u16(v);
        }

        Bytes u32(int v) {
            return u16(v >> 16).u16(v);
        }

        Bytes bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        /** A value in hundredths, signed 16 bits. */
        Bytes hundredths(double v) {
            return u16((int) Math.round(v * 100));
        }

        /** A value in 1/100000, signed 32 bits. */
        Bytes fixed5(double v) {
            return u32((int) Math.round(v * 100000));
        }

        /** "major.minor" as two bytes. */
        Bytes version(String v) {
            String[] p = v.split("\\.");
            return u8(Integer.parseInt(p[0])).u8(Integer.parseInt(p[1]));
        }

        /** Length byte and UTF-8 text. */
        Bytes text(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            return u8(b.length).bytes(b);
        }

        /** Year of the century (bit 7: last frame of a download), month, day. */
        Bytes date3(Date date, boolean lastFrame) {
            Calendar c = calendar(date);
            return u8(c.get(Calendar.YEAR) % 100 | (lastFrame ? 0x80 : 0)).u8(c.get(Calendar.MONTH) + 1)
                    .u8(c.get(Calendar.DAY_OF_MONTH));
        }

        Bytes date6(Date date) {
            Calendar c = calendar(date);
            return date3(date, false).u8(c.get(Calendar.HOUR_OF_DAY)).u8(c.get(Calendar.MINUTE))
                    .u8(c.get(Calendar.SECOND));
        }
    }
}
