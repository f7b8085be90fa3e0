/*
 * Listens for unsolicited notification frames and merges them into a shared status object. exec
 * gives the base class no ok or error callbacks and keeps only a handler that receives the updated
 * status. Connection events and timeouts are ignored, and nothing here removes the listener, so
 * the instance reacts to every notification it receives.
 */
package com.qualario.lib.agstermlib.protocol.p40.command;

import com.qualario.lib.agstermlib.command.BaseCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermlib.protocol.p40.respuesta.NotificacionOnline;
import com.qualario.lib.agstermlib.util.GenericRunnable;

/**
 * Se encarga de recibir las notificaciones del terminal
 */
public class NotificationCommand extends BaseCommand {

    /**
     * The instance passed in is changed in place on each notification and then handed to the
     * handler, so the caller sees the updates through its own reference.
     */
    private TermotelStatus termotelStatus ;
    private GenericRunnable<TermotelStatus> onNotificationReceivedRunnable = null;

    public NotificationCommand(TermotelConnection termotelConnection, TermotelStatus termotelStatus) {
        super(termotelConnection);
        this.termotelStatus = termotelStatus;
    }

    /**
     * Lanza el comando
     */
    public void exec(GenericRunnable<TermotelStatus> onNotificationReceivedRunnable ) {
        // Both callbacks are null here, so any result goes through the handler stored next.
        super.exec(null, null);
        this.onNotificationReceivedRunnable = onNotificationReceivedRunnable;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {

    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {

    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        System.out.println("onRespuestaRecibida " + respuesta.getClass().getSimpleName() + " " + Trama.array2Hex(respuesta.getBytes()));

        // Other frame types are ignored.
        if ((respuesta instanceof NotificacionOnline)) {

            final NotificacionOnline notif = (NotificacionOnline) respuesta;

            termotelStatus.setFecha(notif.getFecha());
            termotelStatus.updateSondas(notif.getSondas());
            // Location and probe detail flags are set to invalid on every notification, whatever
            // values they had before.
            termotelStatus.setUbicacionValida(false);
            termotelStatus.setDetallesSondasValidos(false);
            termotelStatus.setNotification(true);

            // Door and cooling-unit fields change only when the frame carries I/O data; otherwise
            // the earlier values stay.
            if (notif.isDatosES()) {
                termotelStatus.setEstadoMotorFrio(notif.getEstadoMotorFrio());
                termotelStatus.setEstadoPuerta(notif.getEstadoPuerta());
                termotelStatus.setAlarmaPuertaArmada(notif.getAlarmaPuertaArmada());
                termotelStatus.setAlarmaPuertaDisparada(notif.getAlarmaPruertaDisparada());
            }

            // With no handler, the status is still updated, but no one is told.
            if (onNotificationReceivedRunnable != null) {
                onNotificationReceivedRunnable.run(termotelStatus);
            }
        }
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }


}
