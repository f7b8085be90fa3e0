package com.qualario.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for a recorder of the model that speaks the T40 frames (its name holds " S ", e.g.
 * "Termotel S 1234"), which these machines lack. It reads the app's request frames and answers
 * each one from its state, encoding its own frames: header, CRC-16/CCITT-FALSE, and for the
 * current state and the downloads the shuffle and AES-128/ECB with the zero key. Downloads and
 * probe certifications go out in several frames, each one after the app's ACK (0x1D) of the
 * previous one, the last one flagged. A request it does not know is answered with a NACK.
 */
public class SimulatedT40Recorder extends SimulatedRecorder {

    /** Parties of a frame: origin and destination codes. */
    public static final int MTI = 0;
    public static final int TERMINAL = 1;
    public static final int PROBE = 2;

    /** Error codes of this recorder's NACKs. */
    public static final int ERROR_UNKNOWN_COMMAND = 1;
    public static final int ERROR_UNKNOWN_PROBE = 2;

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
    public boolean expanderPresent = false;
    public boolean doorOpen = false;
    public boolean coldMotorOn = false;
    /** Key of the last authentication request, and whether the app asked for notifications. */
    public String authenticationKey = null;
    public boolean notificationsRequested = false;

    // Configuration of the terminal.
    public int minProbeLoss = 10;
    public int legalInterval = 15;
    public int meanSamples = 4;
    /** Notification bitmap; bit 0 set makes the app ask for notifications. */
    public int notifications = 0;
    public int agsVersion = 1;
    public String agsFirmware = "1.4";
    public int hiddenParameters = 0;
    public int probeRetries = 3;
    public int temperatureTimeout = 5;
    public int certificationTimeout = 10;

    private int sequence = 0;
    private int shuffleSelector = 0;

    public SimulatedT40Recorder(String name, String address, int serial) {
        super(name, address, serial);
    }

    @Override
    protected Session open(Link link) {
        return new T40Session(link);
    }

    /**
     * A request frame as the recorder reads it.
     */
    protected static final class Request {
        public final int origin;
        public final int originSerial;
        public final int destination;
        public final int seq;
        public final int command;
        public final byte[] payload;

        Request(byte[] f) {
            origin = f[3] & 0xFF;
            originSerial = int3(f, 4);
            destination = f[7] & 0xFF;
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
            if (req.destination == MTI) {
                switch (req.command) {
                    case 0x0C:
                        authenticationKey = new String(req.payload, StandardCharsets.US_ASCII).replace("\0", "");
                        send(ack(req, MTI));
                        return;
                    case 0x00:
                        send(reply(req, MTI, 0x00, identityMTi(req)));
                        return;
                    case 0x06:
                        send(reply(req, MTI, 0x06, inputsOutputs()));
                        return;
                    case 0x0D:
                        notificationsRequested = true;
                        send(ack(req, MTI));
                        return;
                }
                send(nack(req, MTI, ERROR_UNKNOWN_COMMAND));
                return;
            }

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
                    Probe probe = probeBySerial(int3(req.payload, 1));
                    if (probe == null)
                        send(nack(req, TERMINAL, ERROR_UNKNOWN_PROBE));
                    else if (req.command == 0x0F)
                        send(reply(req, TERMINAL, 0x0D, adjustment(req, probe)));
                    else
                        sendFrames(probeCertifications(req, probe));
                    return;
                case 0x1D:
                    acknowledged(req);
                    return;
            }
            send(nack(req, TERMINAL, ERROR_UNKNOWN_COMMAND));
        }

        private void send(byte[] frame) throws IOException {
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
        int alarm = (doorAlarmArmed ? 0x20 : 0) | (doorAlarmTriggered ? 0x40 : 0) | (expanderPresent ? 0x80 : 0);
        int inputs = (doorOpen ? 0x02 : 0) | (coldMotorOn ? 0x04 : 0);
        return new Bytes().u16(battery).u16(supplyVoltage).u8(alarm).u16(sos).u8(inputs);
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
     * Mask of the aliases with a description, alias n at bit n as the app reads it, then each
     * description with its length.
     */
    private Bytes descriptions(Request req) {
        List<Probe> list = sortedProbes();
        int mask = 0;
        for (Probe probe : list)
            mask |= 1 << probe.alias;
        Bytes b = new Bytes().u8(req.seq).u24(mask);
        for (Probe probe : list)
            b.text(probe.description);
        return b;
    }

    private Bytes adjustment(Request req, Probe probe) {
        return new Bytes().u8(req.seq).u24(probe.serial).fixed5(probe.slope).fixed5(probe.offset);
    }

    private List<byte[]> probeCertifications(Request req, Probe probe) {
        List<byte[]> frames = new ArrayList<>();
        List<Certification> list = probe.certifications;
        int first = 0;
        do {
            int end = Math.min(list.size(), first + recordsPerFrame);
            Bytes b = new Bytes().u8(req.seq).u8((end - first) | (end == list.size() ? 0x80 : 0)).u24(probe.serial);
            for (Certification cert : list.subList(first, end)) {
                b.u8(cert.certified ? 1 : 0).u8(cert.reason).date3(cert.date, false).date3(cert.expiry, false)
                        .fixed5(cert.offset).fixed5(cert.slope).text(cert.certifier);
            }
            frames.add(reply(req, TERMINAL, 0x0E, b));
            first = end;
        } while (first < list.size());
        return frames;
    }

    private List<Probe> sortedProbes() {
        List<Probe> list = new ArrayList<>(probes);
        list.sort((a, b) -> a.alias - b.alias);
        return list;
    }

    private byte[] ack(Request req, int origin) {
        return reply(req, origin, origin == MTI ? 0x30 : 0x13, new Bytes().u8(req.seq).u8(req.command));
    }

    private byte[] nack(Request req, int origin, int code) {
        return reply(req, origin, origin == MTI ? 0x31 : 0x14, new Bytes().u8(req.seq).u8(req.command).u8(code));
    }

    /**
     * A frame from the recorder (the MT-i answers as serial 0) to the request's sender:
     * '@', length, header, body, CRC over header and body.
     */
    protected byte[] reply(Request req, int origin, int command, Bytes body) {
        Bytes f = new Bytes().u8(origin).u24(origin == MTI ? 0 : serial).u8(req.origin).u24(req.originSerial)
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
        plain[0] = (byte) shuffleSelector;
        shuffleSelector = (shuffleSelector + 1) % 256;
        byte[] shuffled = shuffle(plain);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
            byte[] ciphered = cipher.doFinal(Arrays.copyOf(shuffled, (shuffled.length + 15) / 16 * 16));
            return new Bytes().u16(plain.length).bytes(ciphered).u16(0);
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

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * A date as the app sends it: six bytes, year of the century, month, day, hour, minute,
     * second, in the default time zone.
     */
    private static Date date6(byte[] b, int i) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + b[i], b[i + 1] - 1, b[i + 2], b[i + 3], b[i + 4], b[i + 5]);
        return c.getTime();
    }

    private static int int3(byte[] b, int i) {
        return ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8) | (b[i + 2] & 0xFF);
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
