/*
 * Gives this protocol's incident types a text description, using the type code as the index into a
 * fixed table.
 */
package com.qualario.lib.agstermlib.protocol.p40;

import com.qualario.lib.agstermlib.model.Incidencia;

import java.util.Date;

public class IncidenciaT40 extends Incidencia {
    private static final String[] descripcionTipos = new String[]{
            "Todas",
            "Sabotaje / Acceso indebido",
            "Encendido",
            "Apagado",
            "Alta de Sonda",
            "Baja de Sonda",
            "Baja de Sonda Automático",
            "Configuración de Reloj",
            "Entrada en Modo Laboratorio",
            "Salida de Modo Laboratorio",
            "Configuración de Identificador de Ubicación",
            "Configuración de Descripción de Alias de Sonda",
            "Fallo de Comunicación Sonda",
            "Restauración de Comunicación Sonda",
            "Expiración de Certificado Sonda",
            "Certificado de Sonda Renovado",
            "Parámetros de Ajuste de Sonda Diferentes a los de su Certificado",
            "Alimentado solo por Batería",
            "Detección de Conexión de Suministro Externo de Alimentación"
    };

    public IncidenciaT40(int tipo, Date fecha) {
        super(tipo, fecha);
    }

    @Override
    public int getNumTipos() {
        return descripcionTipos.length;
    }

    @Override
    public String[] getDescripcionTipos() {
        return descripcionTipos;
    }

    /**
     * Exact, case-sensitive match through compareTo; returns the first matching index, or -1.
     */
    @Override
    public int getTipo(String descripcion) {
        int i, t = -1;
        for (i = 0; i < descripcionTipos.length; i++) {
            if (descripcionTipos[i].compareTo(descripcion) == 0) {
                t = i;
                break;
            }
        }
        return t;
    }

    /**
     * Codes past the table end are reported as 0; negative codes are returned unchanged.
     */
    @Override
    public int getTipo() {
        return (tipo < descripcionTipos.length) ? tipo : 0;
    }

    @Override
    public String getDescripcionTipo() {
        // Any code outside the table gives an empty string instead of throwing.
        return (tipo >= 0 && tipo < descripcionTipos.length) ? descripcionTipos[tipo] : "";
    }
}
