/*
 * Lets the user pick a Bluetooth device and open a thermostat connection to it, reporting each
 * stage to the host activity. BlueManager, created with each view, scans and feeds found devices
 * into the adapter's list. The saved last-connected device is offered as a separate row, and
 * picking from either source sets selectedDevice. connect picks a connection class from the device
 * name, initializes it with the caller's data, subscribes this fragment to it and opens it by MAC
 * on a background thread. The connection's callbacks reach the host through
 * OnFragmentInteractionListener, and onConnected stores the device's name and MAC for the next
 * time the view is built.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualario.agscontrols.bluetooth.BlueConnection;
import com.qualario.agscontrols.bluetooth.BlueManager;
import com.qualario.agscontrols.bluetooth.BlueManagerListener;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.connection.BlueTermotelConnection;
import com.qualario.lib.agstermotelcontrol.connection.BlueTermotelSConnection;
import com.qualario.lib.agstermotelcontrol.model.Device;
import com.qualario.lib.agstermotelcontrol.preferences.DevicesPreferences;
import com.wang.avi.AVLoadingIndicatorView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DevicesFragment extends Fragment implements BlueManagerListener, TermotelConnectionListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; every use checks for null so
     * callbacks arriving after detach are dropped.
     */
    private OnFragmentInteractionListener listener;

    @Bean
    DevicesAdapter adapter;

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
     * Device that connect(String) uses; null until the user picks a list row or the last-connected
     * row.
     */
    private Device selectedDevice = null;
    /**
     * Row for the saved last-connected device; stays null when nothing was saved at the time
     * afterViews ran, so every use checks it.
     */
    private DeviceItemView lastDeviceConnected = null;

    /**
     * Replaced with each new view in onCreateView; checkBluetooth dereferences it, so afterViews
     * relies on it being set there first.
     */
    private BlueManager blueManager;
    /**
     * Replaced on each connect; stays null until the first one, and until then cancel has nothing
     * to close.
     */
    private TermotelConnection termotelConnection;

    @Click(resName = "bEnableBlue")
    void clickEnableBlue() {
        // Only asks BlueManager to turn Bluetooth on; the panels switch when it reports back
        // through onEnabled.
        blueManager.enable();
    }

    @AfterViews
    void afterViews() {
        checkBluetooth();

        lvAvailableDevices.setAdapter(adapter);
        adapter.setListener(new DevicesAdapter.DevicesAdapterListener() {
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

        // Hidden by default and shown only when a device name was saved by an earlier onConnected.
        tvLastConnected.setVisibility(View.GONE);
        llLastConnected.setVisibility(View.GONE);
        if (getActivity() != null) {
           final DevicesPreferences devicesPreferences = new DevicesPreferences(getActivity());
            // A non-empty saved name is the sign that a device was stored, since onConnected
            // writes the name and MAC together.
            if (!devicesPreferences.getNameLastConnected().isEmpty()) {
                lastDeviceConnected = DeviceItemView_.build(getActivity());
                lastDeviceConnected.setNameMac(devicesPreferences.getNameLastConnected(), devicesPreferences.getMacLastConnected());
                llLastConnected.addView(lastDeviceConnected);
                tvLastConnected.setVisibility(View.VISIBLE);
                llLastConnected.setVisibility(View.VISIBLE);

                lastDeviceConnected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read from preferences at click time, so it reflects the latest values
                        // saved by onConnected; Device takes the address first, then the name.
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

    public DevicesFragment() {
        // Required empty public constructor
    }

    public static DevicesFragment newInstance() {
        DevicesFragment fragment = new DevicesFragment();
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
        View view = inflater.inflate(R.layout.fragment_devices, container, false);

        // The receiver is registered here with each new view and unregistered with that view in
        // onDestroyView.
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
        // Each found device is added and the adapter is told to redraw right away.
        adapter.addDevice(new Device(bluetoothDevice.getAddress(), bluetoothDevice.getName()));
        adapter.notifyDataSetChanged();
    }

    public void searchDevices() {
        // Drops the previous scan's results so the list shows only devices found by this scan.
        adapter.clear();
        blueManager.startScan();
    }

    /**
     * Nothing happens when no device is selected.
     */
    @UiThread
    public void connect(String data) {
        // The scan spinner is hidden as soon as a connect is requested.
        livIndicator.setVisibility(View.INVISIBLE);
        if (selectedDevice != null) {
            if (listener != null) listener.onConnectingStarted();
            // initConnection replaces termotelConnection, so the listener must be added after it
            // and before backConnect, or callbacks from the new connection would be missed.
            initConnection(selectedDevice.getName(), data);
            termotelConnection.addListener(this);
            // @Background runs the connect off the UI thread; the outcome comes back through
            // onConnected, onConnectingError or onDisconnected.
            backConnect(selectedDevice.getAddress());
        }
    }

    public void cancel() {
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
        // Same steps as connect(String) but with a caller-given name and MAC and no selection
        // check; selectedDevice is not changed.
        livIndicator.setVisibility(View.INVISIBLE);
        if (listener != null) listener.onConnectingStarted();

        initConnection(name, data);
        termotelConnection.addListener(this);
        backConnect(mac);
    }

    // The connection type is chosen from the device name
    private void initConnection(String name, String data) {
        // Example: a name such as "AB S 12" contains " S " and gets BlueTermotelSConnection, as
        // does any name containing "C+"; "ABS12" matches neither test and gets
        // BlueTermotelConnection.
        if (name.contains(" S ") || name.contains("C+")) {
            termotelConnection = new BlueTermotelSConnection(blueManager);
        } else {
            termotelConnection = new BlueTermotelConnection(blueManager);
        }
        // The data string is handed to the new connection before any connect call is made on it.
        termotelConnection.initialize(data);
    }

    @Override
    public void onConnected() {
        LogHelper.d(" connected");
        // The host hears onConnectingFinished first and then receives the open connection.
        if (listener != null) listener.onConnectingFinished();
        if (listener != null) listener.onDeviceConnected(termotelConnection);

        // The device is saved only while attached and when selectedDevice is set; the
        // last-connected row, if it exists, is relabelled to match.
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
        // Nothing is closed before the first connect has created a connection.
        if (termotelConnection != null) {
            termotelConnection.close();
        }
    }

    @Background
    void backConnect(String mac) {
        if (termotelConnection != null) {
            termotelConnection.connect(mac);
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
}
