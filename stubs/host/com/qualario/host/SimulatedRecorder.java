package com.qualario.host;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the temperature recorders of refrigerated transport that these machines lack: the
 * state both models keep (serial number, probes, readings over time, incidences, location, clock,
 * certification data). The subclasses speak the two protocols and answer from this state. Tests
 * set and read the public fields; the recorder reads them under its own lock while it answers.
 */
public abstract class SimulatedRecorder extends SimulatedDevice {

    /** Serial number of the recorder. */
    public int serial;
    /** Firmware version, "major.minor.build". */
    public String firmwareVersion = "2.1.300";
    /** Device state word (bit flags of the recorder). */
    public int state = 0;
    /** Location of the vehicle (the plate, on the text model). */
    public String location = "";
    /** Difference between the recorder's clock and the system clock, in milliseconds. */
    public long clockOffset = 0;
    /** Certification of the recorder itself, and all its certifications, oldest first. */
    public Certification certification = new Certification(false, new Date(0), new Date(0), "");
    public final List<Certification> certifications = new ArrayList<>();
    /** Times the recorder was restarted by a reset request. */
    public int restarts = 0;
    public final List<Probe> probes = new ArrayList<>();
    public final List<Reading> readings = new ArrayList<>();
    public final List<Incidence> incidences = new ArrayList<>();
    /** Most records the recorder puts in one download frame (text model: one line). */
    public int recordsPerFrame = 16;

    protected SimulatedRecorder(String name, String address, int serial) {
        super(name, address);
        this.serial = serial;
    }

    public Date now() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    public void setClock(Date date) {
        clockOffset = date.getTime() - System.currentTimeMillis();
    }

    public Probe addProbe(int alias, int serial, double value) {
        Probe probe = new Probe(alias, serial, value);
        probes.add(probe);
        return probe;
    }

    public Probe probe(int alias) {
        for (Probe probe : probes) {
            if (probe.alias == alias)
                return probe;
        }
        return null;
    }

    protected Probe probeBySerial(int serial) {
        for (Probe probe : probes) {
            if (probe.serial == serial)
                return probe;
        }
        return null;
    }

    /**
     * Registers the probe with the serial at the alias: a known probe moves there, another one
     * there leaves; serial 0 only frees the alias.
     */
    protected void assignAlias(int alias, int serial) {
        Probe there = probe(alias);
        if (there != null && there.serial != serial)
            probes.remove(there);
        Probe probe = probeBySerial(serial);
        if (probe != null)
            probe.alias = alias;
        else if (serial != 0)
            addProbe(alias, serial, 0);
    }

    /**
     * Records a reading of the probe now at the alias (mean equal to the value, legal).
     */
    public Reading addReading(Date time, int alias, double value) {
        Probe probe = probe(alias);
        Reading reading = new Reading(time, alias, probe != null ? probe.serial : 0, value, value, true);
        readings.add(reading);
        return reading;
    }

    /**
     * Readings from..to, both included, in time order.
     */
    protected List<Reading> readingsBetween(Date from, Date to) {
        List<Reading> list = new ArrayList<>();
        for (Reading reading : readings) {
            if (!reading.time.before(from) && !reading.time.after(to))
                list.add(reading);
        }
        list.sort((a, b) -> a.time.compareTo(b.time));
        return list;
    }

    /**
     * Incidences of the type (0: any) from..to, both included, in time order.
     */
    protected List<Incidence> incidencesBetween(int type, Date from, Date to) {
        List<Incidence> list = new ArrayList<>();
        for (Incidence incidence : incidences) {
            if ((type == 0 || incidence.type == type) && !incidence.time.before(from) && !incidence.time.after(to))
                list.add(incidence);
        }
        list.sort((a, b) -> a.time.compareTo(b.time));
        return list;
    }

    /**
     * A probe registered at an alias (1 to 20; up to 24 on the T40 model).
     */
    public static class Probe {
        public int alias;
        public int serial;
        public boolean humidity = false;
        public String description = "";
        /** Firmware "a.b.c.d"; the text model reports c as the probe type (0 temperature, 1 humidity). */
        public String firmware = "1.0.0.0";
        public String hardwareVersion = "1.0";
        public String bootVersion = "1.0";
        /** Current value (degrees, or % of humidity), mean and supply voltage. */
        public double value;
        public double mean;
        public double voltage = 3.5;
        /** Times the probe was restarted by a reset request. */
        public int restarts = 0;
        /** Adjustment of the temperature and of the humidity. */
        public double slope = 1;
        public double offset = 0;
        public double humiditySlope = 1;
        public double humidityOffset = 0;
        /** Certifications of the probe, oldest first. */
        public final List<Certification> certifications = new ArrayList<>();

        public Probe(int alias, int serial, double value) {
            this.alias = alias;
            this.serial = serial;
            this.value = value;
            this.mean = value;
        }

        public boolean isCertified() {
            return !certifications.isEmpty() && certifications.get(certifications.size() - 1).certified;
        }
    }

    public static class Certification {
        public boolean certified;
        public int reason = 0;
        public Date date;
        public Date expiry;
        public String certifier;
        public double offset = 0;
        public double slope = 1;

        public Certification(boolean certified, Date date, Date expiry, String certifier) {
            this.certified = certified;
            this.date = date;
            this.expiry = expiry;
            this.certifier = certifier;
        }
    }

    public static class Reading {
        public final Date time;
        public final int alias;
        public final int serial;
        public final double value;
        public final double mean;
        public final boolean legal;

        public Reading(Date time, int alias, int serial, double value, double mean, boolean legal) {
            this.time = time;
            this.alias = alias;
            this.serial = serial;
            this.value = value;
            this.mean = mean;
            this.legal = legal;
        }
    }

    /**
     * An incidence of a type of the recorder's model. Which fields it carries depends on the type:
     * a probe (alias and serial), a date, a previous date, a text and a previous text.
     */
    public static class Incidence {
        public final int type;
        public final Date time;
        public int alias;
        public int serial;
        public Date date;
        public Date previousDate;
        public String text = "";
        public String previousText = "";

        public Incidence(int type, Date time) {
            this.type = type;
            this.time = time;
        }

        public Incidence probe(int alias, int serial) {
            this.alias = alias;
            this.serial = serial;
            return this;
        }

        public Incidence dates(Date date, Date previousDate) {
            this.date = date;
            this.previousDate = previousDate;
            return this;
        }

        public Incidence texts(String text, String previousText) {
            this.text = text;
            this.previousText = previousText;
            return this;
        }
    }
}
