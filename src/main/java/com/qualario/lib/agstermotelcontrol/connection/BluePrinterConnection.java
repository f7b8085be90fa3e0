package com.qualario.lib.agstermotelcontrol.connection;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueConnectionReceiver;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.util.LogHelper;

import java.nio.charset.Charset;

/**
 * Conexion Bluetooth con la impresora bluetooth
 */
public class BluePrinterConnection {
    private BlueManager blueManager;
    private BlueConnection blueConnection = null;
    private String address = "";
    private BluePrinterListener listener = null;

    /**
     * Serial Port Profile UUID, the standard RFCOMM service identifier for serial-over-Bluetooth
     * devices such as printers.
     */
    private static final String uuid = "00001101-0000-1000-8000-00805f9b34fb";
    private final BlueConnectionReceiver blueConnectionReceiver = new BlueConnectionReceiver() {
        @Override
        public void onConnected(BlueConnection blueConn) {
            LogHelper.d("BlueConnectionReceiver.onConnected");
            // The connection is only kept once the link is up, so send and close do nothing until
            // this callback has run.
            blueConnection = blueConn;
            if (listener != null) listener.onBluePrinterConnected();
        }

        @Override
        public void onReceive(BlueConnection blueConnection, byte[] data) {
            // Incoming data from the printer is logged by length and otherwise discarded.
            LogHelper.d("BlueConnectionReceiver.onReceive data = " + data.length);
        }

        @Override
        public void onConnectingError(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onConnectingError");
            if (listener != null) listener.onBluePrinterError();
        }

        @Override
        public void onDisconnected(BlueConnection blueConnection) {
            LogHelper.d("BlueConnectionReceiver.onDisconnected");
            if (listener != null) listener.onDisconnected();
        }
    };

    /**
     * Constructor
     * @param blueManager BlueManager
     */
    public BluePrinterConnection(BlueManager blueManager) {
        this.blueManager = blueManager;
    }

    /**
     * Establece el listener que sera avisado de eventos en la conexion
     * con la impresora bluetooth
     * @param l BluePrinterListener
     */
    public void setListener(BluePrinterListener l) {
        listener = l;
    }

    /**
     * Conecta con la impresora con la direccion pasada
     * @param address Direccion MAC de la impresora bluetooth
     */
    public void connect(String address) {
        // The address is stored before connecting, so getAddress returns it even if the connection
        // later fails.
        this.address = address;
        blueManager.enable();
        // Connecting is asynchronous; the outcome arrives through blueConnectionReceiver, not as a
        // return value.
        blueManager.connect(address, uuid, null, blueConnectionReceiver);
    }

    /**
     * Cierra la conexion con la impresora bluetooth
     */
    public void close() {
        // Before onConnected has fired there is no connection to close, so this is a no-op.
        if (blueConnection != null) {
            blueConnection.close();
        }
    }

    /**
     * Envia una trama de texto a la impresora bluetooth
     * @param text Trama de texto
     */
    public void send(String text) {
        // Text sent before the connection is established is silently dropped.
        if (blueConnection != null) {
            // The whole string is encoded as UTF-8 with no framing or terminator added.
            blueConnection.send(text.getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * Interface para recibir eventos en la conexion con la impresora bluetooth
     */
    public interface BluePrinterListener {
        void onBluePrinterConnected();

        void onBluePrinterError();

        void onDisconnected();
    }

    /**
     * Obtiene la direccion MAC de la impresora bluetooth a la que se esta conectado.
     * @return Direccion MAC de la impresora bluetooth
     */
    public String getAddress() {
        return address;
    }
}
