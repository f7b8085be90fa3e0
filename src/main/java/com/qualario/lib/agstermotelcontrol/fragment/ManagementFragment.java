/*
 * Guards a panel of device management operations behind an access key and, once it is unlocked,
 * lets the user change the registration, probe alias, probe description, clock date or clock time,
 * or reset the device. afterViews builds one OperationComponent per name in
 * R.array.list_operation_names, pairing each by index with an icon, a colour and a Runnable from
 * three parallel arrays. It also hides the key prompt when the last successful key entry formats
 * to today's date. Each operation needs setConnection and setStatus to have been called first; it
 * opens a dialog pre-filled from the TermotelStatus and, on confirm, calls the
 * TermotelCommandFactory. The factory reports back through the listener callbacks at the end of
 * the class, which show a success or warning dialog in activityRoot.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermlib.command.TermotelCommandFactory;
import com.qualario.lib.agstermlib.command.TermotelCommandFactoryListener;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.ClockDateDialog;
import com.qualario.lib.agstermotelcontrol.component.ClockTimeDialog;
import com.qualario.lib.agstermotelcontrol.component.OperationComponent;
import com.qualario.lib.agstermotelcontrol.component.OperationComponent_;
import com.qualario.lib.agstermotelcontrol.component.ProbeAliasDialog;
import com.qualario.lib.agstermotelcontrol.component.ProbeDescriptionDialog;
import com.qualario.lib.agstermotelcontrol.component.RegistrationDialog;
import com.qualario.lib.agstermotelcontrol.component.ResetDeviceDialog;
import com.qualario.lib.agstermotelcontrol.component.SuccessDialog;
import com.qualario.lib.agstermotelcontrol.component.WarningDialog;
import com.qualario.lib.agstermotelcontrol.preferences.ManagementPreferences;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ManagementFragment extends Fragment implements TermotelCommandFactoryListener {
    /**
     * Icons for the operation rows, matched by index with operationNames, operationColors and
     * operationActions; entries 1 and 2 share one icon.
     */
    private static final int[] operationImages = new int[]{
            R.drawable.ic_circle_outline_black_24dp,
            R.drawable.ic_thermometer_black_24dp,
            R.drawable.ic_thermometer_black_24dp,
            R.drawable.ic_calendar_black_24dp,
            R.drawable.ic_clock_black_24dp,
            R.drawable.ic_chip_black_24dp
    };

    /**
     * Colour resource ids, one per operation row in the same order, resolved to colour values in
     * afterViews.
     */
    private static final int[] operationColors = new int[]{
            R.color.base_color_4,
            R.color.base_color_24,
            R.color.base_color_24,
            R.color.base_color_5,
            R.color.base_color_5,
            R.color.base_color_6
    };

    /**
     * Starts empty so nothing indexes into it before afterViews loads the names from resources.
     */
    private String[] operationNames = new String[0];

    @ViewById
    LinearLayout llContainer;
    @ViewById
    LinearLayout llAccessControl;
    @ViewById
    EditText etKey;
    @ViewById
    TextView tvKeyMessage;

    @Click(resName = "bKey")
    void clickKey() {
        // Unlocks only when the typed text equals the stored access key exactly (compareTo returns
        // 0); any other input leaves the panel hidden and shows the wrong-password message.
        if (etKey.getText().toString().compareTo(new ManagementPreferences(getActivity()).getAccessKey()) == 0) {
            // Hides the soft keyboard before the prompt layout is removed from view.
            ScreenHelper.instance().hideKeyboard(getView());
            llAccessControl.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);

            // managementPreferences is only assigned in afterViews; recording this success is what
            // lets afterViews skip the prompt on a later visit the same day.
            if (managementPreferences != null)
                managementPreferences.setLastAccessOk(DateHelper.instance().now());
        } else {
            tvKeyMessage.setText(getString(R.string.txt_wrong_password));
        }
    }

    @AfterViews
    void afterViews ()  {
        operationNames = getResources().getStringArray(R.array.list_operation_names);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The loop length comes from the string array, while images, colours and actions are
        // six-entry arrays indexed by the same i, so the resource array must not hold more than
        // six names or this throws ArrayIndexOutOfBoundsException.
        for(int i=0;i < operationNames.length;i++) {
            String operationName = operationNames[i];
            int operationImage = operationImages[i];
            int operationColor = operationColors[i];
            // operationActions is an instance field built from the action Runnables declared above
            // it; field initialisers run in textual order during construction, before afterViews,
            // so every entry is non-null here.
            Runnable operationAction = operationActions[i];

            OperationComponent operation = OperationComponent_.build(getActivity());
            operation.setText(operationName);
            operation.setImage(operationImage);
            operation.setColor(getResources().getColor(operationColor));
            // Bottom padding of 10 is converted by ScreenHelper.dpiToPx to space the rows apart.
            operation.setPadding(0, 0, 0, ScreenHelper.instance().dpiToPx(10));
            operation.setAction(operationAction);
            llContainer.addView(operation, layoutParams);
        }

        // Assigned after the rows are built; clickKey later uses this same instance to record the
        // next successful key entry.
        managementPreferences = new ManagementPreferences(getActivity());
        Date lastAccessOk = managementPreferences.getLastAccessOk();

        // Skip the key prompt if access was already granted today
        if (!DateHelper.instance().isDateNull(lastAccessOk)){
            // The prompt is skipped only when both dates format to the same string through
            // toClasicDateStr; a null last access leaves the prompt showing.
            String dayLastAccessOk = DateHelper.instance().toClasicDateStr(lastAccessOk);
            String dayNow = DateHelper.instance().toClasicDateStr(DateHelper.instance().now());

            if (dayLastAccessOk.equals(dayNow)) {
                llAccessControl.setVisibility(View.GONE);
                llContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set from the host in onAttach and cleared in onDetach; the interface declares no methods, so
     * it only forces the host to implement it.
     */
    private OnFragmentInteractionListener mListener;

    public ManagementFragment() {
    }

    /**
     * Creates the base class itself; view binding, the bKey click handler and the afterViews call
     * are wired only in ManagementFragment_.
     */
    public static ManagementFragment newInstance() {
        ManagementFragment fragment = new ManagementFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_management, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement
        // OnFragmentInteractionListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The platform Fragment's onAttach(Context) calls this Activity overload when the host is
        // an activity, so both checks can run for a single attach and simply assign the same
        // listener.
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Parent view in which every operation and result dialog is shown; it stays null until
     * setActivityRoot is called.
     */
    private FrameLayout activityRoot = null;

    public void setActivityRoot (FrameLayout root) {
        this.activityRoot = root;
    }

    private TermotelConnection termotelConnection = null;
    private TermotelStatus termotelStatus = null;
    private int numSerie = 3631;

    public void setConnection (TermotelConnection termotelConnection) {
        // A null connection is ignored and any earlier one is kept. Registering this fragment as
        // the factory's listener is what routes command results to the callbacks below.
        if (termotelConnection != null) {
            this.termotelConnection = termotelConnection;
            this.termotelCommandFactory = this.termotelConnection.getTermotelCommandFactory();
            this.termotelCommandFactory.setListener(this);
        }
    }

    /**
     * Supplies the snapshot that the dialogs are pre-filled from; while it is null, every
     * operation returns without showing anything.
     */
    public void setStatus (TermotelStatus status) {
        this.termotelStatus = status;
    }

    private ManagementPreferences managementPreferences;

    @UiThread
    protected void showOperationError() {
        // Returns when the fragment is detached, because both the dialog and getString need the
        // activity.
        if (getActivity() == null) return;
        WarningDialog warningDialog = new WarningDialog(getActivity());
        warningDialog.setTitle(getString(R.string.stc_operation_error));
        warningDialog.show(activityRoot);
    }

    @UiThread
    protected void showOperationOk() {
        if (getActivity() == null) return;
        SuccessDialog successDialog = new SuccessDialog(getActivity());
        successDialog.setTitle(R.string.stc_operation_ok);
        successDialog.show(activityRoot);
    }

    @UiThread
    public void registrationOperation ()  {
        // Without both a connection and a status, tapping the row does nothing.
        if (termotelConnection == null || termotelStatus == null) return;

        RegistrationDialog registrationDialog = new RegistrationDialog(getActivity());
        registrationDialog.setRegistration(termotelStatus.getMatricula());
        // On confirm, the Runnable reads the entered value back from the dialog captured here.
        registrationDialog.setAction(new Runnable() {
            public void run() {
                String registration = registrationDialog.getRegistration();
                // An empty registration sends no command, so neither a success nor an error dialog
                // follows.
                if (!registration.isEmpty())
                    termotelCommandFactory.configureLocationCommand(registration);
            }
        });
        registrationDialog.show(activityRoot);
    }

    @UiThread
    public void probeAliasOperation ()  {
        if (termotelConnection == null || termotelStatus == null) return;

        ProbeAliasDialog probeAliasDialog = new ProbeAliasDialog(getActivity());
        probeAliasDialog.setData(termotelStatus.getSondas());
        probeAliasDialog.setAction(new Runnable() {
            public void run() {
                int alias = probeAliasDialog.getAlias();
                int numSer = probeAliasDialog.getProbe();
                // Only a positive alias is sent, together with the probe number chosen in the same
                // dialog.
                if (alias > 0)
                    termotelCommandFactory.configureProbeAliasCommand(alias, numSer);
            }
        });
        probeAliasDialog.show(activityRoot);
    }

    @UiThread
    public void probeDescriptionOperation ()  {
        if (termotelConnection == null || termotelStatus == null) return;

        ProbeDescriptionDialog probeDescriptionDialog = new ProbeDescriptionDialog(getActivity());
        probeDescriptionDialog.setData(termotelStatus.getSondas());
        probeDescriptionDialog.setAction(new Runnable() {
            public void run() {
                int alias = probeDescriptionDialog.getAlias();
                String description = probeDescriptionDialog.getDescription();
                // Both a positive alias and a non-empty description are required before the
                // command is sent.
                if (alias > 0 && !description.isEmpty())
                    termotelCommandFactory.configureProbeDescriptionCommand(alias, description);
            }
        });
        probeDescriptionDialog.show(activityRoot);
    }

    @UiThread
    public void clockDateOperation ()  {
        if (termotelConnection == null || termotelStatus == null) return;

        ClockDateDialog clockDateDialog = new ClockDateDialog(getActivity());
        // The device time in the status is treated as UTC: it is converted to local time for
        // display and back to UTC before it is sent.
        clockDateDialog.initDialog(DateHelper.instance().dateUTCToLocal(termotelStatus.getFecha()));
        clockDateDialog.setAction(new Runnable() {
            public void run() {
                termotelCommandFactory.configureClockCommand(DateHelper.instance().dateLocalToUTC(clockDateDialog.getDate()));
            }
        });
        clockDateDialog.show(activityRoot);
    }

    @UiThread
    public void clockTimeOperation ()  {
        if (termotelConnection == null || termotelStatus == null) return;

        ClockTimeDialog clockTimeDialog = new ClockTimeDialog(getActivity());
        // Uses the same conversion and the same configureClockCommand as the date dialog, so its
        // results arrive through the same clock callbacks.
        clockTimeDialog.initDialog(DateHelper.instance().dateUTCToLocal(termotelStatus.getFecha()));
        clockTimeDialog.setAction(new Runnable() {
            public void run() {
                termotelCommandFactory.configureClockCommand(DateHelper.instance().dateLocalToUTC(clockTimeDialog.getDate()));
            }
        });
        clockTimeDialog.show(activityRoot);
    }

    @UiThread
    public void resetDeviceOperation ()  {
        if (termotelConnection == null || termotelStatus == null) return;

        ResetDeviceDialog resetDeviceDialog = new ResetDeviceDialog(getActivity());
        resetDeviceDialog.setAction(new Runnable() {
            public void run() {
                // Confirming sends the reset command, which takes no parameters.
                termotelCommandFactory.resetCommand();
            }
        });
        resetDeviceDialog.show(activityRoot);
    }

    /**
     * Each wrapper calls the overridable operation method, so on ManagementFragment_ the tap goes
     * through that class's UI-thread posting.
     */
    private final Runnable actionRegistration = new Runnable() {
        public void run() {
            registrationOperation();
        }
    };

    private final Runnable actionProbeAlias = new Runnable() {
        public void run() {
            probeAliasOperation();
        }
    };

    private final Runnable actionProbeDescription = new Runnable() {
        public void run() {
            probeDescriptionOperation();
        }
    };

    private final Runnable actionClockDate = new Runnable() {
        public void run() {
            clockDateOperation ();
        }
    };

    private final Runnable actionClockTime = new Runnable() {
        public void run() {
            clockTimeOperation ();
        }
    };

    private final Runnable actionResetDevice = new Runnable() {
        public void run() {
            resetDeviceOperation ();
        }
    };

    /**
     * The order must match operationNames, operationImages and operationColors, because index i of
     * each array describes one row.
     */
    private final Runnable [] operationActions = new Runnable []{
            actionRegistration,
            actionProbeAlias,
            actionProbeDescription,
            actionClockDate,
            actionClockTime,
            actionResetDevice
    };

    /**
     * Null until setConnection gets a connection; the confirm Runnables use it without a check
     * because each operation returns early while termotelConnection is null.
     */
    private TermotelCommandFactory termotelCommandFactory = null;

    /**
     * Door alarm results do not reach any dialog on this screen; both callbacks are empty.
     */
    @Override
    public void onConfigureDoorAlarmSuccess() {

    }

    @Override
    public void onConfigureDoorAlarmError() {

    }

    @Override
    public void onConfigureLocationCommandSuccess() {
        // Every remaining result maps to one of two dialogs, success or warning, whichever command
        // produced it.
        showOperationOk();
    }

    @Override
    public void onConfigureLocationCommandError() {
        showOperationError();
    }

    @Override
    public void onConfigureProbeAliasCommandSuccess() {
        showOperationOk();
    }

    @Override
    public void onConfigureProbeAliasCommandError() {
        showOperationError();
    }

    @Override
    public void onConfigureProbeDescriptionCommandSuccess() {
        showOperationOk();
    }

    @Override
    public void onConfigureProbeDescriptionCommandError() {
        showOperationError();
    }

    @Override
    public void onConfigureClockCommandSuccess() {
        showOperationOk();
    }

    @Override
    public void onConfigureClockCommandError() {
        showOperationError();
    }

    @Override
    public void onResetCommandSuccess() {
        showOperationOk();
    }

    @Override
    public void onResetCommandError() {
        showOperationError();
    }
}
