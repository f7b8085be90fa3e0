/*
 * Turns the data field of a DI reply into a list of incidents. The parse method reads the first
 * hex digit of elems[2] as the incident type. It then walks the rest of that field record by
 * record, with the record layout chosen by the type. Each handled record starts with an
 * eight-digit hex timestamp, converted to a number whose decimal digits are read as yyMMddHHmm.
 * Depending on the type, a record may also carry a description, a probe alias and serial, or a
 * second timestamp. Each parse call builds a new list, which getIncidencias hands back.
 */
package com.qualario.lib.agstermlib.protocol.term.respuesta;

import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.protocol.term.IncidenciaTerm;
import com.qualario.lib.agstermlib.util.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Respuesta a una petición DI Descarga de Incidencias.
 *
 */
public class RespuestaDescargaIncidencias extends TramaTermRespuesta {

    /**
     * Applied to the decimal text of each eight-digit hex timestamp, not to the hex characters
     * themselves.
     */
    private static final SimpleDateFormat formatoFecha = new SimpleDateFormat("yyMMddHHmm");

    /**
     * Only used to turn the closing timestamp of type 7 records into description text.
     */
    private static final SimpleDateFormat formatoFechaDesc = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Stays null until parse runs; each parse call replaces it with a fresh list.
     */
    private List<Incidencia> incidencias;

    /**
     * Constructor.
     */
    public RespuestaDescargaIncidencias() {}

    /**
     * Constructor.
     * Parsea la trama y crea el objeto con los datos.
     *
     * @param trama Trama con los bytes de la respuesta.
     * @throws Exception Algún error ocurrido durante el parsing.
     */
    public RespuestaDescargaIncidencias(byte[] trama) throws Exception {
        super(trama);
    }

    @Override
    protected String getInicioRespuesta() {
        return "DI";
    }

    @Override
    protected void parse(String[] elems) throws Exception {
        // El primer carácter hex indica el tipo de incidencia
        int tipo = Integer.parseInt(elems[2].substring(0, 1), 16);
        LogHelper.d("tipo = " + tipo);
        incidencias = new ArrayList<>();

        // Types with no case here, such as 0, 6 or 15, leave the list empty. Every loop starts at
        // index 1 because index 0 holds the type digit.
        switch (tipo) {
            case 1:
            case 10:
            case 11:
            case 12:
            case 13:
                // Fixed 8-character records holding only a timestamp; a trailing fragment shorter
                // than 8 characters makes substring throw.
                for (int i = 1; i < elems[2].length(); i+=8) {
                    // nnnnnnnn --> Fecha YYMMDDHHMM
                    Date fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i, i + 8), 16));
                    LogHelper.d("fecha = " + fecha);
                    Incidencia incidencia = new IncidenciaTerm(tipo, fecha);
                    incidencias.add(incidencia);
                }
                break;
            case 2:
            case 3:
                // Each record is 8 timestamp digits, 2 hex length digits and that many description
                // characters. The step re-reads the length before advancing, so a length of "05"
                // moves i by 10 + 5 = 15.
                for (int i = 1; i < elems[2].length(); i+=10 + Integer.parseInt(elems[2].substring(i + 8, i + 10), 16)) {
                    // nnnnnnnn --> Fecha YYMMDDHHMM
                    Date fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i, i + 8), 16));
                    LogHelper.d("fecha = " + fecha);
                    Incidencia incidencia = new IncidenciaTerm(tipo, fecha);
                    incidencias.add(incidencia);

                    // <Longitud de la descripción, 2 caracteres hex> descripcion
                    int n = Integer.parseInt(elems[2].substring(i+8, i+10), 16);
                    String descrip = elems[2].substring(i + 10, i + 10 + n);
                    LogHelper.d("n = " + n + " descrip = " + descrip);
                    incidencia.setDescripcion(descrip);
                }
                break;
            case 4:
            case 5:
            case 8:
            case 9:
                // Fixed 14-character records: 8 timestamp digits, 1 hex alias digit and 5 hex
                // serial digits, so serial "0001F" is shown as 31.
                for (int i = 1; i < elems[2].length(); i+=14) {
                    // nnnnnnnn --> Fecha YYMMDDHHMM
                    Date fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i, i + 8), 16));
                    LogHelper.d("fecha = " + fecha);
                    Incidencia incidencia = new IncidenciaTerm(tipo, fecha);
                    incidencias.add(incidencia);
                    // n nnnnn --> Alias/sonda
                    int alias = Integer.parseInt(elems[2].substring(i+8, i+9), 16);
                    int numSerie  = Integer.parseInt(elems[2].substring(i+9, i+14), 16);
                    incidencia.setDescripcion("Alias: " + alias + "/ N/S; " + numSerie);
                }
                break;
            case 7:
                // Fixed 16-character records holding two timestamps; the second one becomes the
                // description.
                for (int i = 1; i < elems[2].length(); i+=16) {
                    // nnnnnnnn --> Fecha YYMMDDHHMM
                    Date fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i, i + 8), 16));
                    LogHelper.d("fecha = " + fecha);
                    Incidencia incidencia = new IncidenciaTerm(tipo, fecha);
                    incidencias.add(incidencia);
                    // nnnnnnnn --> fecha hasta.
                    fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i + 8, i + 16), 16));
                    incidencia.setDescripcion(formatoFechaDesc.format(fecha));
                }
                break;
            case 14:
                // Laid out like types 2 and 3, but with one skipped hex digit before the two-digit
                // length, so the step is 11 plus that length.
                for (int i = 1; i < elems[2].length(); i+=11 + Integer.parseInt(elems[2].substring(i + 9, i + 11), 16)) {
                    // nnnnnnnn --> Fecha YYMMDDHHMM
                    Date fecha = formatoFecha.parse("" + Long.parseLong(elems[2].substring(i, i + 8), 16));
                    LogHelper.d("fecha = " + fecha);
                    Incidencia incidencia = new IncidenciaTerm(tipo, fecha);
                    incidencias.add(incidencia);

                    // n ¿? ignorar
                    Integer n = Integer.parseInt(elems[2].substring(i + 8, i + 9), 16);
                    // <Longitud del texto/mensaje, 2 caracteres hex>
                    n = Integer.parseInt(elems[2].substring(i + 9, i + 11), 16);
                    // Texto/mensaje hasta completar la longitud indicada.
                    String descrip = elems[2].substring(i + 11, i + 11 + n);
                    LogHelper.d("n = " + n + " descrip = " + descrip);
                    incidencia.setDescripcion(descrip);
                }
                break;
        }
    }

    /**
     * Devuelve el listado de incidencias.
     *
     * @return Listado de incidencias.
     */
    public List<Incidencia> getIncidencias() {
        // Returns the list itself, not a copy, so a caller's changes show up in this response.
        return incidencias;
    }

    @Override
    public String toString() {
        return "RespuestaDescargaIncidencias{" +
                "incidencias=" + incidencias +
                '}';
    }
}
