package com.qualario.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for a recorder of the model that speaks the text protocol (any name without " S " or
 * "C+"), which these machines lack. A link starts with the app's T23 registration frame
 * (0x02, escaped 00 16 04 key CRC, 0x03); once registered, the recorder reads request lines
 * {@code &$<CMD>:K<serial % 4095 in hex>:<params>\r\n} and answers lines
 * {@code <CMD>:K<key>:<fields>\r\n} from its state. A line with another key gets no answer.
 * Downloads answer one or more data lines, then a line with no records that ends the request.
 * The set forms of AS, DA, MT and TM change the state and are answered as their queries; RT
 * restarts the recorder, with no answer.
 */
public class SimulatedTermRecorder extends SimulatedRecorder {

    /** Alias slots the recorder reports (10 or 20); the app's status ends at the last one. */
    public int slots = 10;
    public Date firmwareDate = new Date(0);
    /** Key of the last registration frame, or null before any. */
    public String registrationKey = null;
    /** Type of the device linked to the recorder (0: none). */
    public int linkedDevice = 0;

    public SimulatedTermRecorder(String name, String address, int serial) {
        super(name, address, serial);
    }

    @Override
    protected Session open(Link link) {
        return new TermSession(link);
    }

    public String key() {
        return String.format("K%03X", serial % 4095);
    }

    private final class TermSession implements Session {
        private final Link link;
        private byte[] pending = new byte[0];
        private boolean registered = false;

        TermSession(Link link) {
            this.link = link;
        }

        @Override
        public void receive(byte[] data) throws IOException {
            byte[] all = Arrays.copyOf(pending, pending.length + data.length);
            System.arraycopy(data, 0, all, pending.length, data.length);
            int i = 0;
            while (i < all.length) {
                int end;
                if (all[i] == 0x02) {
                    end = indexOf(all, i, (byte) 0x03);
                    if (end < 0)
                        break;
                    register(Arrays.copyOfRange(all, i + 1, end));
                    i = end + 1;
                } else {
                    end = indexOf(all, i, (byte) '\n');
                    if (end < 0)
                        break;
                    String line = new String(all, i, end - i, StandardCharsets.UTF_8).trim();
                    i = end + 1;
                    if (registered && line.startsWith("&$"))
                        request(line.substring(2).split(":"));
                }
            }
            pending = Arrays.copyOfRange(all, i, all.length);
        }

        /**
         * The T23 registration frame: unescaped, its CRC (over all but the last two bytes) checked,
         * then 00 16 04 and the key's characters, zero-padded.
         */
        private void register(byte[] escaped) {
            byte[] b = unescape(escaped);
            if (b.length < 5 || b[1] != 0x16 || b[2] != 0x04)
                return;
            int crc = ((b[b.length - 2] & 0xFF) << 8) | (b[b.length - 1] & 0xFF);
            if (SimulatedT40Recorder.crc16(b, 0, b.length - 2) != crc)
                return;
            registrationKey = new String(b, 3, b.length - 5, StandardCharsets.ISO_8859_1).replace("\0", "");
            registered = true;
        }

        private void request(String[] f) throws IOException {
            String command = f[0];
            String requestKey = f.length > 1 ? f[1] : "";
            if (!requestKey.equals(command.equals("VF") ? "" : key()))
                return;
            Map<Character, String> params = new HashMap<>();
            for (int i = 2; i < f.length; i++) {
                if (!f[i].isEmpty())
                    params.put(f[i].charAt(0), f[i].substring(1));
            }

            switch (command) {
                case "VF":
                    String[] v = firmwareVersion.split("\\.");
                    send("VF", "A" + serial, String.format("B%02d%02d", Integer.parseInt(v[0]), Integer.parseInt(v[1])),
                            "C" + format("yyyyMMddHHmm", firmwareDate), String.format("D%X", Integer.parseInt(v[2])));
                    break;
                case "AS":
                    // Set: the alias's letter and the probe's serial.
                    for (Map.Entry<Character, String> alias : params.entrySet())
                        assignAlias(alias.getKey() - 'A' + 1, Integer.parseInt(alias.getValue()));
                    send("AS", perSlot(p -> p == null ? "" : "" + p.serial));
                    break;
                case "EA":
                    send("EA", currentState());
                    break;
                case "MT":
                    if (params.containsKey('A'))
                        location = params.get('A');
                    send("MT", "A" + location);
                    break;
                case "TM":
                    if (params.containsKey('A'))
                        setClock(parse("yyyyMMddHHmmss", params.get('A') + params.get('B')));
                    send("TM", "A" + format("yyyyMMdd", now()), "B" + format("HHmmss", now()));
                    break;
                case "DA":
                    // Set: the alias's letter and the description.
                    for (Map.Entry<Character, String> alias : params.entrySet()) {
                        Probe probe = probe(alias.getKey() - 'A' + 1);
                        if (probe != null)
                            probe.description = alias.getValue();
                    }
                    send("DA", perSlot(p -> p == null ? "" : p.description));
                    break;
                case "DE":
                    send("DE", "A" + linkedDevice);
                    break;
                case "RT":
                    restarts++;
                    break;
                case "VS":
                    send("VS", perSlot(p -> p == null ? "" : probeFirmware(p)));
                    break;
                case "CS":
                    for (int alias = 1; alias <= slots; alias++) {
                        Probe p = probe(alias);
                        if (p == null)
                            send("CS", "A" + alias);
                        else
                            send("CS", "A" + alias, "B" + calibration(p.offset, p.slope),
                                    "C" + calibration(p.humidityOffset, p.humiditySlope));
                    }
                    break;
                case "DL":
                    temperatures(params);
                    break;
                case "DI":
                    incidences(params);
                    break;
            }
        }

        /**
         * Readings of the day asked, from its B time to its C time (minutes included): lines of
         * records with the same probes, each "F", the probe mask (bit k: alias k+1) and the date
         * yyMMdd as 5 hex digits, then per record the time HHmmss as 5 hex digits and 4 hex digits
         * per probe, (value + 50) in hundredths.
         */
        private void temperatures(Map<Character, String> params) throws IOException {
            String day = params.get('A');
            Date from = parse("yyyyMMddHHmm", day + params.get('B'));
            Date to = new Date(parse("yyyyMMddHHmm", day + params.get('C')).getTime() + 59999);

            List<List<Reading>> records = new ArrayList<>();
            for (Reading reading : readingsBetween(from, to)) {
                List<Reading> last = records.isEmpty() ? null : records.get(records.size() - 1);
                if (last == null || last.get(0).time.getTime() / 1000 != reading.time.getTime() / 1000)
                    records.add(last = new ArrayList<>());
                last.add(reading);
            }

            StringBuilder line = null;
            int mask = -1;
            int count = 0;
            for (List<Reading> record : records) {
                record.sort((a, b) -> a.alias - b.alias);
                int recordMask = 0;
                for (Reading reading : record)
                    recordMask |= 1 << (reading.alias - 1);
                if (line == null || recordMask != mask || count == recordsPerFrame) {
                    if (line != null)
                        send("DL", line.toString());
                    mask = recordMask;
                    count = 0;
                    line = new StringBuilder(String.format("F%05X%05X", mask, Integer.parseInt(format("yyMMdd", record.get(0).time))));
                }
                line.append(String.format("%05X", Integer.parseInt(format("HHmmss", record.get(0).time))));
                for (Reading reading : record)
                    line.append(String.format("%04X", Math.round((reading.value + 50) * 100)));
                count++;
            }
            if (line != null)
                send("DL", line.toString());
            send("DL");
        }

        /**
         * Incidences of the type asked (0: each type 1 to 14 in turn) from B to C (minutes
         * included): lines of the type's hex digit and its records, then the type's digit alone.
         */
        private void incidences(Map<Character, String> params) throws IOException {
            int type = Integer.parseInt(params.get('A'), 16);
            Date from = parse("yyyyMMddHHmm", params.get('B'));
            Date to = new Date(parse("yyyyMMddHHmm", params.get('C')).getTime() + 59999);

            for (int t = type == 0 ? 1 : type; t <= (type == 0 ? 14 : type); t++) {
                String digit = Integer.toHexString(t).toUpperCase();
                StringBuilder line = new StringBuilder(digit);
                int count = 0;
                for (Incidence incidence : incidencesBetween(t, from, to)) {
                    String record = incidenceRecord(incidence);
                    if (record == null)
                        continue;
                    line.append(record);
                    if (++count == recordsPerFrame) {
                        send("DI", line.toString());
                        line = new StringBuilder(digit);
                        count = 0;
                    }
                }
                if (count > 0)
                    send("DI", line.toString());
                send("DI", digit);
            }
        }

        private void send(String command, String... fields) throws IOException {
            StringBuilder line = new StringBuilder(command).append(':').append(key());
            for (String field : fields)
                line.append(':').append(field);
            link.send(line.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface SlotField {
        String of(Probe probe);
    }

    /**
     * One field per alias slot, lettered A for alias 1, B for alias 2...
     */
    private String[] perSlot(SlotField field) {
        String[] fields = new String[slots];
        for (int alias = 1; alias <= slots; alias++)
            fields[alias - 1] = (char) ('A' + alias - 1) + field.of(probe(alias));
        return fields;
    }

    /**
     * Date, time and state, then ten fields D to M: field k holds alias k+10 and alias k, 4
     * decimal digits each, (temperature + 50) or humidity in hundredths, 9999 with no probe.
     */
    private String[] currentState() {
        Date now = now();
        String[] fields = new String[13];
        fields[0] = "A" + format("yyyyMMdd", now);
        fields[1] = "B" + format("HHmmss", now);
        fields[2] = "C" + state;
        for (int k = 1; k <= 10; k++)
            fields[2 + k] = (char) ('C' + k) + stateValue(probe(k + 10)) + stateValue(probe(k));
        return fields;
    }

    private static String stateValue(Probe probe) {
        if (probe == null)
            return "9999";
        return String.format("%04d", Math.round(probe.humidity ? probe.value * 100 : (probe.value + 50) * 100));
    }

    /**
     * Firmware "a.b.c.d" as hex digits: 2 for a, 2 for b, 4 for c, 4 for d.
     */
    private static String probeFirmware(Probe probe) {
        String[] v = probe.firmware.split("\\.");
        return String.format("%02X%02X%04X%04X", Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                Integer.parseInt(v[2]), Integer.parseInt(v[3]));
    }

    /**
     * Offset and slope, 7 decimal digits each, as (value + 200) in 1/10000.
     */
    private static String calibration(double offset, double slope) {
        return String.format("%07d%07d", Math.round((offset + 200) * 10000), Math.round((slope + 200) * 10000));
    }

    /**
     * A record of a DI line: the time as yyMMddHHmm in 8 hex digits, then the data of the type;
     * null for a type whose record has no layout (6).
     */
    private static String incidenceRecord(Incidence in) {
        String time = date8(in.time);
        switch (in.type) {
            case 1:
            case 10:
            case 11:
            case 12:
            case 13:
                return time;
            case 2:
            case 3:
                return time + String.format("%02X", in.text.length()) + in.text;
            case 4:
            case 5:
            case 8:
            case 9:
                return time + String.format("%X%05X", in.alias, in.serial);
            case 7:
                return time + date8(in.date != null ? in.date : in.time);
            case 14:
                return time + String.format("%X%02X", in.alias, in.text.length()) + in.text;
            default:
                return null;
        }
    }

    private static String date8(Date date) {
        return String.format("%08X", Long.parseLong(format("yyMMddHHmm", date)));
    }

    private static String format(String pattern, Date date) {
        return utc(pattern).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            return utc(pattern).parse(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /**
     * The recorder keeps its clock in UTC: every date goes on the wire as UTC fields.
     */
    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static int indexOf(byte[] data, int from, byte b) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == b)
                return i;
        }
        return -1;
    }

    /**
     * Undoes the T23 escaping: A7 is 00, and 10 followed by 80, 82, 83, 90 or 30 is A7, 02, 03,
     * 10 or 0D.
     */
    private static byte[] unescape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if (b == 0xA7) {
                out.write(0x00);
            } else if (b == 0x10 && i + 1 < data.length) {
                int c = data[++i] & 0xFF;
                out.write(c == 0x80 ? 0xA7 : c == 0x82 ? 0x02 : c == 0x83 ? 0x03 : c == 0x90 ? 0x10 : c == 0x30 ? 0x0D : c);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
