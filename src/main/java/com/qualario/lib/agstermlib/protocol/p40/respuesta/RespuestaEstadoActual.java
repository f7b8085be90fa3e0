/*
 * Parses the terminal's current-state response. The raw-bytes constructor lets the base class read
 * the header, then init reads the payload length from bytes 13 and 14, has getDatos decrypt and
 * reorder the payload, and walks it at fixed offsets. The payload holds a 16-bit device state, a
 * six-byte timestamp and two 24-bit alias bitmasks, then one 8-byte block for each probe flagged
 * in the first bitmask, in ascending alias order. Instances made with the default constructor keep
 * their defaults (state 0, epoch date, empty list) and serve as prototypes carrying command 0x02.
 */
package com.qualario.lib.agstermlib.protocol.p40.respuesta;

import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.protocol.p40.TramaNoValidaException;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Estado actual del terminal. Recibida al hacer una petición.
 */
public class RespuestaEstadoActual extends Trama40Respuesta {

    private short estadoDispositivo = 0;
    private Date fecha = new Date(0);
    private int aliasPresentes = 0;
    private int aliasCertificados = 0;
    private List<Sonda> sondas = new LinkedList<>();

    /**
     * Constructor por defecto.
     */
    public RespuestaEstadoActual() {
        // The factory compares this command byte with byte 12 of incoming frames to pick this
        // class.
        comando = 0x02;
    }

    public RespuestaEstadoActual(byte[] raw) throws TramaNoValidaException {
        super(raw);
        init();
    }

    @Override
    public Trama40Respuesta fromRaw(byte[] raw) throws TramaNoValidaException {
        return new RespuestaEstadoActual(raw);
    }

    /**
     * Obtiene la fecha en que se tomó la muestra.
     * @return la fecha en que se tomo la muestra.
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Obtiene la lista de sondas obtenidas del registro.
     * @return la lista de sondas obtenidas del registro.
     */
    public List<Sonda> getSondas() {
        return sondas;
    }

    /**
     * Obtiene el estado del dispositivo.
     * @return el estado del dispositivo.
     */
    public short getEstadoDispositivo() {
        return estadoDispositivo;
    }

    /**
     * Desencripta los datos recibidos y extrae el estado y las sondas presentes.
     */
    private void init() throws TramaNoValidaException {

        try {

            // Big-endian unsigned 16-bit length; it must be set before getDatos, which truncates
            // the decrypted payload to it. Example: 0x00 0x2F gives 47.
            longitudDatos = (raw[13] << 8) & 0x0000FF00;
            longitudDatos |= (raw[14]) & 0x000000FF;

            LogHelper.d("longitudDatos = " + longitudDatos);
            // Byte 0 of the returned payload is the reordering selector, so the fields start at
            // index 1.
            byte[] datos = getDatos(15, longitud - 16);

            estadoDispositivo = (short) (((datos[1] << 8) & 0x0000FF00) | (datos[2] & 0x000000FF));
            fecha = getFechaHora(datos, 3);
            // Bit i set means alias i+1 is present; only the low 24 bits can be set.
            aliasPresentes = ((datos[9] << 16) & 0x00FF0000) | ((datos[10] << 8) & 0x0000FF00) | (datos[11] & 0x000000FF);
            aliasCertificados = ((datos[12] << 16) & 0x00FF0000) | ((datos[13] << 8) & 0x0000FF00) | (datos[14] & 0x000000FF);

            // Example: aliasPresentes 0x000005 has bits 0 and 2 set, creating probes with aliases
            // "1" and "3", in that order.
            for (byte i = 0; i < 24; i++) {

                if (((aliasPresentes >> i) & 1) == 1) {

                    Sonda sonda = new Sonda();
                    sonda.setAlias("" + (i + 1));
                    sondas.add(sonda);
                }
            }

            // Probe blocks follow in list order, so the k-th block belongs to the k-th set bit.
            int baseIndex = 15;
            for (Sonda sonda : sondas) {

                int numSerie = getInt3(datos, baseIndex);
                sonda.setNumSerie(numSerie);

                byte b = datos[baseIndex];

                // The top bit of the first serial-number byte marks a humidity probe, and that bit
                // is also part of numSerie.
                if ((b & 0x80) == 0x80) { // Humedad

                    // Signed hundredths: bytes 0x17 0x70 give 6000, i.e. 60.0.
                    sonda.setHumedad(getShort(datos, baseIndex + 3) / 100D);
                    sonda.setTipo(Sonda.TipoHumedad);
                    sonda.setModelo(Sonda.Modelo.SH01);
                } else { //Temperatura

                    short value = getShort(datos, baseIndex + 3);
                    short midvalue = getShort(datos, baseIndex + 5);
                    byte voltage = datos[baseIndex + 7];

                    sonda.setModelo(Sonda.Modelo.ST03);
                    // Example: value bytes 0xFF 0x9C give -100, i.e. -1.0; a voltage byte of 13
                    // gives 3.25.
                    sonda.setTemperatura(value / 100D);
                    sonda.setTemperaturaMedia(midvalue / 100D);
                    sonda.setVoltaje(voltage / 4D);
                }

                baseIndex = baseIndex + 8; // numSerie + datoSonda + controlDato
            }

        } catch (Exception e) {

            // Any failure, such as an index past the end of a short payload, is logged with every
            // stack frame and rethrown as TramaNoValidaException, so no half-built object leaves
            // the constructor.
            LogHelper.d("ERROR " + e.getMessage());

            StackTraceElement[] stackTraceElements = e.getStackTrace();

            for (StackTraceElement stackTraceElement: stackTraceElements) {
                LogHelper.d("ERROR " + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + " " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName());
            }

            throw new TramaNoValidaException();
        }
    }
}
