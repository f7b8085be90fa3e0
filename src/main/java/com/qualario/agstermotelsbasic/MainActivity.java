/*
 * Runs one session with a recorder. initActivity builds every tab fragment and the tool bar
 * spinners once, then shows the device list; picking a device connects, and onDeviceConnected
 * keeps the connection, hands it to each fragment, enables the tabs and starts the periodic status
 * refresh. Each new status comes back through onStatusDataUpdated, which stores it, shares it with
 * the other tabs and rebuilds the validations device list. onDisconnected undoes all of this and
 * returns to scanning. Reports go through a parameters dialog, run on a background thread and open
 * as PDF, while a single centred loader overlays flRoot during any refresh.
 */
package com.qualario.agstermotelsbasic;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualario.agscontrols.control.AdvancedButtonBar;
import com.qualario.agscontrols.control.AdvancedRButton;
import com.qualario.agscontrols.control.AdvancedSpinner;
import com.qualario.agscontrols.data.GenericRunnable;
import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agstermotelsbasic.task.StatusUpdaterTask;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionListener;
import com.qualario.lib.agstermlib.connection.TermotelConnectionTerm;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.Trama;
import com.qualario.lib.agstermotelcontrol.component.DateTimePicker;
import com.qualario.lib.agstermotelcontrol.component.ReportParamsDialog;
import com.qualario.lib.agstermotelcontrol.fragment.DevicesFragment;
import com.qualario.lib.agstermotelcontrol.fragment.DevicesFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.IncidencesFragment;
import com.qualario.lib.agstermotelcontrol.fragment.IncidencesFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.ManagementFragment;
import com.qualario.lib.agstermotelcontrol.fragment.ManagementFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.MenuFragment;
import com.qualario.lib.agstermotelcontrol.fragment.MenuFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.StatusFragment;
import com.qualario.lib.agstermotelcontrol.fragment.StatusFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.TempHisFragment;
import com.qualario.lib.agstermotelcontrol.fragment.TempHisFragment_;
import com.qualario.lib.agstermotelcontrol.fragment.ValidationsFragment;
import com.qualario.lib.agstermotelcontrol.fragment.ValidationsFragment_;
import com.qualario.lib.agstermotelcontrol.model.Device;
import com.qualario.lib.agstermotelcontrol.preferences.MenuPreferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Hosts the screens: the device list until a recorder is connected, then its status, history,
 * incidences, validations, management and menu, with the action bar on top and each screen's
 * tool bar below.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends Activity implements StatusFragment.OnFragmentInteractionListener,
        TempHisFragment.OnFragmentInteractionListener, IncidencesFragment.OnFragmentInteractionListener,
        ValidationsFragment.OnFragmentInteractionListener, ManagementFragment.OnFragmentInteractionListener,
        DevicesFragment.OnFragmentInteractionListener, TermotelConnectionListener {

    /* Report modes: the positions of the history print spinner */
    private static final int REPORT_DETAIL = 1;
    private static final int REPORT_CHART = 2;
    private static final int REPORT_TICKET = 3;

    /**
     * Injected by AndroidAnnotations from the view whose id matches the field name; they are null
     * until the layout is set, so use them from initActivity on.
     */
    @ViewById
    FrameLayout flRoot;
    @ViewById
    AdvancedButtonBar actionBar, toolBar;
    @ViewById
    AdvancedRButton rbStatus, rbHistory, rbIncidences, rbValidations, rbManagement;
    @ViewById
    AdvancedRButton rbStatus0, rbStatus1, rbStatus2, rbRefreshStatus;
    @ViewById
    AdvancedRButton rbTempHis0, rbTempHis1, rbCalendarStartTempHis, rbCalendarEndTempHis, rbRefreshTempHis;
    @ViewById
    AdvancedRButton rbCalendarStartIncidHis, rbCalendarEndIncidHis;
    @ViewById
    AdvancedSpinner asPrintStatus, asPrintTempHis, asIncidenceType, asDeviceValidations, asTempType;
    @ViewById
    FrameLayout flEngineStatus, flDoorStatus;
    @ViewById
    AdvancedRButton rbEngineStatus, rbDoorStatus;
    @ViewById
    LinearLayout llStatusBar;

    @org.androidannotations.annotations.App
    App app;

    /**
     * Built once in initActivity and reused on every tab switch, so their dates, connection and
     * status survive switching.
     */
    private DevicesFragment devicesFragment;
    private StatusFragment statusFragment;
    private TempHisFragment tempHisFragment;
    private IncidencesFragment incidencesFragment;
    private ValidationsFragment validationsFragment;
    private ManagementFragment managementFragment;
    private MenuFragment menuFragment;

    /**
     * Null while no recorder is connected; Back, onResume and the validation serial choice test it
     * to tell the device-list state apart.
     */
    private TermotelConnection connection = null;
    /**
     * Last status from the status tab; null until the first update and after a disconnect, and the
     * print actions do nothing while it is null.
     */
    private TermotelStatus status = null;
    private StatusUpdaterTask statusUpdaterTask = new StatusUpdaterTask();
    /**
     * Serial numbers of the recorder and its probes, in the order of the validations spinner.
     */
    private int[] validationSerials = new int[0];
    /**
     * The one overlay spinner shared by every screen's refresh callbacks.
     */
    private ProgressBar loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the layout, inflated later, uses the chosen language.
        App.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initActivity() {
        devicesFragment = DevicesFragment_.builder().build();
        statusFragment = StatusFragment_.builder().build();
        tempHisFragment = TempHisFragment_.builder().build();
        incidencesFragment = IncidencesFragment_.builder().build();
        validationsFragment = ValidationsFragment_.builder().build();
        managementFragment = ManagementFragment_.builder().build();
        menuFragment = MenuFragment_.builder().build();

        statusFragment.setActivityRoot(flRoot);
        tempHisFragment.setActivityRoot(flRoot);
        managementFragment.setActivityRoot(flRoot);

        // Added after the layout's own children, so the FrameLayout draws it above them, centred.
        loader = new ProgressBar(this);
        loader.setIndeterminate(true);
        loader.setVisibility(View.GONE);
        flRoot.addView(loader, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        asPrintStatus.setData(getResources().getStringArray(R.array.list_print_status));
        asPrintStatus.setResTitleView(R.layout.advancedspinner_print_title);
        // Print spinners are titled: position 0 is the title and only later picks print.
        asPrintStatus.setOnItemSelectedListener(new SpinnerListener(true) {
            @Override
            void onSelected(int position) {
                printStatus(position);
            }
        });
        asPrintTempHis.setData(getResources().getStringArray(R.array.list_print_temphis));
        asPrintTempHis.setResTitleView(R.layout.advancedspinner_print_title);
        asPrintTempHis.setOnItemSelectedListener(new SpinnerListener(true) {
            @Override
            void onSelected(int position) {
                printTempHis(position);
            }
        });
        asTempType.setData(getResources().getStringArray(R.array.list_temp_types));
        // Untitled: position 1 shows mean values, any other position instant ones.
        asTempType.setOnItemSelectedListener(new SpinnerListener(false) {
            @Override
            void onSelected(int position) {
                tempHisFragment.setMediumValues(position == 1);
            }
        });
        // The position is passed to the fragment as is; the items are filled on connection.
        asIncidenceType.setOnItemSelectedListener(new SpinnerListener(false) {
            @Override
            void onSelected(int position) {
                incidencesFragment.setType(position);
            }
        });

        rbDoorStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoorAlarm();
            }
        });

        // The date buttons start with the fragments' own default dates.
        rbCalendarStartTempHis.setText(DateHelper.instance().toClasicDateHourStr(tempHisFragment.getStartDate()));
        rbCalendarEndTempHis.setText(DateHelper.instance().toClasicDateHourStr(tempHisFragment.getEndDate()));
        rbCalendarStartIncidHis.setText(DateHelper.instance().toClasicDateHourStr(incidencesFragment.getStartDate()));
        rbCalendarEndIncidHis.setText(DateHelper.instance().toClasicDateHourStr(incidencesFragment.getEndDate()));

        // The permission request is asynchronous; the device list is shown without waiting for the
        // answer.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        showDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusUpdaterTask.resume();
        // Scanning resumes only while no recorder is connected, so coming back to a live session
        // does not scan again.
        if (connection == null)
            devicesFragment.searchDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusUpdaterTask.pause();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so no status refresh runs on a destroyed activity.
        statusUpdaterTask.cancel();
        super.onDestroy();
    }

    /* Navigation */

    private void showFragment(Fragment fragment, AdvancedRButton button, String section) {
        getFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
        // Makes the replace happen now rather than later, so the new fragment is attached before
        // the bars change.
        getFragmentManager().executePendingTransactions();
        // A download of the tab left ends out of sight, with no listener to hide the loader.
        hideLoader();
        actionBar.setButtonSelected(button);
        // The section picks the tool bar set: "1" to "4" for the first four tabs, while "5" is
        // shared by devices, management and menu.
        toolBar.setSection(section);
    }

    /**
     * The device list, with the tabs of a connected recorder hidden.
     */
    private void showDevices() {
        // Tabs stay disabled until a recorder is connected.
        for (AdvancedRButton button : new AdvancedRButton[]{rbStatus, rbHistory, rbIncidences, rbValidations, rbManagement})
            button.setEnabled(false);
        llStatusBar.setVisibility(View.GONE);
        findViewById(R.id.rbDisconnect).setVisibility(View.GONE);
        // No action bar button belongs to the device list, so none is marked selected.
        showFragment(devicesFragment, null, "5");
    }

    /**
     * Before a recorder is connected, Back leaves the menu for the device list, scanning again.
     */
    @Override
    public void onBackPressed() {
        // Only while unconnected and on the menu; every other case keeps the platform's Back.
        if (connection == null && menuFragment.isVisible()) {
            showDevices();
            devicesFragment.searchDevices();
        } else {
            super.onBackPressed();
        }
    }

    @Click
    void clickStatus() {
        showFragment(statusFragment, rbStatus, "1");
    }

    @Click
    void clickHistory() {
        // The history tab gets the latest status, which may still be null, before it shows.
        tempHisFragment.setStatus(status);
        showFragment(tempHisFragment, rbHistory, "2");
    }

    @Click
    void clickIncidences() {
        showFragment(incidencesFragment, rbIncidences, "3");
    }

    @Click
    void clickValidations() {
        showFragment(validationsFragment, rbValidations, "4");
    }

    @Click
    void clickManagement() {
        showFragment(managementFragment, rbManagement, "5");
    }

    @Click(resName = "rbMenu")
    void clickMenu() {
        showFragment(menuFragment, findViewById(R.id.rbMenu), "5");
    }

    @Click
    void clickStatus0() {
        statusFragment.setPageSelected(0);
    }

    @Click
    void clickStatus1() {
        statusFragment.setPageSelected(1);
    }

    @Click
    void clickStatus2() {
        statusFragment.setPageSelected(2);
    }

    @Click(resName = "rbDisconnect")
    void clickDisconnect() {
        backDisconnect();
    }

    @Click
    void clickRefreshStatus() {
        statusFragment.update();
    }

    @Click
    void clickTempHis0() {
        tempHisFragment.setPageSelected(0);
    }

    @Click
    void clickTempHis1() {
        tempHisFragment.setPageSelected(1);
    }

    @Click
    void clickCalendarStartTempHis() {
        // The picked date is stored in the fragment and echoed on the button in the same format as
        // at start.
        new DateTimePicker(this, tempHisFragment.getStartDate(), new GenericRunnable<Date>() {
            @Override
            public void run(Date date) {
                tempHisFragment.setStartDate(date);
                rbCalendarStartTempHis.setText(DateHelper.instance().toClasicDateHourStr(date));
            }
        }).show();
    }

    @Click
    void clickCalendarEndTempHis() {
        new DateTimePicker(this, tempHisFragment.getEndDate(), new GenericRunnable<Date>() {
            @Override
            public void run(Date date) {
                tempHisFragment.setEndDate(date);
                rbCalendarEndTempHis.setText(DateHelper.instance().toClasicDateHourStr(date));
            }
        }).show();
    }

    @Click
    void clickRefreshTempHis() {
        // The status is refreshed first so the history reads the recorder's latest data.
        tempHisFragment.setStatus(status);
        tempHisFragment.update();
    }

    @Click
    void clickCalendarStartIncidHis() {
        new DateTimePicker(this, incidencesFragment.getStartDate(), new GenericRunnable<Date>() {
            @Override
            public void run(Date date) {
                incidencesFragment.setStartDate(date);
                rbCalendarStartIncidHis.setText(DateHelper.instance().toClasicDateHourStr(date));
            }
        }).show();
    }

    @Click
    void clickCalendarEndIncidHis() {
        new DateTimePicker(this, incidencesFragment.getEndDate(), new GenericRunnable<Date>() {
            @Override
            public void run(Date date) {
                incidencesFragment.setEndDate(date);
                rbCalendarEndIncidHis.setText(DateHelper.instance().toClasicDateHourStr(date));
            }
        }).show();
    }

    @Click(resName = "rbRefreshIncidHis")
    void clickRefreshIncidHis() {
        incidencesFragment.update();
    }

    @Click(resName = "rbPrintIncidences")
    void clickPrintIncidences() {
        // A null file from the report ends as the error toast in openPdf.
        openPdf(incidencesFragment.printReport(status));
    }

    @Click(resName = "rbRefreshValidations")
    void clickRefreshValidations() {
        int position = asDeviceValidations.getSelectedItemPosition();
        // The check covers an empty spinner (position -1) and the empty serial list after a
        // disconnect; e.g. a recorder with 2 probes gives positions 0 to 2.
        if (position >= 0 && position < validationSerials.length)
            validationsFragment.update(validationSerials[position]);
    }

    /* Reports */

    private void printStatus(final int position) {
        if (status == null)
            return;
        final ReportParamsDialog dialog = new ReportParamsDialog(this);
        // Only the probe choice is asked for the current status.
        dialog.hideTimeIterval();
        dialog.hideSummary();
        dialog.setProbes(status.getMapAliasActivos());
        dialog.setAction(new Runnable() {
            @Override
            public void run() {
                // Position 1 makes a PDF; any other picked position prints a ticket. Position 0
                // never arrives, since the title is filtered out.
                if (position == 1)
                    openPdf(statusFragment.printReport(dialog.getSelectedAlias()));
                else
                    statusFragment.printTicket(dialog.getSelectedAlias());
            }
        });
        dialog.show(flRoot);
    }

    private void printTempHis(final int mode) {
        if (status == null)
            return;
        final ReportParamsDialog dialog = new ReportParamsDialog(this);
        // Chart: no time interval; only the ticket keeps the summary choice. E.g. mode 3 shows the
        // interval, the probes and the summary.
        if (mode == REPORT_CHART)
            dialog.hideTimeIterval();
        if (mode != REPORT_TICKET)
            dialog.hideSummary();
        dialog.setProbes(tempHisFragment.getAliasMap());
        dialog.setAction(new Runnable() {
            @Override
            public void run() {
                // The dialog's choices are read here and the work moves to tempHisReports off the
                // UI thread.
                tempHisReports(mode, dialog.getTimeValue(), dialog.getSelectedAlias(), dialog.isSummarySelected());
            }
        });
        dialog.show(flRoot);
    }

    @Background
    void tempHisReports(int mode, int filter, List<String> aliasList, boolean includeSummary) {
        // showLoader, hideLoader and openPdf all post to the UI thread, so calling them from this
        // background thread is allowed; a mode matching no case only flashes the loader.
        showLoader();
        switch (mode) {
            case REPORT_DETAIL:
                openPdf(tempHisFragment.printDetailReport(status, filter, aliasList));
                break;
            case REPORT_CHART:
                openPdf(tempHisFragment.printChartReport(status));
                break;
            case REPORT_TICKET:
                tempHisFragment.printTicket(status, filter, aliasList, includeSummary);
                break;
        }
        hideLoader();
    }

    /**
     * Opens the PDF with the viewer of the device, through the app's file provider.
     */
    private void openPdf(final File file) {
        // Posted because tempHisReports calls it from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    Toast.makeText(MainActivity.this, R.string.stc_report_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // The authority has to match the FileProvider the app registers, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".my.package.name.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                // Lets the viewer read the content uri it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no PDF viewer installed, the file's path is shown so it can be found by
                    // hand.
                    Toast.makeText(MainActivity.this, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /* Loader */

    @UiThread
    void showLoader() {
        // Plain visibility shared by every caller: whichever call came last decides, with no count
        // of overlapping refreshes.
        loader.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    /* Inputs and door alarm */

    /**
     * The status bar shows only when the recorder reports its engine or door (T40 model).
     */
    @UiThread
    protected void refreshInputsStatus() {
        // -1 in both means no input is reported. E.g. engine 1 and door -1: the bar shows "engine
        // on" and "door closed", since -1 is not above 0.
        if (status == null || (status.getEstadoMotorFrio() == -1 && status.getEstadoPuerta() == -1)) {
            llStatusBar.setVisibility(View.GONE);
            return;
        }
        llStatusBar.setVisibility(View.VISIBLE);
        rbEngineStatus.setText(getString(status.getEstadoMotorFrio() > 0 ? R.string.txt_engine_on : R.string.txt_engine_off));
        // The door text gains " · " and the armed text while the alarm is armed.
        rbDoorStatus.setText(getString(status.getEstadoPuerta() > 0 ? R.string.txt_door_open : R.string.txt_door_closed)
                + (status.getAlarmaPuertaArmada() > 0 ? " · " + getString(R.string.txt_alarm_armed) : ""));
        rbEngineStatus.setSelected(status.getEstadoMotorFrio() > 0);
        // A fired alarm shows its colour, which the selected button would cover.
        rbDoorStatus.setSelected(status.getAlarmaPuertaArmada() > 0 && status.getAlarmaPuertaDisparada() < 1);
        // The fired colour, or transparent once the alarm is no longer fired.
        flDoorStatus.setBackgroundResource(status.getAlarmaPuertaDisparada() > 0 ? R.color.alarm_fired : R.color.transparent);
    }

    @UiThread
    protected void showDoorAlarm() {
        statusFragment.switchDoorAlarm();
    }

    /* Connection */

    @Background
    void backDisconnect() {
        // Closing runs off the UI thread; the screen is reset in onDisconnected, not here.
        if (connection != null)
            connection.close();
    }

    @Override
    public void onConnected() {
    }

    @UiThread
    @Override
    public void onDisconnected(TermotelConnection termotelConnection) {
        // Events from any connection but the current one, such as an earlier one, change nothing.
        if (termotelConnection != connection)
            return;
        // Polling stops first so nothing queries the closed connection.
        statusUpdaterTask.cancel();
        statusFragment.close();
        // The listener is removed while the reference still exists, before it is cleared.
        connection.removeListener(this);
        connection = null;
        status = null;
        // Cleared so the validations refresh does nothing and the next session's first status
        // always rebuilds the device list.
        validationSerials = new int[0];
        showDevices();
        Toast.makeText(this, R.string.stc_disconnected, Toast.LENGTH_LONG).show();
        devicesFragment.searchDevices();
    }

    @Override
    public void onConnectingError(TermotelConnection termotelConnection) {
    }

    @Override
    public void onRespuestaRecibida(Trama respuesta) {
    }

    @Override
    public void onPeticionTimeout(Trama peticion) {
    }

    /* DevicesFragment */

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onConnectingStarted() {
        showLoader();
    }

    @Override
    public void onConnectingFinished() {
        hideLoader();
    }

    @Override
    public void onConnectionError(TermotelConnection termotelConnection) {
        // May arrive off the UI thread, so the toast is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, R.string.stc_connection_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDeviceConnected(final TermotelConnection termotelConnection) {
        // Posted so every field below is written on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connection = termotelConnection;
                connection.addListener(MainActivity.this);
                statusFragment.setConnection(connection);
                tempHisFragment.setConnection(connection);
                incidencesFragment.setConnection(connection);
                validationsFragment.setConnection(connection);
                managementFragment.setConnection(connection);
                // The incidence types come from the connection, so they can differ per recorder
                // model.
                asIncidenceType.setData(connection.getIncidenceTypes());

                // Any connection other than the text model counts as T40; validations and status
                // page 2 are only for it.
                boolean t40 = !(connection instanceof TermotelConnectionTerm);
                for (AdvancedRButton button : new AdvancedRButton[]{rbStatus, rbHistory, rbIncidences, rbManagement})
                    button.setEnabled(true);
                rbValidations.setEnabled(t40);
                rbStatus2.setEnabled(t40);
                // The text model's readings carry no mean value: instant values only.
                asTempType.setVisibility(t40 ? View.VISIBLE : View.GONE);
                // Reset to instant values so a text-model session never stays on mean values left
                // over from an earlier one.
                asTempType.setSelection(0);
                findViewById(R.id.rbDisconnect).setVisibility(View.VISIBLE);

                // Shows the status tab, fetches once now, then hands the task a runnable that
                // calls bakUpdate on each run.
                clickStatus();
                statusFragment.update();
                statusUpdaterTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        statusFragment.bakUpdate();
                    }
                });
            }
        });
    }

    @Override
    public void onDeviceSelected(Device device) {
        // Connects with the Bluetooth password saved in the menu preferences.
        devicesFragment.connect(new MenuPreferences(this).getBluetoothPass());
    }

    /* StatusFragment */

    @UiThread
    @Override
    public void onStatusStartRefresh() {
        showLoader();
    }

    @UiThread
    @Override
    public void onStatusEndReferesh() {
        hideLoader();
    }

    @Override
    public void onStatusDataUpdated(TermotelStatus status) {
        this.status = status;
        tempHisFragment.setStatus(status);
        validationsFragment.setStatus(status);
        managementFragment.setStatus(status);

        List<Sonda> probes = status.getSondas();
        // Index 0 is the recorder, then each probe in getSondas order; e.g. 2 probes give 3
        // entries.
        int[] serials = new int[probes.size() + 1];
        String[] names = new String[serials.length];
        // The connection's serial is preferred while connected; the status's serial is used
        // otherwise.
        serials[0] = connection != null ? connection.getNumSerie() : status.getNumSerie();
        names[0] = status.getModeloString() + " " + status.getNumSerieOficial();
        for (int i = 0; i < probes.size(); i++) {
            serials[i + 1] = probes.get(i).getNumSerie();
            names[i + 1] = getString(R.string.txt_probe) + " " + probes.get(i).getAlias() + " " + probes.get(i).getNumSerieOficial();
        }
        // Reset only when the serial list changes, so periodic updates with the same devices leave
        // the user's pick in place.
        if (!Arrays.equals(serials, validationSerials)) {
            validationSerials = serials;
            asDeviceValidations.setData(names);
        }

        refreshInputsStatus();
    }

    @Override
    public void onStatusNotificationReceived(TermotelStatus status) {
        refreshInputsStatus();
    }

    @Override
    public void onStatusPageSelected(int position) {
        // position must be 0 to 2, the three status pages.
        toolBar.setButtonSelected(new AdvancedRButton[]{rbStatus0, rbStatus1, rbStatus2}[position]);
    }

    /* TempHisFragment */

    @Override
    public void onTempHisPageSelected(int page) {
        // page must be 0 or 1.
        toolBar.setButtonSelected(new AdvancedRButton[]{rbTempHis0, rbTempHis1}[page]);
    }

    @UiThread
    @Override
    public void onTempHisStartRefresh() {
        showLoader();
    }

    @UiThread
    @Override
    public void onTempHisEndReferesh() {
        hideLoader();
    }

    /* IncidencesFragment */

    @UiThread
    @Override
    public void onIncidencesStartRefresh() {
        showLoader();
    }

    @UiThread
    @Override
    public void onIncidencesEndReferesh() {
        hideLoader();
    }

    /* ValidationsFragment */

    @UiThread
    @Override
    public void onValidationsStartRefresh() {
        showLoader();
    }

    @UiThread
    @Override
    public void onValidationsEndReferesh() {
        hideLoader();
    }

    /**
     * Acts on each picked item. A titled spinner (the print ones) has its title at position 0,
     * which acts on nothing and is put back after each pick.
     */
    private abstract class SpinnerListener implements AdapterView.OnItemSelectedListener {
        /**
         * True for spinners whose position 0 is a title that must not act.
         */
        private final boolean titled;

        SpinnerListener(boolean titled) {
            this.titled = titled;
        }

        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Untitled spinners act on every position, 0 included.
            if (!titled) {
                onSelected(position);
            } else if (position > 0) {
                onSelected(position);
                // Putting the title back lets the same item be picked again; the reset itself
                // reports position 0, which is ignored. E.g. picking 2 on the history print runs
                // the chart, then shows the title again.
                parent.setSelection(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
