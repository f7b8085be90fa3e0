package com.qualario.agstermotelsbasic;

import android.app.Activity;

import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermotelcontrol.fragment.DevicesFragmentPrinter;
import com.qualario.lib.agstermotelcontrol.fragment.DevicesFragmentPrinter_;
import com.qualario.lib.agstermotelcontrol.model.Device;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Lists the Bluetooth printers; picking one prints the pending ticket on it and the screen closes
 * when the printer disconnects.
 */
@EActivity(R.layout.activity_devices_scan_printer)
public class DevicesScanPrinterActivity extends Activity implements DevicesFragmentPrinter.OnFragmentInteractionListener {

    /**
     * Built in afterViews. That runs from onCreate, so the field is set before onResume.
     */
    private DevicesFragmentPrinter devicesFragmentPrinter;

    @AfterViews
    void afterViews() {
        devicesFragmentPrinter = DevicesFragmentPrinter_.builder().build();
        // replace drops any fragment already in flRoot. commit runs the change later on the main
        // loop.
        getFragmentManager().beginTransaction().replace(R.id.flRoot, devicesFragmentPrinter).commit();
    }

    /**
     * The fragment's view, and so its Bluetooth manager, exists once the activity has resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen scans again.
        devicesFragmentPrinter.searchDevices();
    }

    /**
     * The scan and connection callbacks are left empty. Only a pick acts.
     */
    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onConnectingStarted() {
    }

    @Override
    public void onConnectingFinished() {
    }

    @Override
    public void onConnectionError(TermotelConnection termotelConnection) {
    }

    @Override
    public void onDeviceConnected(TermotelConnection termotelConnection) {
    }

    @Override
    public void onDeviceSelected(Device device) {
        // Unlike MainActivity's device list, this connect takes no Bluetooth password.
        devicesFragmentPrinter.connect();
    }
}
