/*
 * Keeps one device's latest reported state: model, serial number, firmware, location,
 * certification data, door and cold-motor states, and a map of probes keyed by alias. Probe
 * entries are created only by addSondas or addEstadoActual. The other add and update methods
 * change only entries already in the map, so data for an alias that has not been added yet is
 * dropped. getSondas returns a sorted copy, and the alias list and map helpers are built from it.
 * Some setters skip a sentinel value (the epoch date, or -1), so a reply without that field leaves
 * the earlier value in place.
 */
package com.qualario.lib.agstermlib.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TermotelStatus {

    /**
     * getModeloString and getNumSerieOficial both branch on this value.
     */
    public enum Modelo {Termotel, TermotelS}

    /**
     * DecimalFormat is not thread-safe, and this static instance is shared by every status object:
     * it is used under its own lock.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("00000");

    /**
     * Defaults to TermotelS, so getNumSerieOficial returns the "02-" padded form until setModelo
     * selects Termotel.
     */
    private Modelo modelo = Modelo.TermotelS;
    private int numSerie = 0;
    private Firmware firmware = new Firmware("", new Date(0));
    /**
     * Starts at the epoch, and setFecha refuses epoch dates, so this stays at its initial value
     * until a nonzero date is set.
     */
    private Date fecha = new Date(0);
    /**
     * Keyed by alias text. The iteration order of ConcurrentHashMap is not defined, which is why
     * getSondas sorts before returning.
     */
    private Map<String, Sonda> htSondas = new ConcurrentHashMap<String, Sonda>();
    private String dispositivoEnlazado = "";
    private String matricula = "";
    private String matricula2 = "";
    private boolean certificado = false;
    private byte motivoCertificacion = 0;
    private Date fechaCertificacion = new Date(0);
    private Date fechaExpiracion = new Date(0);
    private String IdCentroCertificador = "";
    private boolean notifHabilitadas = false;
    private boolean ubicacionValida = false;
    private boolean detallesSondasValidos = false;
    private boolean notification = false;
    private byte estadoPuerta = -1;
    private byte estadoMotorFrio = -1;
    /**
     * Both alarm fields start at -1, and their setters skip -1, so once they hold another value
     * they cannot be set back to -1. estadoPuerta and estadoMotorFrio accept -1 freely.
     */
    private byte alarmaPuertaArmada = -1;
    private byte alarmaPuertaDisparada = -1;
    private String firmwareAGS = "";

    /**
     * Orders probes by their alias parsed as an integer, so "10" sorts after "9" rather than
     * between "1" and "2". Probes whose alias is not numeric go after the others, by its text.
     */
    private Comparator<Sonda> sondasComparator = new Comparator<Sonda>() {
        @Override
        public int compare(Sonda s1, Sonda s2) {
            // MAX_VALUE marks an alias that did not parse. An alias that parses to exactly
            // 2147483647 is therefore treated like a non-numeric one.
            int alias1 = Integer.MAX_VALUE;
            int alias2 = Integer.MAX_VALUE;
            try {
                alias1 = Integer.parseInt(s1.getAlias());
            } catch (Exception ex) {
            }
            try {
                alias2 = Integer.parseInt(s2.getAlias());
            } catch (Exception ex) {
            }
            if (alias1 == Integer.MAX_VALUE && alias2 == Integer.MAX_VALUE)
                return s1.getAlias().compareTo(s2.getAlias());
            // A numeric alias always parses below MAX_VALUE, so it sorts first. For example, "3"
            // against "A" compares 3 with MAX_VALUE and returns -1.
            return Integer.compare(alias1, alias2);
        }
    };

    public Modelo getModelo() {
        return modelo;
    }

    public void setModelo(Modelo modelo) {
        this.modelo = modelo;
    }

    public String getModeloString() {
        String str;
        // A null modelo makes this switch throw NullPointerException, so the default branch is
        // reached only by an unlisted enum constant.
        switch (modelo) {
            case Termotel:
                str = "Termotel";
                break;
            case TermotelS:
                str = "Termotel S";
                break;
            default:
                str = "";
        }
        return str;
    }

    public int getNumSerie() {
        return numSerie;
    }

    /**
     * Only TermotelS gets the prefix and zero padding, to at least five digits. For example, 42
     * gives "02-00042" and 123456 gives "02-123456", while Termotel with 42 gives "42".
     */
    public String getNumSerieOficial() {
        synchronized (decimalFormat) {
            return modelo == Modelo.TermotelS ? "02-" + decimalFormat.format(numSerie) : "" + numSerie;
        }
    }

    public void setNumSerie(int numSerie) {
        this.numSerie = numSerie;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public void setFirmware(Firmware firmware) {
        this.firmware = firmware;
    }

    public String getMatricula() {
        return matricula;
    }

    /**
     * Writes the same field as setUbicacion, and both setters mark the location as valid.
     * getMatricula and getUbicacion therefore return the same value.
     */
    public void setMatricula(String matricula) {
        this.matricula = matricula;
        this.ubicacionValida = true;
    }

    public String getUbicacion() {
        return matricula;
    }

    public void setUbicacion(String ubicacion) {
        this.matricula = ubicacion;
        this.ubicacionValida = true;
    }

    public String getDispositivoEnlazado() {
        return dispositivoEnlazado;
    }

    public void setDispositivoEnlazado(String dispositivoEnlazado) {
        this.dispositivoEnlazado = dispositivoEnlazado;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        // Epoch dates are skipped so an empty timestamp cannot overwrite a known one. A null
        // argument throws NullPointerException here.
        if (fecha.getTime() != 0) {
            this.fecha = fecha;
        }
    }

    public boolean isCertificado() {
        return certificado;
    }

    public void setCertificado(boolean certificado) {
        this.certificado = certificado;
    }

    public Date getFechaExpiracion() {
        return fechaExpiracion;
    }

    public void setFechaExpiracion(Date fechaExpiracion) {
        this.fechaExpiracion = fechaExpiracion;
    }

    public byte getMotivoCertificacion() {
        return motivoCertificacion;
    }

    public void setMotivoCertificacion(byte motivoCertificacion) {
        this.motivoCertificacion = motivoCertificacion;
    }

    public Date getFechaCertificacion() {
        return fechaCertificacion;
    }

    public void setFechaCertificacion(Date fechaCertificacion) {
        this.fechaCertificacion = fechaCertificacion;
    }

    public String getIdCentroCertificador() {
        return IdCentroCertificador;
    }

    public void setIdCentroCertificador(String idCentroCertificador) {
        IdCentroCertificador = idCentroCertificador;
    }

    public boolean isNotifHabilitadas() {
        return notifHabilitadas;
    }

    public void setNotifHabilitadas(boolean notifHabilitadas) {
        this.notifHabilitadas = notifHabilitadas;
    }

    public String getFirmwareAGS() {
        return firmwareAGS;
    }

    public void setFirmwareAGS(String firmwareAGS) {
        this.firmwareAGS = firmwareAGS;
    }

    public String getMatricula2() {
        return matricula2;
    }

    public void setMatricula2(String matricula2) {
        this.matricula2 = matricula2;
    }

    public void addSondas(List<Sonda> sondas) {
        for (Sonda sonda : sondas) {
            // The first probe seen for an alias wins. Later duplicates in the list, and aliases
            // already stored, are left unchanged.
            if (!htSondas.containsKey(sonda.getAlias())) {
                htSondas.put(sonda.getAlias(), sonda);
            }
        }
    }

    public void addDescripcionSondas(List<Sonda> sondas) {
        for (Sonda sonda : sondas) {
            if (htSondas.containsKey(sonda.getAlias())) {
                htSondas.get(sonda.getAlias()).setDescripcion(sonda.getDescripcion());
            }
        }
    }

    public void addDescripcionSonda(int alias, String descripcion) {
        // The int is turned into plain decimal text, so it matches the key "5" but not a key
        // stored as "05".
        if (htSondas.containsKey("" + alias)) {
            htSondas.get("" + alias).setDescripcion(descripcion);
        }
    }

    public void addFirmwareSonda(int numSerie, String versionFirmware) {
        for (Sonda sonda : htSondas.values()) {
            // Matches by serial number and stops at the first hit. If two stored probes share a
            // serial, which one is updated depends on map iteration order.
            if (sonda.getNumSerie() == numSerie) {
                sonda.setFirmware(versionFirmware);
                break;
            }
        }
    }

    public void addAjusteSonda(int numSerie, double slope, double offset) {
        for (Sonda sonda : htSondas.values()) {
            if (sonda.getNumSerie() == numSerie) {
                // Only the temperature slope and offset change. The humidity values are updated
                // only by addCalibracionSonda.
                sonda.setTemSlope(slope);
                sonda.setTemOffset(offset);
                break;
            }
        }
    }

    public void addCertificacionesSonda(List<Certificacion> certificaciones) {
        // Set before the loop, so an empty list still marks the details as valid.
        this.detallesSondasValidos = true;
        for (Certificacion cert : certificaciones) {
            for (Sonda s : htSondas.values()) {
                // There is no break here, unlike addFirmwareSonda. Every stored probe with this
                // serial receives the certification.
                if (s.getNumSerie() == cert.getNumSerie()) {
                    s.getCertificaciones().add(cert);
                }
            }
        }
    }

    public void addFirmwareSondas(List<Sonda> sondas) {
        for (Sonda sonda : sondas) {
            // A probe with an empty alias is matched by serial number instead, and all stored
            // probes with that serial get the firmware.
            if (sonda.getAlias().length() > 0) {
                if (htSondas.containsKey(sonda.getAlias())) {
                    htSondas.get(sonda.getAlias()).setFirmware(sonda.getFirmware());
                }
            } else {
                for (Sonda htSonda : htSondas.values()) {
                    if (htSonda.getNumSerie() == sonda.getNumSerie()) {
                        htSonda.setFirmware(sonda.getFirmware());
                    }
                }
            }
        }
    }

    public void addCalibracionSonda(Sonda sonda) {
        // Copies all four calibration values from the argument onto the stored probe with the same
        // alias.
        if (htSondas.containsKey(sonda.getAlias())) {
            htSondas.get(sonda.getAlias()).setTemSlope(sonda.getTemSlope());
            htSondas.get(sonda.getAlias()).setTemOffset(sonda.getTemOffset());
            htSondas.get(sonda.getAlias()).setHumSlope(sonda.getHumSlope());
            htSondas.get(sonda.getAlias()).setHumOffset(sonda.getHumOffset());
        }
    }

    /**
     * Applies a full reading. Known aliases get new temperature and humidity values, and unknown
     * aliases are stored as the given object. Stored probes missing from the reading are
     * invalidated but kept. For example, with 1, 2 and 3 stored and a reading of 1 and 4: 1 is
     * updated, 4 is added, and 2 and 3 are invalidated.
     */
    public void addEstadoActual(List<Sonda> sondas) {
        List<String> aliasList = new ArrayList<String>();
        for (Sonda sonda : sondas) {
            aliasList.add(sonda.getAlias());
            if (htSondas.containsKey(sonda.getAlias())) {
                htSondas.get(sonda.getAlias()).setTemperatura(sonda.getTemperatura());
                htSondas.get(sonda.getAlias()).setHumedad(sonda.getHumedad());
            } else {
                htSondas.put(sonda.getAlias(), sonda);
            }
        }
        for (String alias : htSondas.keySet()) {
            if (!aliasList.contains(alias)) {
                htSondas.get(alias).invalidaTemperatura();
            }
        }
    }

    public void clearSondas() {
        htSondas.clear();
    }

    public List<Sonda> getSondas() {
        // Works on a snapshot of the values. The new ArrayList lets callers change the returned
        // list without touching the map, but the Sonda objects in it are shared.
        Sonda[] sondasArray = htSondas.values().toArray(new Sonda[htSondas.size()]);
        Arrays.sort(sondasArray, sondasComparator);
        return new ArrayList<Sonda>(Arrays.asList(sondasArray));
    }

    public List<String> getListaAlias() {
        List<String> listaAlias = new LinkedList<String>();
        List<Sonda> sondas = getSondas();
        // The result follows the comparator order from getSondas, for example "1", "2", "10", then
        // any non-numeric aliases.
        for (int i = 0; i < getSondas().size(); i++) {
            Sonda sonda = sondas.get(i);
            listaAlias.add(sonda.getAlias());
        }
        return listaAlias;
    }

    public List<String> getListaAliasActivos() {
        List<String> listaAlias = new LinkedList<String>();
        List<Sonda> sondas = getSondas();
        for (int i = 0; i < getSondas().size(); i++) {
            Sonda sonda = sondas.get(i);
            if (sonda.isTempValida()) {
                listaAlias.add(sonda.getAlias());
            }
        }
        return listaAlias;
    }

    /**
     * Maps each alias with a valid temperature to the label "Sonda " plus that alias. The
     * LinkedHashMap keeps the sorted probe order.
     */
    public Map<String, String> getMapAliasActivos() {
        Map<String, String> mapAlias = new LinkedHashMap<String, String>();
        List<Sonda> sondas = getSondas();
        for (int i = 0; i < getSondas().size(); i++) {
            Sonda sonda = sondas.get(i);
            if (sonda.isTempValida()) {
                mapAlias.put(sonda.getAlias(), "Sonda " + sonda.getAlias());
            }
        }
        return mapAlias;
    }

    /**
     * Unlike addEstadoActual, this neither inserts new aliases nor invalidates missing ones. It
     * only overwrites serial number, temperature and mean temperature on existing entries.
     */
    public void updateSondas(List<Sonda> sondas) {
        for (Sonda sonda : sondas) {
            Sonda sondaToUpdate = getSonda(sonda.getAlias());
            if (sondaToUpdate != null) {
                sondaToUpdate.setNumSerie(sonda.getNumSerie());
                sondaToUpdate.setTemperatura(sonda.getTemperatura());
                sondaToUpdate.setTemperaturaMedia(sonda.getTemperaturaMedia());
            }
        }
    }

    public Sonda getSonda(String alias) {
        // Returns null for an unknown alias. ConcurrentHashMap rejects a null key, so a null alias
        // throws NullPointerException.
        return htSondas.containsKey(alias) ? htSondas.get(alias) : null;
    }

    public boolean isUbicacionValida() {
        return ubicacionValida;
    }

    public boolean isDetallesSondasValidos() {
        return detallesSondasValidos;
    }

    public void setUbicacionValida(boolean ubicacionValida) {
        this.ubicacionValida = ubicacionValida;
    }

    public void setDetallesSondasValidos(boolean detallesSondasValidos) {
        this.detallesSondasValidos = detallesSondasValidos;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public byte getEstadoPuerta() {
        return estadoPuerta;
    }

    public void setEstadoPuerta(byte estadoPuerta) {
        this.estadoPuerta = estadoPuerta;
    }

    public byte getEstadoMotorFrio() {
        return estadoMotorFrio;
    }

    public void setEstadoMotorFrio(byte estadoMotorFrio) {
        this.estadoMotorFrio = estadoMotorFrio;
    }

    public byte getAlarmaPuertaArmada() {
        return alarmaPuertaArmada;
    }

    public void setAlarmaPuertaArmada(byte alarmaPuertaArmada) {
        if (alarmaPuertaArmada != -1) {
            this.alarmaPuertaArmada = alarmaPuertaArmada;
        }
    }

    public byte getAlarmaPuertaDisparada() {
        return alarmaPuertaDisparada;
    }

    public void setAlarmaPuertaDisparada(byte alarmaPuertaDisparada) {
        if (alarmaPuertaDisparada != -1) {
            this.alarmaPuertaDisparada = alarmaPuertaDisparada;
        }
    }

    @Override
    public String toString() {
        return "TermotelStatus{" +
                "numSerie=" + numSerie +
                ", firmware=" + firmware +
                ", matricula='" + matricula + '\'' +
                ", dispositivoEnlazado='" + dispositivoEnlazado + '\'' +
                ", fecha=" + fecha +
                ", htSondas=" + htSondas +
                '}';
    }
}
