/*
 * Shows the live status of a connected device on three swipeable pages (two for
 * TermotelConnectionTerm links), fed by a status command and, on BlueTermotelSConnection links, by
 * pushed notifications. setConnection must come first: it builds the commands whose callbacks all
 * end in setStatus, which fills the form fields and probe lists, restarts the local clock and
 * reports to the host activity through OnFragmentInteractionListener. The last accepted status is
 * kept in one shared field that printing, the PDF report and the door alarm toggle all read. A
 * Timer ticks the shown device time forward each second until close() cancels it.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.ExternalStorageHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.command.StatusCommand;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.command.TermotelCommandFactoryAdapter;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.connection.TermotelConnectionTerm;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.model.Sonda;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.p40.command.NotificationCommand;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.ConfirmDialog;
import com.qualario.lib.agstermotelcontrol.component.DoorAlarmDialog;
import com.qualario.lib.agstermotelcontrol.component.FormItem;
import com.qualario.lib.agstermotelcontrol.component.SuccessDialog;
import com.qualario.lib.agstermotelcontrol.component.WarningDialog;
import com.qualario.lib.agstermotelcontrol.connection.BlueTermotelSConnection;
import com.qualario.lib.agstermotelcontrol.preferences.PrinterPreferences;
import com.qualario.lib.agstermotelcontrol.print.TicketPrinter;
import com.qualario.lib.agstermotelcontrol.report.StatusReport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class StatusFragment extends Fragment {
    /**
     * The host activity, set in onAttach and cleared in onDetach, so every callback checks it for
     * null before use.
     */
    private OnFragmentInteractionListener listener;
    @Bean
    StatusListAdapter statusListAdapter;
    @Bean
    TempStatusListAdapter tempStatusListAdapter;
    private TicketPrinter ticketPrinter;
    private DevicesFragmentPrinter devicesFragmentPrinter;
    /**
     * Stays null until setConnection is called. afterViews reads it to choose the page count, so
     * the connection must be set before the views are built.
     */
    private TermotelConnection termotelConnection = null;
    private StatusCommand statusCommand = null;
    private NotificationCommand notificationCommand = null;


    /**
     * The last status that passed the checks in setStatus. Printing, the report and the door alarm
     * all use this copy, and a new connection clears it.
     */
    private TermotelStatus status = null;
    /**
     * A time of 0 means no device time is known yet, and updateClock skips any tick while that
     * holds.
     */
    private Date dateClock = new Date(0);
    private Timer timerClock = null;
    private Context mContext;

    public StatusFragment() {
        // Required empty public constructor
    }

    @ViewById
    FormItem fiFirmware;
    @ViewById
    FormItem fiModel;
    @ViewById
    FormItem fiSerial;
    @ViewById
    FormItem fiLocation;
    @ViewById
    FormItem fiTime;
    @ViewById
    FormItem fiCertificated;
    @ViewById
    FormItem fiEndDate;
    @ViewById
    FormItem fiOperationDate;
    @ViewById
    FormItem fiNumRegiter;
    @ViewById
    FormItem fiCertificationCause;
    @ViewById
    FormItem fiStartDate;
    @ViewById
    FormItem fiStatus;
    @ViewById
    TextView tvClock;
    @ViewById
    LinearLayout llCertData;
    @ViewById
    ViewPager pager;
    @ViewById
    LinearLayout llPage0;
    @ViewById
    LinearLayout llPage1;
    @ViewById
    LinearLayout llPage2;

    @ViewById
    ListView lvDetailStatus;
    @ViewById
    ListView lvStatus;

    /**
     * The layout that the dialogs are shown in. It stays null unless setActivityRoot is called.
     */
    private FrameLayout activityRoot = null;

    @AfterViews
    void afterViews() {
        // Redraws any status kept before the views existed. At first creation status is still
        // null, so this returns at once.
        this.setStatus(status, false);

        View[] pages = new View[]{llPage0, llPage1, llPage2};
        // With no connection set yet, all three pages are used.
        if (termotelConnection != null) {
            if (termotelConnection instanceof TermotelConnectionTerm) {
                pages = new View[]{llPage0, llPage1};
            }
        }
        pager.setAdapter(new ViewPageAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the page index is passed on. Pages are not loaded or refreshed here.
                if (listener != null) {
                    listener.onStatusPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The arguments bundle is empty. It is set only so the fragment has one when the platform
     * recreates it.
     */
    public static StatusFragment newInstance() {
        StatusFragment fragment = new StatusFragment();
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
        LogHelper.d("onCreateView");
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_status, container, false);

        // Applies the app font to the whole inflated tree before it is returned.
        FontHelper.instance().setFont(viewGroup);

        // The printer is rebuilt each time the view is created, with its listener wired to the
        // refresh callbacks further down.
        this.ticketPrinter = new TicketPrinter(getActivity(), new PrinterPreferences(getActivity()));
        this.ticketPrinter.setListener(ticketPrinterListener);

        this.devicesFragmentPrinter = new DevicesFragmentPrinter();

        return viewGroup;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, not later on the first
        // callback.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.mContext = context;
        this.listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.mContext = activity;
        this.listener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        // The listener is dropped first, so callbacks that arrive late find it null and do
        // nothing.
        super.onDetach();
        this.listener = null;
        LogHelper.d("onDetach");
        // Clear the child fragment manager through reflection
        try {
            // Sets the platform Fragment's private child manager field to null. If that field does
            // not exist on the running platform, detaching throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passing null clears only the connection. The previous status and notification commands are
     * kept. A new connection starts with no status, so the view shows nothing of the previous one.
     */
    public void setConnection(TermotelConnection termotelConnection) {
        this.termotelConnection = termotelConnection;
        if (termotelConnection != null) {
            this.status = null;
            // Each new connection gets its own status command, and its updates are routed to
            // onStatusCommandUpdated.
            this.statusCommand = termotelConnection.getStatusCommand(true);
            this.statusCommand.setOnUpdatedRunnable(this.onStatusCommandUpdated);

            if (termotelConnection instanceof BlueTermotelSConnection) {
                // The notification command shares the status object held by the status command, so
                // pushed values and polled values land in the same TermotelStatus.
                this.notificationCommand = new NotificationCommand(termotelConnection, this.statusCommand.getTermotelStatus());
                this.notificationCommand.exec(this.onNotificationReceviced);
            }
        }
    }

    /**
     * Tells the host that a refresh has started, then runs the status command. The end of the
     * refresh is reported by whichever result callback fires.
     */
    public void update() {
        if (this.statusCommand != null) {
            if (this.listener != null) {
                this.listener.onStatusStartRefresh();
            }
            if (this.statusCommand != null) {
                this.statusCommand.exec(onStatusCommandOk, onStatusCommandError);
            }
        }
    }

    @Background
    public void bakUpdate() {
        // Runs off the UI thread and skips the poll when the current status says notifications are
        // enabled. It also skips when no connection has been set.
        if (this.statusCommand != null && !this.statusCommand.getTermotelStatus().isNotifHabilitadas()) {
            this.statusCommand.exec(onStatusCommandOk, onStatusCommandError);
        }
    }

    /**
     * Success, update and error callbacks all redraw from the status command's own status. A
     * failed poll still shows whatever that object holds.
     */
    private Runnable onStatusCommandOk = new Runnable() {
        @Override
        public void run() {
            // When the fragment is hidden, nothing is drawn and the host gets no end-of-refresh
            // call.
            if (isVisible()) {
                LogHelper.d("onStatusCommandOk");
                setStatus(statusCommand.getTermotelStatus(), false);

                if (listener != null) {
                    listener.onStatusEndReferesh();
                }
            }
        }
    };

    private GenericRunnable<TermotelStatus> onStatusCommandUpdated = new GenericRunnable<TermotelStatus>() {
        @Override
        public void run(TermotelStatus termotelStatus) {
            if (isVisible()) {
                LogHelper.d("onStatusCommandUpdated");
                setStatus(statusCommand.getTermotelStatus(), false);
                if (listener != null) {
                    listener.onStatusEndReferesh();
                }
            }
        }
    };

    private GenericRunnable<Integer> onStatusCommandError = new GenericRunnable<Integer>() {
        @Override
        public void run(Integer error) {
            // The error code is not used. It ends the refresh the same way as a success.
            if (isVisible()) {
                LogHelper.d("onStatusCommandError");
                setStatus(statusCommand.getTermotelStatus(), false);
                if (listener != null) {
                    listener.onStatusEndReferesh();
                }
            }
        }
    };

    public TermotelStatus getStatus() {
        return this.status;
    }

    /**
     * Pushed statuses are passed to setStatus with isNotif true, so the clock is not reset. The
     * host is told even when setStatus drops the status.
     */
    private GenericRunnable<TermotelStatus> onNotificationReceviced = new GenericRunnable<TermotelStatus>() {
        @Override
        public void run(TermotelStatus status) {
            setStatus(status, true);
            if (listener != null) {
                listener.onStatusNotificationReceived(status);
            }
        }
    };

    /**
     * Runs on the UI thread through the generated subclass. A hidden fragment, a null status or a
     * serial number of 0 leaves the shown data and the kept status unchanged.
     */
    @UiThread
    public void setStatus(TermotelStatus status, boolean isNotif) {
        if (!isVisible()) {
            return;
        }
        if (status == null) {
            return;
        }
        if (status.getNumSerie() == 0) {
            return;
        }

        // Locks on the fragment so that the kept status and the notification flag change together.
        synchronized (this) {
            this.status = status;
            this.status.setNotification(isNotif);

            try {
                this.fiModel.setValue(status.getModeloString());
                this.fiSerial.setValue(status.getNumSerieOficial() + "");
                this.fiFirmware.setValue(status.getFirmware().getVersion());
                // An invalid location leaves the previous text in the field.
                if (status.isUbicacionValida()) {
                    this.fiLocation.setValue(status.getUbicacion());
                }

                // Certification fields are filled only for TermotelS models. Other models leave
                // those fields as they were.
                if (status.getModelo() == TermotelStatus.Modelo.TermotelS) {
                    this.fiCertificated.setValue(status.isCertificado() ? getString(com.qualario.lib.agstermotelcontrol.R.string.txt_yes) : getString(com.qualario.lib.agstermotelcontrol.R.string.txt_no));
                    this.fiStatus.setValue("");
                    if (status.isCertificado()) {
                        // Now is converted to UTC before it is compared with the expiry. If the
                        // expiry is already past, the status text stays empty.
                        long nowTime = DateHelper.instance().dateLocalToUTC(new Date()).getTime();
                        long expirationTime = status.getFechaExpiracion().getTime();
                        if (nowTime <= expirationTime) {
                            this.fiStatus.setValue(getString(com.qualario.lib.agstermotelcontrol.R.string.txt_cert_valid));
                        }
                        // Codes 0 and 1 map to the two module labels. Any other code leaves the
                        // cause field as it was.
                        switch (status.getMotivoCertificacion()) {
                            case 0:
                                this.fiCertificationCause.setValue("Módulo D");
                                break;
                            case 1:
                                this.fiCertificationCause.setValue("Módulo F");
                                break;
                        }
                        this.fiStartDate.setValue(DateHelper.instance().toClasicDateStr(status.getFechaCertificacion()));
                        this.fiEndDate.setValue(DateHelper.instance().toClasicDateStr(status.getFechaExpiracion()));
                        this.fiNumRegiter.setValue(status.getIdCentroCertificador());
                        this.fiOperationDate.setValue(DateHelper.instance().toClasicDateStr(status.getFechaCertificacion()));
                    } else {
                        this.fiStatus.setValue("");
                        this.fiCertificationCause.setValue("");
                        this.fiStartDate.setValue("");
                        this.fiEndDate.setValue("");
                        this.fiNumRegiter.setValue("");
                        this.fiOperationDate.setValue("");
                    }
                    this.llCertData.setVisibility(View.GONE);
                } else {
                    this.llCertData.setVisibility(View.GONE);
                }

                // The temperature list is refreshed for every accepted status. The detail list
                // below is refreshed only when the probe details are valid.
                this.tempStatusListAdapter.setProbes(status.getSondas());
                if (lvDetailStatus != null) {
                    lvDetailStatus.setAdapter(tempStatusListAdapter);
                }
                // Only polled statuses set the clock. Notifications leave it ticking from the last
                // polled time.
                if (!status.isNotification()) {
                    synchronized (this.dateClock) {
                        // The device time is converted from UTC to local time. For example, a
                        // status time of 0 gives a clock that updateClock never advances.
                        this.dateClock = DateHelper.instance().dateUTCToLocal(status.getFecha());
                    }
                    this.initTimerClock();
                }

                if (status.isDetallesSondasValidos()) {
                    this.statusListAdapter.setProbes(status.getSondas());
                    if (lvStatus != null) {
                        lvStatus.setAdapter(statusListAdapter);
                    }
                }

                if (this.listener != null) {
                    this.listener.onStatusDataUpdated(status);
                }
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            }
        }
    }

    public void setPageSelected(int pageSelected) {
        // This is ignored until the views are injected.
        if (pager != null) pager.setCurrentItem(pageSelected);
    }

    /**
     * Writes the PDF to a fixed name in the downloads folder and replaces any earlier file. Any
     * failure, including having no status yet, is logged and null is returned.
     */
    public File printReport(List<String> aliasList) {
        File file = null;
        try {
            file = new File(ExternalStorageHelper.instance().getDirDownloads(), "informe_estado_actual.pdf");
            if (file.exists()) {
                file.delete();
            }
            StatusReport statusReport = new StatusReport(getActivity(), file, aliasList, this.status.getFecha());
            statusReport.setData(this.status);
            statusReport.make();
        } catch (Exception e) {
            LogHelper.e(e.getMessage(), e);
            file = null;
        }
        return file;
    }

    public void printTicket(List<String> aliasList) {
        if (this.status != null) {
            this.devicesFragmentPrinter.setStatusToPrint(this.status);
            Date date = this.status.getFecha();
            // A status time of 0 shows a warning, and the ticket is still built and printed.
            if (date.getTime() == 0) {
                Toast.makeText(getActivity(), getString(R.string.stc_print_problem), Toast.LENGTH_LONG).show();
            }

            DescargaTemperaturas descarga = new DescargaTemperaturas();
            // One reading per selected probe, all stamped with the status time. Probes whose alias
            // is not in aliasList are left out of the ticket.
            for (Sonda sonda : this.status.getSondas()) {
                if (aliasList.contains(sonda.getAlias())) {
                    LecturaTemperatura lectura = new LecturaTemperatura(sonda.getAlias(), date, sonda.getTemperatura());
                    descarga.anadirLectura(lectura);
                }
            }
            // Prints with the status time as both the start and the end of the period.
            this.ticketPrinter.print(date, date, this.status, descarga, 1, aliasList, false);
        }
    }

    /**
     * Maps printer progress onto the fragment's start and end refresh callbacks, so the host shows
     * one busy state for polling and printing.
     */
    private TicketPrinter.OnTicketPrinterListener ticketPrinterListener = new TicketPrinter.OnTicketPrinterListener() {
        @Override
        public void onTicketPrinterScanStarted(TicketPrinter tp) {
            if (listener != null) {
                listener.onStatusStartRefresh();
            }
        }

        @Override
        public void onTicketPrinterScanFinished(TicketPrinter tp) {
            if (listener != null) {
                listener.onStatusEndReferesh();
            }
        }

        @Override
        public void onTicketPrinterConnecting(TicketPrinter tp) {
            if (listener != null) {
                listener.onStatusStartRefresh();
            }
        }

        @Override
        public void onTicketPrintedSuccess(TicketPrinter tp) {
            if (listener != null) {
                listener.onStatusEndReferesh();
            }
        }

        @Override
        public void onTicketPrintedError(TicketPrinter tp) {
            // The printer may report the error off the main thread, so the dialog is posted to the
            // main looper and shown only if the fragment is still attached.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                        confirmDialog.setTitle(R.string.stc_no_connected_printer);
                        confirmDialog.setText(R.string.stc_confirm_scan_printer);
                        confirmDialog.setAction(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent();
                                // Opens the printer scan screen by class name within the host
                                // package, so that activity must be part of that package.
                                i.setClassName(mContext.getPackageName(), "com.qualario.agstermotelsbasic.DevicesScanPrinterActivity_");
                                startActivity(i);
                                confirmDialog.hide();
                            }
                        });
                        confirmDialog.show(activityRoot);
                    }
                }
            });

            // The refresh is ended straight away, without waiting for the dialog.
            if (listener != null) {
                listener.onStatusEndReferesh();
            }
        }
    };

    public void setActivityRoot(FrameLayout activityRoot) {
        this.activityRoot = activityRoot;
    }

    /**
     * Any earlier timer is cancelled first, so only one ticker runs at a time. The first tick
     * comes one second after the call, then one every second.
     */
    private synchronized void initTimerClock() {
        if (this.timerClock != null) {
            this.timerClock.cancel();
        }

        this.timerClock = new Timer();
        this.timerClock.schedule(new TimerTask() {
            @Override
            public void run() {
                updateClock();
            }
        }, 1000, 1000);
    }

    @UiThread
    protected void updateClock() {
        // Advances the shown time by one second on each tick, so the display follows the device
        // clock without polling it.
        synchronized (this.dateClock) {
            if (this.dateClock.getTime() != 0) {
                DateHelper.instance().addSeconds(this.dateClock, 1);
                if (this.fiTime != null) {
                    this.fiTime.setValue(DateHelper.instance().toClasicLongDateHourStr(this.dateClock));
                }
                if (this.tvClock != null) {
                    this.tvClock.setText(DateHelper.instance().toClasicLongDateHourStr(this.dateClock));
                }
            }
        }
    }

    /**
     * The timer runs on its own thread, so the clock keeps ticking until this is called.
     */
    public void close() {
        if (this.timerClock != null) {
            this.timerClock.cancel();
        }
    }

    /**
     * Shown half a second later on the UI thread. Nothing is shown if the fragment has been
     * detached by then.
     */
    @UiThread(delay = 500)
    protected void showOperationOk() {
        if (getActivity() != null) {
            SuccessDialog successDialog = new SuccessDialog(getActivity());
            successDialog.setTitle(R.string.stc_operation_ok);
            successDialog.show(activityRoot);
        }
    }

    @UiThread(delay = 500)
    protected void showOperationError() {
        if (getActivity() != null) {
            WarningDialog warningDialog = new WarningDialog(getActivity());
            warningDialog.setTitle(getString(R.string.stc_operation_error));
            warningDialog.show(activityRoot);
        }
    }

    /**
     * Needs a connection, a status and an attached activity. Otherwise nothing happens. The command
     * factory listens from its creation, so it is taken only once the question is confirmed.
     */
    public void switchDoorAlarm() {
        if (termotelConnection != null) {
            if (this.status != null) {
                if (getActivity() != null) {
                    // The dialog is built with the current armed state, where any value above 0
                    // counts as armed.
                    final DoorAlarmDialog confirmDialog = new DoorAlarmDialog(getActivity(), this.status.getAlarmaPuertaArmada() > 0);
                    confirmDialog.setTitle(getString(R.string.txt_dooralarm));
                    confirmDialog.setAction(new Runnable() {
                        @Override
                        public void run() {
                            final TermotelCommandFactory commandFactory = termotelConnection.getTermotelCommandFactory();
                            if (commandFactory != null) {
                                commandFactory.setListener(new TermotelCommandFactoryAdapter() {
                                    @Override
                                    public void onConfigureDoorAlarmSuccess() {
                                        // On success the kept status is flipped by hand, armed to
                                        // 0 and unarmed to 1, and not polled again. The host gets
                                        // the result through onStatusNotificationReceived.
                                        if (status.getAlarmaPuertaArmada() < 1) {
                                            status.setAlarmaPuertaArmada((byte) 1);
                                        } else {
                                            status.setAlarmaPuertaArmada((byte) 0);
                                        }
                                        showOperationOk();
                                        commandFactory.close();
                                        if (listener != null) {
                                            listener.onStatusNotificationReceived(status);
                                        }
                                    }

                                    @Override
                                    public void onConfigureDoorAlarmError() {
                                        showOperationError();
                                        commandFactory.close();
                                    }
                                });

                                // This local boolean has the same name as the field, which is why
                                // the field is reached through StatusFragment.this. It asks to arm
                                // when the current value is below 1 and to disarm otherwise.
                                boolean status = false;
                                if (StatusFragment.this.status.getAlarmaPuertaArmada() < 1) {
                                    status = true;
                                }
                                commandFactory.configureDoorAlarm(status);
                            }
                        }
                    });
                    confirmDialog.show(activityRoot);
                }
            }
        }
    }

    /**
     * Every method is called on the host activity. Start and end refresh come in pairs for polling
     * and printing, except the error dialog path, which only ends the refresh.
     */
    public interface OnFragmentInteractionListener {
        void onStatusStartRefresh();

        void onStatusEndReferesh();

        void onStatusDataUpdated(TermotelStatus status);

        void onStatusNotificationReceived(TermotelStatus status);

        void onStatusPageSelected(int position);
    }
}
