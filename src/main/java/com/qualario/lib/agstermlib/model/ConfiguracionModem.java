/*
 * Holds a group of modem settings together with a bit mask, parametros, that marks which groups
 * are in use. The settings are numSerie, two cicloSeguimiento values, primary and secondary GPRS
 * servers with ports, a GSM server, APN and FTP credentials, protocol and registration bytes,
 * report and alarm masks, a DNS server and a key. The Param constants name those groups, and
 * tieneParametro tests the mask. equals first requires the masks to match, then compares only the
 * groups whose bits are set. Every field starts at zero or an empty string.
 */
package com.qualario.lib.agstermlib.model;

public class ConfiguracionModem {

    /**
     * Fourteen distinct powers of two from 1 to 8192, one per group, which combine by addition or
     * OR into parametros. For example, ParamAPN + ParamFTP = 192 marks both credential groups.
     */
    public static final int ParamNumSerie = 1;
    public static final int ParamCicloSeguimientoContacto = 2;
    public static final int ParamCicloSeguimientoSinContacto = 4;
    public static final int ParamServidorPrimarioGPRS = 8;
    public static final int ParamServidorSecundarioGPRS = 16;
    public static final int ParamServidorGSM = 32;
    public static final int ParamAPN = 64;
    public static final int ParamFTP = 128;
    public static final int ParamProtocolo = 256;
    public static final int ParamRegistroRed = 512;
    public static final int ParamMascaraReportePeriodico = 1024;
    public static final int ParamDNS = 2048;
    public static final int ParamClaveGPRSGSM = 4096;
    public static final int ParamMascaraAlarmas = 8192;
    /**
     * The sum of the fourteen single bits 1 to 8192: tieneParametro(ParamTodos) is true when every
     * one of them is set in parametros.
     */
    public static final int ParamTodos = 16383;
    /**
     * Values for mascaraReportePeriodico. InformacionGPS is 0, and the rest are single bits from 1
     * to 32.
     */
    public static final int ReportePeriodicoInformacionGPS = 0;
    public static final int ReportePeriodicoCANBus = 1;
    public static final int ReportePeriodicoTermotel = 2;
    public static final int ReportePeriodicoICold = 4;
    public static final int ReportePeriodicoOBD = 8;
    public static final int ReportePeriodicoEstadoEntradasSalidas = 16;
    public static final int ReportePeriodicoNivelSenal = 32;
    /**
     * Bit mask of the groups in use. equals requires it to be identical on both sides before
     * looking at any field.
     */
    private int parametros;
    private int numSerie;
    /**
     * Both cicloSeguimiento shorts are compared exactly, each under its own bit: 2 for the contact
     * case and 4 for the case without.
     */
    private short cicloSeguimientoContacto;
    private short cicloSeguimientoSinContacto;
    private String servidorPrincipalGPRS;
    /**
     * Ports are signed shorts, so a number above 32767 is stored as a negative value; for example,
     * (short) 40000 is -25536. equals compares the stored value together with the server string of
     * the same group.
     */
    private short puertoPrincipalGPRS;
    private String servidorSecundarioGPRS;
    private short puertoSecundarioGPRS;
    private String servidorGSM;
    private String servidorAPN;
    private String usuarioAPN;
    /**
     * Compared in equals only when ParamAPN is set, and then servidorAPN, usuarioAPN and this
     * password must all match.
     */
    private String contrasenaAPN;
    private String servidorFTP;
    private String usuarioFTP;
    private String contrasenaFTP;
    private byte protocoloComunicaciones;
    private byte envioRegistroRed;
    /**
     * Held as a short, so the mask carries 16 bits; mascaraAlarmas below is stored the same way.
     */
    private short mascaraReportePeriodico;
    private String servidorDNS;
    private String claveGPRSGSSM;
    private short mascaraAlarmas;

    /**
     * Every string starts as an empty string rather than null, so the compareTo calls in equals
     * work on a fresh instance. Two fresh instances have mask 0 and compare equal.
     */
    public ConfiguracionModem() {
        parametros = 0;
        numSerie = 0;
        cicloSeguimientoContacto = 0;
        cicloSeguimientoSinContacto = 0;
        servidorPrincipalGPRS = "";
        puertoPrincipalGPRS = 0;
        servidorSecundarioGPRS = "";
        puertoSecundarioGPRS = 0;
        servidorGSM = "";
        servidorAPN = "";
        usuarioAPN = "";
        contrasenaAPN = "";
        servidorFTP = "";
        usuarioFTP = "";
        contrasenaFTP = "";
        protocoloComunicaciones = 0;
        envioRegistroRed = 0;
        mascaraReportePeriodico = 0;
        servidorDNS = "";
        claveGPRSGSSM = "";
        mascaraAlarmas = 0;
    }

    /**
     * True only when all bits of parametro are set. With parametros = 72
     * (ParamServidorPrimarioGPRS + ParamAPN), tieneParametro(64) is true, tieneParametro(32) is
     * false and tieneParametro(ParamTodos) is false.
     */
    public boolean tieneParametro(int parametro) {
        return (parametros & parametro) == parametro;
    }

    public int getParametros() {
        return parametros;
    }

    public void setParametros(int parametros) {
        this.parametros = parametros;
    }

    public int getNumSerie() {
        return numSerie;
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    public short getCicloSeguimientoContacto() {
        return cicloSeguimientoContacto;
    }

    public void setCicloSeguimientoContacto(short cicloSeguimientoContacto) {
        this.cicloSeguimientoContacto = cicloSeguimientoContacto;
    }

    public short getCicloSeguimientoSinContacto() {
        return cicloSeguimientoSinContacto;
    }

    public void setCicloSeguimientoSinContacto(short cicloSeguimientoSinContacto) {
        this.cicloSeguimientoSinContacto = cicloSeguimientoSinContacto;
    }

    public String getServidorPrincipalGPRS() {
        return servidorPrincipalGPRS;
    }

    public void setServidorPrincipalGPRS(String servidorPrincipalGPRS) {
        this.servidorPrincipalGPRS = servidorPrincipalGPRS;
    }

    public short getPuertoPrincipalGPRS() {
        return puertoPrincipalGPRS;
    }

    public void setPuertoPrincipalGPRS(short puertoPrincipalGPRS) {
        this.puertoPrincipalGPRS = puertoPrincipalGPRS;
    }

    public String getServidorSecundarioGPRS() {
        return servidorSecundarioGPRS;
    }

    public void setServidorSecundarioGPRS(String servidorSecundarioGPRS) {
        this.servidorSecundarioGPRS = servidorSecundarioGPRS;
    }

    public short getPuertoSecundarioGPRS() {
        return puertoSecundarioGPRS;
    }

    public void setPuertoSecundarioGPRS(short puertoSecundarioGPRS) {
        this.puertoSecundarioGPRS = puertoSecundarioGPRS;
    }

    public String getServidorGSM() {
        return servidorGSM;
    }

    public void setServidorGSM(String servidorGSM) {
        this.servidorGSM = servidorGSM;
    }

    public String getServidorAPN() {
        return servidorAPN;
    }

    public void setServidorAPN(String servidorAPN) {
        this.servidorAPN = servidorAPN;
    }

    public String getUsuarioAPN() {
        return usuarioAPN;
    }

    public void setUsuarioAPN(String usuarioAPN) {
        this.usuarioAPN = usuarioAPN;
    }

    public String getContrasenaAPN() {
        return contrasenaAPN;
    }

    public void setContrasenaAPN(String contrasenaAPN) {
        this.contrasenaAPN = contrasenaAPN;
    }

    public String getServidorFTP() {
        return servidorFTP;
    }

    public void setServidorFTP(String servidorFTP) {
        this.servidorFTP = servidorFTP;
    }

    public String getUsuarioFTP() {
        return usuarioFTP;
    }

    public void setUsuarioFTP(String usuarioFTP) {
        this.usuarioFTP = usuarioFTP;
    }

    public String getContrasenaFTP() {
        return contrasenaFTP;
    }

    public void setContrasenaFTP(String contrasenaFTP) {
        this.contrasenaFTP = contrasenaFTP;
    }

    public byte getProtocoloComunicaciones() {
        return protocoloComunicaciones;
    }

    public void setProtocoloComunicaciones(byte protocoloComunicaciones) {
        this.protocoloComunicaciones = protocoloComunicaciones;
    }

    public byte getEnvioRegistroRed() {
        return envioRegistroRed;
    }

    public void setEnvioRegistroRed(byte envioRegistroRed) {
        this.envioRegistroRed = envioRegistroRed;
    }

    public short getMascaraReportePeriodico() {
        return mascaraReportePeriodico;
    }

    public void setMascaraReportePeriodico(short mascaraReportePeriodico) {
        this.mascaraReportePeriodico = mascaraReportePeriodico;
    }

    public String getServidorDNS() {
        return servidorDNS;
    }

    public void setServidorDNS(String servidorDNS) {
        this.servidorDNS = servidorDNS;
    }

    public String getClaveGPRSGSSM() {
        return claveGPRSGSSM;
    }

    public void setClaveGPRSGSSM(String claveGPRSGSSM) {
        this.claveGPRSGSSM = claveGPRSGSSM;
    }

    public short getMascaraAlarmas() {
        return mascaraAlarmas;
    }

    public void setMascaraAlarmas(short mascaraAlarmas) {
        this.mascaraAlarmas = mascaraAlarmas;
    }

    /**
     * Returns false for null or another type. Otherwise the masks must be equal, and each group is
     * checked only when its bit is set, so differing values in unset groups are ignored. Testing
     * this side's bits is enough because both masks are the same.
     */
    @Override
    public boolean equals(Object obj) {
        boolean comparacion = false;
        if (obj != null && obj instanceof ConfiguracionModem) {
            ConfiguracionModem configuracion = (ConfiguracionModem) obj;
            // Because && binds tighter than ||, each clause means "bit clear, or every field of
            // the group matches". The two GPRS groups compare host and port together, and the APN
            // and FTP groups compare server, user and password together. Strings match when
            // compareTo returns 0, which is character-for-character equality. For example, two
            // instances with parametros = 64 and the same APN strings are equal even if numSerie
            // differs, because bit 1 is clear.
            if (parametros == configuracion.getParametros() &&
                    (!tieneParametro(ParamNumSerie) || numSerie == configuracion.getNumSerie()) &&
                    (!tieneParametro(ParamCicloSeguimientoContacto) || cicloSeguimientoContacto == configuracion.getCicloSeguimientoContacto()) &&
                    (!tieneParametro(ParamCicloSeguimientoSinContacto) || cicloSeguimientoSinContacto == configuracion.getCicloSeguimientoSinContacto()) &&
                    (!tieneParametro(ParamServidorPrimarioGPRS) || servidorPrincipalGPRS.compareTo(configuracion.getServidorPrincipalGPRS()) == 0 && puertoPrincipalGPRS == configuracion.getPuertoPrincipalGPRS()) &&
                    (!tieneParametro(ParamServidorSecundarioGPRS) || servidorSecundarioGPRS.compareTo(configuracion.getServidorSecundarioGPRS()) == 0 && puertoSecundarioGPRS == configuracion.getPuertoSecundarioGPRS()) &&
                    (!tieneParametro(ParamServidorGSM) || servidorGSM.compareTo(configuracion.getServidorGSM()) == 0) &&
                    (!tieneParametro(ParamAPN) || servidorAPN.compareTo(configuracion.getServidorAPN()) == 0 && usuarioAPN.compareTo(configuracion.getUsuarioAPN()) == 0 && contrasenaAPN.compareTo(configuracion.getContrasenaAPN()) == 0) &&
                    (!tieneParametro(ParamFTP) || servidorFTP.compareTo(configuracion.getServidorFTP()) == 0 && usuarioFTP.compareTo(configuracion.getUsuarioFTP()) == 0 && contrasenaFTP.compareTo(configuracion.getContrasenaFTP()) == 0) &&
                    (!tieneParametro(ParamProtocolo) || protocoloComunicaciones == configuracion.getProtocoloComunicaciones()) &&
                    (!tieneParametro(ParamRegistroRed) || envioRegistroRed == configuracion.getEnvioRegistroRed()) &&
                    (!tieneParametro(ParamMascaraReportePeriodico) || mascaraReportePeriodico == configuracion.getMascaraReportePeriodico()) &&
                    (!tieneParametro(ParamDNS) || servidorDNS.compareTo(configuracion.getServidorDNS()) == 0) &&
                    (!tieneParametro(ParamClaveGPRSGSM) || claveGPRSGSSM.compareTo(configuracion.getClaveGPRSGSSM()) == 0) &&
                    (!tieneParametro(ParamMascaraAlarmas) || mascaraAlarmas == configuracion.getMascaraAlarmas())) {
                comparacion = true;
            }
        }
        return comparacion;
    }
}
