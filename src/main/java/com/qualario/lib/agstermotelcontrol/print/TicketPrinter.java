/*
 * Prints a temperature ticket on a Bluetooth printer and reports progress to an
 * OnTicketPrinterListener. print builds a TicketReport, then connects to the cached MAC or starts
 * a scan if none is cached. onFound connects to a device with a known name prefix, and
 * initConnectionPrinter connects to a device the caller picks. On connection the MAC is cached and
 * the report is sent. WaitPrint then closes the link after a delay and reports success. The last
 * print arguments also stay in static fields shared by all instances.
 */
package com.qualario.lib.agstermotelcontrol.print;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.bluetooth.BlueManagerListener;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.connection.BluePrinterConnection;
import com.qualario.lib.agstermotelcontrol.model.Device;
import com.qualario.lib.agstermotelcontrol.report.TicketReport;
import com.qualario.lib.agstermotelcontrol.report.Translator;

import java.util.Date;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

public class TicketPrinter implements BlueManagerListener, BluePrinterConnection.BluePrinterListener {
    /**
     * Set true only when a connection had to rebuild its report from the static copies;
     * onDisconnected then presses back on the activity.
     */
    static boolean conectado=false;

    /**
     * Matched by prefix, so a name such as "MTP58A_1234" matches the second entry.
     */
    private static final String[] PrinterNames = {
            "SP-MP320",
            "MTP58A_",
            "BlueTooth Printer"
    };

    private Context mContext;

    private BluetoothDevice bluetoothDevice = null;

    private BluePrinterConnection bluePrinterConnection = null;

    /**
     * Allows one fallback scan after a connection error; only print resets it.
     */
    private boolean retry = true;
    private String extraData = "";

    private OnTicketPrinterListener listener = null;
    private Translator translator;

    private Activity activity;

    private BlueManager blueManager;
    private ITicketPrinterCache cache;

    private TicketReport ticketReport;

    /**
     * Applied whenever a report is built, so a change after print reaches only reports built
     * later.
     */
    private boolean mediumValues = false;

    public interface OnTicketPrinterListener {
        void onTicketPrinterConnecting(TicketPrinter ticketPrinter);

        void onTicketPrinterScanStarted(TicketPrinter ticketPrinter);

        void onTicketPrinterScanFinished(TicketPrinter ticketPrinter);

        void onTicketPrintedError(TicketPrinter ticketPrinter);

        void onTicketPrintedSuccess(TicketPrinter ticketPrinter);
    }

    public TicketPrinter(Activity activity, ITicketPrinterCache cache) {
        this.activity = activity;
        this.cache = cache;
        blueManager = new BlueManager(activity);
        // Scan callbacks arrive here only after register(), which each path calls before
        // startScan.
        blueManager.setListener(this);
    }

    public OnTicketPrinterListener getListener() {
        return listener;
    }

    public void setListener(OnTicketPrinterListener listener) {
        this.listener = listener;
    }

    /**
     * Static copies of the last print arguments, shared across instances, so
     * onBluePrinterConnected can rebuild a report on an instance that never called print.
     */
    static Date start, end;
    static DescargaTemperaturas data;
    static TermotelStatus status;
    static int filter;
    static List<String> aliasList;
    static boolean includeSummary;

    public void print(Date start, Date end, TermotelStatus status, DescargaTemperaturas data, int filter, List<String> aliasList,boolean includeSummary) {
        retry = true;
        // Clearing the found device keeps a device from an earlier run from hiding the error when
        // this run's scan finds nothing.
        bluetoothDevice = null;

        ticketReport = new TicketReport( new TicketTranslator(activity),start, end, status, data, aliasList, includeSummary);
        this.start = start;
        this.end = end;
        this.data = data;
        this.status = status;
        this.filter = filter;
        this.includeSummary = includeSummary;
        this.aliasList = aliasList;

        ticketReport.setFilter(filter);

        ticketReport.setMediumValues(mediumValues);

        String lastMac = cache.getLastConnectedMac();
        // A cached MAC skips the scan and connects directly; only the connecting callback fires on
        // this path.
        if (lastMac.length() > 0) {
            if (listener != null) {
                listener.onTicketPrinterConnecting(this);
            }
            bluePrinterConnection = new BluePrinterConnection(blueManager);
            bluePrinterConnection.setListener(this);
            bluePrinterConnection.connect(lastMac);
        } else {
            blueManager.register();
            blueManager.startScan();
        }
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isMediumValues() {
        return mediumValues;
    }

    public void setMediumValues(boolean mediumValues) {
        this.mediumValues = mediumValues;
    }

    @Override
    public void onEnabled() {

    }

    @Override
    public void onDisabled() {

    }

    public void initConnectionPrinter(Device selectedDevice) {
        // Stops and unregisters the scan first so no further onFound can open a second connection.
        blueManager.stopScan();
        blueManager.unregister();
        bluePrinterConnection = new BluePrinterConnection(blueManager);
        bluePrinterConnection.setListener(this);
        bluePrinterConnection.connect(selectedDevice.getAddress());
    }

    @Override
    public void onConnected(BlueConnection connection) {

    }

    @Override
    public void onScanStarted() {
        LogHelper.d("onScanStarted");
        if (listener != null) {
            listener.onTicketPrinterScanStarted(this);
        }
    }

    @Override
    public void onScanFinished() {
        LogHelper.d("onScanFinished");

        // The scan is torn down here too, so a later scan needs register() again.
        blueManager.stopScan();
        blueManager.unregister();

        // Si el scan termina sin haber encontrado impresora se notifica el error
        if (listener != null) {
            listener.onTicketPrinterScanFinished(this);
            // bluetoothDevice is set only in onFound on a name match, so null means no printer was
            // found.
            if (bluetoothDevice == null) {
                listener.onTicketPrintedError(this);
            }
        }
    }

    @Override
    public void onFound(BluetoothDevice device) {
        LogHelper.d("onFound " + device.getName() + " " + device.getAddress());
        if (device != null) {
            if (device.getName() != null) {
                for (String printerName : PrinterNames) {
                    // Stops the scan before connecting so scan callbacks do not overlap the
                    // connection.
                    if (device.getName().startsWith(printerName)) {

                        blueManager.stopScan();
                        blueManager.unregister();

                        bluetoothDevice = device;
                        bluePrinterConnection = new BluePrinterConnection(blueManager);
                        bluePrinterConnection.setListener(this);
                        bluePrinterConnection.connect(device.getAddress());
                    }
                }
            }
        }
    }

    @Override
    public void onBluePrinterConnected() {
        LogHelper.d("onBluePrinterConnected");
        try {
            // Blocks the calling thread for one second before the MAC is cached and the report is
            // sent.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Caching the address sends the next print straight to this printer.
        cache.setLastConnectedMac(bluePrinterConnection.getAddress());

        // ticketReport is null only when print was never called on this instance, e.g. after
        // initConnectionPrinter alone; the report is then built from the static copies.
        if(ticketReport==null){
            conectado=true;
            ticketReport = new TicketReport(new TicketTranslator(activity), start, end, status, data, aliasList, includeSummary);
            ticketReport.setFilter(filter);
            ticketReport.setMediumValues(mediumValues);
        }else{
            conectado=false;
        }

        // Verificamos si hay algo que imprimir
        String cmd = ticketReport.getRaw();
        // An empty report sends nothing, but WaitPrint still runs and success is still reported.
        if (cmd.length() > 0) {
            bluePrinterConnection.send(cmd);
        }

        new WaitPrint(this).execute();
    }

    @Override
    public synchronized void onBluePrinterError() {
        // Synchronized with onDisconnected on this instance. The first error, e.g. an unreachable
        // cached printer, falls back to a scan; a second error in the same run goes to the
        // listener.
        if (retry) {
            retry = false;

            blueManager.register();
            blueManager.startScan();
        } else {
            if (listener != null) {
                listener.onTicketPrintedError(this);
            }
        }
    }

    @Override
    public synchronized void onDisconnected() {
        // Posts the back press to the UI thread with no delay, since this callback may arrive on
        // another thread.
        if (conectado) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 0L);
        }
    }

    /**
     * Replaces six fixed report keys with string resources; any other text is returned unchanged.
     */
    private class TicketTranslator implements Translator {
        private Context context;

        public TicketTranslator(Context context){
            this.context = context;
        }

        @Override
        public String translate(String text) {
            switch (text) {
                case "plate":
                    text = context.getString(R.string.txt_plate);
                    break;
                case "thermograph":
                    text = context.getString(R.string.txt_thermograph);
                    break;
                case "from":
                    text = context.getString(R.string.txt_from);
                    break;
                case "to":
                    text = context.getString(R.string.txt_to);
                    break;
                case "date":
                    text = context.getString(R.string.txt_date);
                    break;
                case "time":
                    text = context.getString(R.string.txt_time);
                    break;
                default:
                    break;
            }
            return text;
        }
    }

    /**
     * Static nested class holding an explicit reference. doInBackground sleeps six seconds on a
     * worker thread and then closes the connection. onPostExecute runs on the UI thread after the
     * close and notifies the listener.
     */
    private static class WaitPrint extends AsyncTask<Void, Void, Void> {
        private TicketPrinter ticketPrinter;

        public WaitPrint(TicketPrinter ticketPrinter) {
            this.ticketPrinter = ticketPrinter;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Esperamos 6 segundos a que termine la impresion antes de cerrar
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ticketPrinter.bluePrinterConnection.close();

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Ya acabó vamos a notificar
            if (ticketPrinter.listener != null) {
                ticketPrinter.listener.onTicketPrintedSuccess(ticketPrinter);
            }
        }
    }
}
