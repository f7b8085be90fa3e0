package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.model.Firmware;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Status command that fills the inherited termotelStatus with fixed values when it is built: a
 * TermotelS device with serial 1, firmware, location, a certification that expires after two
 * years, door and cooling states, and two ST03 probes with their own certifications. exec calls
 * the inherited exec, then waits three seconds on a new thread and runs onCompleted. The device
 * callbacks are empty, and the complete flag is only passed to the superclass.
 */
public class FakeStatusComman extends StatusCommand {
    public FakeStatusComman(TermotelConnection connection, boolean complete) {
        super(connection, complete);
        // Both constructors call init after super, so they rely on the superclass having created
        // termotelStatus.
        init();
    }

    public FakeStatusComman(TermotelConnection connection) {
        super(connection);
        init();
    }

    private void init() {
        // The current date and the certification dates are taken when the object is built, not
        // when exec runs.
        termotelStatus.setFecha(new Date());
        termotelStatus.setModelo(TermotelStatus.Modelo.TermotelS);
        termotelStatus.setNumSerie(1);
        termotelStatus.setFirmware(new Firmware("2.0.52279", new Date()));
        termotelStatus.setUbicacion("1234-ABC");
        termotelStatus.setCertificado(true);
        termotelStatus.setFechaCertificacion(new Date());
        // expiration starts at the current moment, goes through addYears with 2, and is then used
        // as the expiry of the device and of both probe certifications.
        Date expiration = new Date();
        DateHelper.instance().addYears(expiration, 2);
        termotelStatus.setFechaExpiracion(expiration);
        termotelStatus.setIdCentroCertificador("04-OC-0001");
        termotelStatus.setNotifHabilitadas(false);
        termotelStatus.setDetallesSondasValidos(true);
        termotelStatus.setAlarmaPuertaArmada((byte)1);
        termotelStatus.setEstadoPuerta((byte)1);
        termotelStatus.setEstadoMotorFrio((byte)0);
        // The probe serials and aliases, 1 and 2, match the ones used by the readings in
        // FakeDownloadTemperaturesCommand.
        List<Sonda> sondas = new ArrayList<>();
        Sonda sonda = new Sonda();
        sonda.setTipo(0);
        sonda.setModelo(Sonda.Modelo.ST03);
        sonda.setNumSerie(1);
        sonda.setAlias("1");
        sonda.setFirmware("2.0.14150.64336");
        sonda.setTemperatura(25.18);
        sonda.setTemperaturaMedia(25.14);
        sondas.add(sonda);
        Sonda sonda2 = new Sonda();
        sonda2.setTipo(0);
        sonda2.setModelo(Sonda.Modelo.ST03);
        sonda2.setNumSerie(2);
        sonda2.setAlias("2");
        sonda2.setFirmware("2.0.14150.64336");
        sonda2.setTemperatura(25.26);
        sonda2.setTemperaturaMedia(25.22);
        sondas.add(sonda2);
        termotelStatus.addSondas(sondas);
        // One certification per probe, matched by the same serial numbers and sharing the device's
        // certifier id and expiry.
        List<Certificacion> certifications = new ArrayList<>();
        Certificacion c = new Certificacion();
        c.setNumSerie(1);
        c.setCertificado(true);
        c.setFechaCertificacion(new Date());
        c.setFechaExpiracion(expiration);
        c.setIdCentroCertificador("04-OC-0001");
        certifications.add(c);
        Certificacion c2 = new Certificacion();
        c2.setNumSerie(2);
        c2.setCertificado(true);
        c2.setFechaCertificacion(new Date());
        c2.setFechaExpiracion(expiration);
        c2.setIdCentroCertificador("04-OC-0001");
        certifications.add(c2);
        termotelStatus.addCertificacionesSonda(certifications);
    }

    @Override
    public void exec(Runnable onCompleted, GenericRunnable<Integer> onError) {
        super.exec(onCompleted, onError);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // onCompleted runs on the worker thread, and onError is never called from here.
                if (onCompleted != null) onCompleted.run();
            }
        }).start();
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {

    }

    @Override
    public void onConnectingError(TermotelConnection connection) {

    }

    @Override
    public void onDisconnected(TermotelConnection connection) {

    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }
}
