/*
 * Holds a group of device settings together with a bit mask, parametros, that marks which groups
 * are in use. The settings run from numSerie and claveBluetooth through the RS232 line, a contact
 * input, fechaReloj and matricula to several single-byte options. Callers set the mask with
 * setParametros from the Param constants and fill the matching fields. tieneParametro tests the
 * mask, and equals compares only the groups whose bits are set. Fields outside the mask keep their
 * values but never affect equality.
 */
package com.qualario.lib.agstermlib.model;

import java.util.Date;

public class ConfiguracionMTi {

    /**
     * Codes 0 to 7 for rs232Protocolo. Nothing here checks that a stored value is one of them, and
     * equals compares the byte only when ParamRS232 is set.
     */
    public static final byte RS232ProtocoloMTI = (byte) 0;
    public static final byte RS232ProtocoloUReader = (byte) 1;
    public static final byte RS232ProtocoloIBox = (byte) 2;
    public static final byte RS232ProtocoloCarrier = (byte) 3;
    public static final byte RS232ProtocoloCarrierGateway = (byte) 4;
    public static final byte RS232ProtocoloTKDL = (byte) 5;
    public static final byte RS232ProtocoloEuroScan = (byte) 6;
    public static final byte RS232ProtocoloTouchPrint = (byte) 7;
    /**
     * Each Param value is a distinct power of two from 1 to 512, so groups combine by addition or
     * bitwise OR into parametros. For example, ParamNumSerie + ParamRS232 = 5.
     */
    public static final int ParamNumSerie = 1;
    public static final int ParamClaveBluetooth = 2;
    public static final int ParamRS232 = 4;
    public static final int ParamEntradaContacto = 8;
    public static final int ParamReloj = 16;
    public static final int ParamMatricula = 32;
    public static final int ParamSincroReloj = 64;
    public static final int ParamConexionMaestros = 128;
    public static final int ParamBluetoothApagado = 256;
    public static final int ParamDescargasAutomaticas = 512;
    /**
     * Adds all ten bits, 1 + 2 + 4 + ... + 512 = 1023, so tieneParametro(ParamTodos) is true only
     * when every group bit is set.
     */
    public static final int ParamTodos =
            ParamNumSerie + ParamClaveBluetooth + ParamRS232 + ParamEntradaContacto + ParamReloj + ParamMatricula + ParamSincroReloj +
                    ParamConexionMaestros + ParamBluetoothApagado + ParamDescargasAutomaticas;
    /**
     * Codes for contactoIdentificador: 0, 1 and 2, then 4, 5 and 6. No constant here has the value
     * 3.
     */
    public static final byte EntradaContactoD1 = (byte) 0;
    public static final byte EntradaContactoD2 = (byte) 1;
    public static final byte EntradaContactoD3 = (byte) 2;
    public static final byte EntradaContactoDE = (byte) 4;
    public static final byte EntradaContactoA1E = (byte) 5;
    public static final byte EntradaContactoA2E = (byte) 6;
    public static final byte EntradaEstadoNivelBajo = 0;
    public static final byte EntradaEstadoNivelAlto = 1;
    /**
     * Bit mask of the groups in use. It must be identical on both instances for equals to be true,
     * whatever the other fields hold.
     */
    private int parametros;
    private int numSerie;
    private String claveBluetooth;
    private int rs232BitsSegundo;
    private byte rs232BitsDatos;
    private byte rs232Paridad;
    private byte rs232BitsParada;
    private byte rs232Protocolo;
    private byte contactoIdentificador;
    private byte contactoEstado;
    /**
     * Compared in equals with a tolerance of under 3000 ms rather than exactly, and only when
     * ParamReloj is set.
     */
    private Date fechaReloj;
    private String matricula;
    private byte sincroRelojMinutos;
    private byte permitirMaestrosValor;
    private byte bluetoothApagadoValor;
    private byte descargasAutomaticas;

    /**
     * Every field starts at zero or empty, and fechaReloj at new Date(0L), so equals can call
     * getTime and compareTo on a fresh instance without meeting a null. Two fresh instances
     * compare equal because both masks are 0.
     */
    public ConfiguracionMTi() {
        parametros = 0;
        numSerie = 0;
        claveBluetooth = "";
        rs232BitsSegundo = 0;
        rs232BitsDatos = 0;
        rs232Paridad = 0;
        rs232BitsParada = 0;
        rs232Protocolo = 0;
        contactoIdentificador = 0;
        contactoEstado = 0;
        fechaReloj = new Date(0L);
        matricula = "";
        sincroRelojMinutos = 0;
        permitirMaestrosValor = 0;
        bluetoothApagadoValor = 0;
        descargasAutomaticas = 0;
    }

    /**
     * True only when every bit of parametro is set in the mask. With parametros = 5,
     * tieneParametro(4) is true, tieneParametro(2) is false and the combined tieneParametro(6) is
     * false. A parametro of 0 always gives true.
     */
    public boolean tieneParametro(int parametro) {
        return (parametros & parametro) == parametro;
    }

    public int getNumSerie() {
        return numSerie;
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    public int getParametros() {
        return parametros;
    }

    public void setParametros(int parametros) {
        this.parametros = parametros;
    }

    public String getClaveBluetooth() {
        return claveBluetooth;
    }

    public void setClaveBluetooth(String claveBluetooth) {
        this.claveBluetooth = claveBluetooth;
    }

    public int getRs232BitsSegundo() {
        return rs232BitsSegundo;
    }

    public void setRs232BitsSegundo(int rs232BitsSegundo) {
        this.rs232BitsSegundo = rs232BitsSegundo;
    }

    public byte getRs232BitsDatos() {
        return rs232BitsDatos;
    }

    public void setRs232BitsDatos(byte rs232BitsDatos) {
        this.rs232BitsDatos = rs232BitsDatos;
    }

    public byte getRs232Paridad() {
        return rs232Paridad;
    }

    public void setRs232Paridad(byte rs232Paridad) {
        this.rs232Paridad = rs232Paridad;
    }

    public byte getRs232BitsParada() {
        return rs232BitsParada;
    }

    public void setRs232BitsParada(byte rs232BitsParada) {
        this.rs232BitsParada = rs232BitsParada;
    }

    public byte getRs232Protocolo() {
        return rs232Protocolo;
    }

    public void setRs232Protocolo(byte rs232Protocolo) {
        this.rs232Protocolo = rs232Protocolo;
    }

    public byte getContactoIdentificador() {
        return contactoIdentificador;
    }

    public void setContactoIdentificador(byte contactoIdentificador) {
        this.contactoIdentificador = contactoIdentificador;
    }

    public byte getContactoEstado() {
        return contactoEstado;
    }

    public void setContactoEstado(byte contactoEstado) {
        this.contactoEstado = contactoEstado;
    }

    public Date getFechaReloj() {
        return fechaReloj;
    }

    public void setFechaReloj(Date fechaReloj) {
        this.fechaReloj = fechaReloj;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public byte getSincroRelojMinutos() {
        return sincroRelojMinutos;
    }

    public void setSincroRelojMinutos(byte sincroRelojMinutos) {
        this.sincroRelojMinutos = sincroRelojMinutos;
    }

    public byte getPermitirMaestrosValor() {
        return permitirMaestrosValor;
    }

    public void setPermitirMaestrosValor(byte permitirMaestrosValor) {
        this.permitirMaestrosValor = permitirMaestrosValor;
    }

    public byte getBluetoothApagadoValor() {
        return bluetoothApagadoValor;
    }

    public void setBluetoothApagadoValor(byte bluetoothApagadoValor) {
        this.bluetoothApagadoValor = bluetoothApagadoValor;
    }

    public byte getDescargasAutomaticas() {
        return descargasAutomaticas;
    }

    public void setDescargasAutomaticas(byte descargasAutomaticas) {
        this.descargasAutomaticas = descargasAutomaticas;
    }

    /**
     * Requires an identical mask, then returns false only if a group's bit is set and one of its
     * fields differs, so unset groups are skipped. Because the masks are equal, testing this
     * side's bits covers both.
     */
    @Override
    public boolean equals(Object obj) {
        boolean comparacion = false;
        if (obj != null && obj instanceof ConfiguracionMTi) {
            ConfiguracionMTi configuracion = (ConfiguracionMTi) obj;
            // Because && binds tighter than ||, each clause reads "bit clear, or all of the
            // group's fields match", so the RS232 group needs all five values equal. Strings match
            // when compareTo returns 0, meaning the same characters. The clock clause takes the
            // absolute gap in milliseconds: 10:00:00.000 against 10:00:02.999 gives 2999 and
            // passes, while against 10:00:03.000 it gives 3000 and fails.
            if (parametros == configuracion.getParametros() &&
                    (!tieneParametro(ParamNumSerie) || numSerie == configuracion.getNumSerie()) &&
                    (!tieneParametro(ParamClaveBluetooth) || claveBluetooth.compareTo(configuracion.getClaveBluetooth()) == 0) &&
                    (!tieneParametro(ParamRS232) || rs232BitsSegundo == configuracion.getRs232BitsSegundo() && rs232BitsDatos == configuracion.getRs232BitsDatos() && rs232Paridad == configuracion.getRs232Paridad() && rs232BitsParada == configuracion.getRs232BitsParada() && rs232Protocolo == configuracion.getRs232Protocolo()) &&
                    (!tieneParametro(ParamEntradaContacto) || contactoIdentificador == configuracion.getContactoIdentificador() && contactoEstado == configuracion.getContactoEstado()) &&
                    (!tieneParametro(ParamReloj) || Math.abs(fechaReloj.getTime() - (configuracion.getFechaReloj().getTime())) < 3000) &&
                    (!tieneParametro(ParamMatricula) || matricula.compareTo(configuracion.getMatricula()) == 0) &&
                    (!tieneParametro(ParamSincroReloj) || sincroRelojMinutos == configuracion.getSincroRelojMinutos()) &&
                    (!tieneParametro(ParamConexionMaestros) || permitirMaestrosValor == configuracion.getPermitirMaestrosValor()) &&
                    (!tieneParametro(ParamBluetoothApagado) || bluetoothApagadoValor == configuracion.getBluetoothApagadoValor()) &&
                    (!tieneParametro(ParamDescargasAutomaticas) || descargasAutomaticas == configuracion.getDescargasAutomaticas())) {
                comparacion = true;
            }
        }
        return comparacion;
    }
}
