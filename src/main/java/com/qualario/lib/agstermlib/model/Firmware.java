/*
 * Holds a version string and a Date, both set once by the constructor; there are no setters, and
 * getFecha returns the same Date object, so changing that object changes this record.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Date;

/**
 * Firmware version of a recorder and the date of that version.
 */
public class Firmware {

    private String version;
    private Date fecha;

    public Firmware(String version, Date fecha) {
        this.version = version;
        this.fecha = fecha;
    }

    public String getVersion() {
        return version;
    }

    public Date getFecha() {
        return fecha;
    }

    @Override
    public String toString() {
        return "Firmware{" +
                "version='" + version + '\'' +
                ", fecha=" + fecha +
                '}';
    }
}
