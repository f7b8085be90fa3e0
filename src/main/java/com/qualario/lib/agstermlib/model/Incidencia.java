/*
 * Abstract base for timestamped events: subclasses supply the type catalogue (type number, its
 * description, all descriptions and their count), while this class stores the type, date,
 * description, previous state text and a list of state data. compareTo orders events by date, so
 * sorting a list of them puts the earliest first.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class Incidencia implements Comparable<Incidencia> {

    protected int tipo;
    protected Date fecha;
    protected String descripcion = "";
    protected String estadoAnterior = "";
    protected List<Object> datosEstado = new LinkedList<>();
    

    public Incidencia(int tipo, Date fecha) {
        this.tipo = tipo;
        this.fecha = fecha;
    }

    public abstract int getTipo();
    public abstract int getTipo(String descripcionTipo);
    public abstract int getNumTipos();
    public abstract String getDescripcionTipo();
    public abstract String[] getDescripcionTipos();
    
    public Date getFecha() {
        return fecha;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEstadoAnterior() {
        return estadoAnterior;
    }

    public void setEstadoAnterior(String estadoAnterior) {
        this.estadoAnterior = estadoAnterior;
    }
    
    public List<Object> getDatosEstado() {
        return datosEstado;
    }

    @Override
    public String toString() {
        return "Incidencia{" +
                "tipo=" + tipo +
                ", fecha=" + fecha +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }

    @Override
    public int compareTo(Incidencia other) {
        // Throws NullPointerException if either date is null; two events at the same instant
        // compare as 0 regardless of type.
        return this.getFecha().compareTo(other.getFecha());
    }
}
