/*
 * Lets the user pick a Bluetooth printer and start a printer connection through TicketPrinter,
 * reporting progress to the host activity. BlueManager, created with each view, scans, and onFound
 * adds only devices whose names pass a printer filter to the adapter. connect hands selectedDevice
 * to TicketPrinter and arms a 30-second timer. If the fragment is still attached when that timer
 * fires, it shows a failure toast, ends the host's connecting state and goes back 3 seconds later.
 * A TermotelStatus given through setStatusToPrint is kept in status, and onConnected stores the
 * selected device's name and MAC through DevicesPreferences.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.bluetooth.BlueManagerListener;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.model.Device;
import com.qualario.lib.agstermotelcontrol.preferences.DevicesPreferences;
import com.qualario.lib.agstermotelcontrol.preferences.PrinterPreferences;
import com.qualario.lib.agstermotelcontrol.print.TicketPrinter;
import com.wang.avi.AVLoadingIndicatorView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DevicesFragmentPrinter extends Fragment implements BlueManagerListener, TermotelConnectionListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the timeout in connect uses it as
     * its test of whether the fragment is still attached.
     */
    private OnFragmentInteractionListener listener;

    @Bean
    DevicesAdapterPrinter adapter;

    @ViewById
    ListView lvAvailableDevices;

    @ViewById
    AVLoadingIndicatorView livIndicator;

    @ViewById
    LinearLayout llContainer;
    @ViewById
    LinearLayout llEnableBlue;
    @ViewById
    LinearLayout llNotSupportedBlue;
    @ViewById
    LinearLayout llLastConnected;
    @ViewById
    TextView tvLastConnected;

    /**
     * Printer used by connect(); while null, connect only tells the host that connecting started.
     */
    private Device selectedDevice = null;
    /**
     * Built only when a device name was saved; null otherwise, so every use checks it.
     */
    private DeviceItemScanView lastDeviceConnected = null;

    private BlueManager blueManager;
    private TermotelConnection termotelConnection;
    /**
     * Status given through setStatusToPrint; connect replaces a null value with a new
     * TermotelStatus.
     */
    private TermotelStatus status;
    /**
     * Created with each view in onCreateView; both connect methods open the printer connection
     * through it, so neither may run before a view exists.
     */
    private TicketPrinter ticketPrinter;

    @Click(resName = "bEnableBlue")
    void clickEnableBlue() {
        blueManager.enable();
    }

    @AfterViews
    void afterViews() {
        checkBluetooth();

        lvAvailableDevices.setAdapter(adapter);
        adapter.setListener(new DevicesAdapterPrinter.DevicesAdapterListenerPrinter() {
            @Override
            public void onDeviceSelected(Device device) {
                // Unmarks the last-connected row so it and the list pick are not both shown as
                // selected.
                if (lastDeviceConnected != null) {
                    lastDeviceConnected.setSelected(false);
                }
                selectedDevice = device;
                if (listener != null) {
                    listener.onDeviceSelected(device);
                }
            }
        });

        tvLastConnected.setVisibility(View.GONE);
        llLastConnected.setVisibility(View.GONE);
        if (getActivity() != null) {
           final DevicesPreferences devicesPreferences = new DevicesPreferences(getActivity());
            // A non-empty saved name is the sign that a device was stored, since onConnected
            // writes the name and MAC together.
            if (!devicesPreferences.getNameLastConnected().isEmpty()) {
                lastDeviceConnected = DeviceItemScanView_.build(getActivity());
                lastDeviceConnected.setNameMac(devicesPreferences.getNameLastConnected(), devicesPreferences.getMacLastConnected());
                llLastConnected.addView(lastDeviceConnected);
                // Both stay GONE even when a device was saved, so the row is built and wired but
                // not displayed.
                tvLastConnected.setVisibility(View.GONE);
                llLastConnected.setVisibility(View.GONE);

                lastDeviceConnected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read from preferences at click time; Device takes the address first,
                        // then the name.
                        selectedDevice = new Device(devicesPreferences.getMacLastConnected(),
                                devicesPreferences.getNameLastConnected());
                        if (adapter != null) {
                            // Clears the list's selection so the list and this row are not both
                            // marked.
                            adapter.clearSelection();
                        }
                        lastDeviceConnected.setSelected(true);
                        if (listener != null) {
                            listener.onDeviceSelected(
                                    new Device(devicesPreferences.getMacLastConnected(),
                                    devicesPreferences.getNameLastConnected()));
                        }
                    }
                });

            }
        }
    }

    public DevicesFragmentPrinter() {
        // Required empty public constructor
    }

    public static DevicesFragmentPrinter newInstance() {
        DevicesFragmentPrinter fragment = new DevicesFragmentPrinter();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices_printer, container, false);


        // TicketPrinter gets its own PrinterPreferences alongside the device list.
        ticketPrinter = new TicketPrinter(getActivity(), new PrinterPreferences(getActivity()));
        ticketPrinter.setListener(ticketPrinter.getListener());

        // Registered with each new view and unregistered with that view in onDestroyView.
        blueManager = new BlueManager(getActivity());
        blueManager.setListener(this);
        blueManager.register();


        return view;
    }

    @Override
    public void onDestroyView() {
        blueManager.unregister();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The host must implement the listener; any other host makes attaching fail with a
            // RuntimeException.
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            // Older platform versions call only this overload, so it repeats the same host check.
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEnabled() {
        // Both state changes re-run checkBluetooth, so the visible panel follows Bluetooth being
        // turned on or off.
        checkBluetooth();
    }

    @Override
    public void onDisabled() {
        checkBluetooth();
    }

    @Override
    public void onConnected(BlueConnection blueConnection) {

    }

    @UiThread
    @Override
    public void onScanStarted() {
        // @UiThread posts this to the main thread because it changes livIndicator.
        if (listener != null) listener.onScanStarted();

        livIndicator.setVisibility(View.VISIBLE);
    }

    @UiThread
    @Override
    public void onScanFinished() {
        if (listener != null) listener.onScanFinished();

        livIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFound(BluetoothDevice bluetoothDevice) {
        // getName() returns null for a device whose name is not known; the resulting
        // NullPointerException is caught and logged, so such devices are skipped too.
        try {
            // Only list printers: skip unnamed devices and thermostat devices
            if (!bluetoothDevice.getName().contains("AGS") && !bluetoothDevice.getName().contains("C+TSP") && !bluetoothDevice.getName().isEmpty()
                    && bluetoothDevice.getName().length() != 0 && !bluetoothDevice.getName().contains("Conecta+")
                    && !bluetoothDevice.getName().contains("STi")) {
                // Example: a name such as "PRN-58" contains none of the excluded markers and is
                // added; "AGS 12", "C+TSP 3" or "" is dropped.
                adapter.addDevice(new Device(bluetoothDevice.getAddress(), bluetoothDevice.getName()));
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable throwable) {
                Log.d("ContentValues", "onFound: " + throwable);
        }
    }

    public void searchDevices() {
        // Drops the previous scan's results so the list shows only devices found by this scan.
        adapter.clear();
        blueManager.startScan();
    }

    @UiThread
    public void connect() {
        // The scan spinner is hidden as soon as a connect is requested.
        livIndicator.setVisibility(View.INVISIBLE);
        // Unlike the thermostat picker, the host is told that connecting started even when no
        // device is selected.
        if (listener != null) listener.onConnectingStarted();
        if (selectedDevice != null) {

            // status ends up as the value set earlier through setStatusToPrint, or a new
            // TermotelStatus when none was set.
            if (getStatus() == null) status = new TermotelStatus();
            status = getStatus();

            // The printer connection is opened through TicketPrinter rather than through
            // termotelConnection.
            ticketPrinter.initConnectionPrinter(selectedDevice);

            Context finalContext = null;
            // getActivity() is null after detach; the exception is caught and leaves finalContext
            // null, so no timer is armed.
            try {
                finalContext = getActivity().getBaseContext();
            } catch (Throwable throwable) {
            }
            if (finalContext != null) {
                // connect runs on the main thread through @UiThread, so this Handler posts its
                // Runnable back to the main thread.
                Handler mHandler = new Handler();
                final Context finalContext1 = finalContext;

                if (finalContext1 != null) {
                    // If still attached after the timeout, report the failure and go back
                    mHandler.postDelayed(new Runnable() {
                        // This Runnable is held only by the local Handler, so nothing else removes
                        // it; when it runs, a non-null listener is the only condition for
                        // reporting failure.
                        public void run() {
                            if (listener != null){
                                Toast.makeText(finalContext1, "No se ha podido establecer conexión", Toast.LENGTH_LONG).show();
                                // Ends the host's connecting state before the delayed back
                                // navigation.
                                listener.onConnectingFinished();
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Skipped if the fragment detached during those 3 s.
                                        if (getActivity() != null) getActivity().onBackPressed();
                                    }
                                }, 3000);
                            }
                        }
                    }, 30000);
                }
            }
        }
    }

    private TermotelStatus getStatus() {
        return status;
    }

    @Background
    void backConnect(String mac) {
        if (termotelConnection != null) {
            // termotelConnection is not assigned anywhere in this fragment, so this call only runs
            // when that field is non-null.
            termotelConnection.connect(mac);
        }
    }

    void backConnectPrinter(String mac) {
        // Same as backConnect but without @Background, so it runs on the caller's thread.
        if (termotelConnection != null) {
            termotelConnection.connect(mac);
        }
    }

    public void cancel() {
        // Closes termotelConnection on a background thread when one exists; ticketPrinter is not
        // referenced here.
        backDisconnect();
    }

    @UiThread
    public void checkBluetooth() {
        // Exactly one panel ends up visible: the device list when Bluetooth is supported and on,
        // the enable prompt when supported but off, the not-supported notice otherwise.
        if (blueManager.isSupported()) {
            if (blueManager.isEnabled()) {
                llContainer.setVisibility(View.VISIBLE);
                llEnableBlue.setVisibility(View.GONE);
                llNotSupportedBlue.setVisibility(View.GONE);
            } else {
                llContainer.setVisibility(View.GONE);
                llEnableBlue.setVisibility(View.VISIBLE);
                llNotSupportedBlue.setVisibility(View.GONE);
            }
        } else {
            llContainer.setVisibility(View.GONE);
            llEnableBlue.setVisibility(View.GONE);
            llNotSupportedBlue.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void connect(String name, String mac, String data) {
        // Opens the given name and MAC without checking for a selection; selectedDevice is not
        // changed.
        livIndicator.setVisibility(View.INVISIBLE);
        if (listener != null) listener.onConnectingStarted();

        // A printer connects through TicketPrinter, as in connect(); termotelConnection is only
        // assigned in the thermostat picker.
        ticketPrinter.initConnectionPrinter(new Device(mac, name));
    }

    @Override
    public void onConnected() {
        LogHelper.d(" connected");
        // Only onConnectingFinished reaches the host; onDeviceConnected is not called here.
        if (listener != null) listener.onConnectingFinished();
        // The device is saved only with a host attached, an activity present and a device
        // selected, through the same DevicesPreferences setters the thermostat picker uses.
        if (listener != null) {
            if (getActivity() != null) {
                if (selectedDevice != null) {
                    if (lastDeviceConnected != null) {
                        lastDeviceConnected.setNameMac(selectedDevice.getName(), selectedDevice.getAddress());
                    }
                    DevicesPreferences devicesPreferences = new DevicesPreferences(getActivity());
                    devicesPreferences.setNameLastConnected(selectedDevice.getName());
                    devicesPreferences.setMacLastConnected(selectedDevice.getAddress());
                }
            }
        }
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
        LogHelper.d("respuesta = " + respuesta);
    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {
        // A failed connect and a later disconnect both reach the host as onConnectingFinished
        // followed by onConnectionError.
        if (listener != null) listener.onConnectingFinished();
        if (listener != null) listener.onConnectionError(termotelConnection);
    }

    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {
        if (listener != null) listener.onConnectingFinished();
        if (listener != null) listener.onConnectionError(termotelConnection);
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {

    }

    @Background
    void backDisconnect() {
        // With no connection created, there is nothing to close.
        if (termotelConnection != null) {
            termotelConnection.close();
        }
    }

    /**
     * Callbacks the host activity must implement; onAttach rejects any host that does not.
     */
    public interface OnFragmentInteractionListener {
        void onScanStarted();
        void onScanFinished();
        void onConnectingStarted();
        void onConnectingFinished();
        void onConnectionError(TermotelConnection termotelConnection);
        void onDeviceConnected(TermotelConnection termotelConnection);
        void onDeviceSelected(Device device);
    }

    public void setStatusToPrint (TermotelStatus status) {
        // Stores the status connect keeps; when nothing was set before connect, connect stores a
        // fresh TermotelStatus instead.
        this.status = status;
    }
}
