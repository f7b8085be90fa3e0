/*
 * Gives each incident type code a Spanish description by array index and looks codes up by
 * description, both through the one static table. Code 0, TIPO_GENERICO, is labelled as covering
 * all types.
 */
package com.qualario.lib.agstermlib.protocol.term;

import com.qualario.lib.agstermlib.model.Incidencia;

import java.util.Date;

public class IncidenciaTerm extends Incidencia {

    /**
     * Counts the types after code 0, which are 1 to 14; the incident download uses it as the
     * number of answers expected per day for a generic request.
     */
    public static final int NUM_TIPOS = 14;

    public static final int TIPO_GENERICO = 0;
    public static final int TIPO_SABOTAJE = 1;
    public static final int TIPO_ASIGNAR_MATRICULA = 2;
    public static final int TIPO_DESASIGNAR_MATRICULA = 3;
    public static final int TIPO_ASIGNAR_SONDA = 4;
    public static final int TIPO_DESASIGNAR_SONDA = 5;
    public static final int TIPO_CALIBRACION_SONDA = 6;
    public static final int TIPO_CONFIUGRAR_RELOJ = 7;
    public static final int TIPO_POSIBLE_FALLO_SONDA = 8;
    public static final int TIPO_RESTAURACION_COMUNICACION_SONDA = 9;
    public static final int TIPO_INICIALIZACION_DISPOSITIVO = 10;
    public static final int TIPO_APAGADO_DISPOSITIVO = 11;
    public static final int TIPO_MODO_LABORATORIO_ON = 12;
    public static final int TIPO_MODO_LABORATORIO_OFF = 13;
    public static final int TIPO_CAMBIO_DESCRIPCION_ALIAS = 14;

    /**
     * The index equals the type code, so the 15 entries must stay in the order of the constants
     * above.
     */
    private static final String[] descripTipos = {
            "Todas",
            "Sabotaje / Acceso indebido",
            "Asignar Matrícula",
            "Desasignar Matrícula",
            "Asignar Sonda",
            "Desasignar Sonda",
            "Calibración de Sonda",
            "Configurar Reloj",
            "Posible fallo de Sonda",
            "Restauración comunicación sonda",
            "Inicialización del dispositivo",
            "Apagado del dispositivo",
            "Entrada en modo laboratorio",
            "Salida de modo laboratorio",
            "Cambio de descripción de alias",
    };

    public IncidenciaTerm(int tipo, Date fecha) {
        super(tipo, fecha);
    }

    @Override
    public int getNumTipos() {
        // Returns 15, one more than NUM_TIPOS, because the table includes the "Todas" entry at
        // index 0.
        return descripTipos.length;
    }

    @Override
    public String[] getDescripcionTipos() {
        return descripTipos;
    }

    @Override
    public int getTipo(String descripcion) {
        // Matches exact, case-sensitive text and returns the first index found, or -1 when no
        // entry matches.
        for (int i = 0; i < descripTipos.length; i++) {
            if (descripTipos[i].compareTo(descripcion) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getTipo() {
        return tipo;
    }

    @Override
    public String getDescripcionTipo() {
        // Codes at or past the end of the table give an empty string instead of an exception.
        return tipo < descripTipos.length ? descripTipos[tipo] : "";
    }

}
