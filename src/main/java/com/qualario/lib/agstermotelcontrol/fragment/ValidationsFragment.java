/*
 * Lists the certifications of a device downloaded over a TermotelConnection. update clears the
 * list, tells the host activity a refresh started, then runs the download command in the
 * background; the success callback shows the downloaded certifications and both callbacks tell the
 * host the refresh ended. setConnection must be given a connection before update is called. The
 * last list is kept in a field so it can be shown again when the views are recreated.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.widget.ListView;

import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Certificacion;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.protocol.p40.command.DownloadCertificationsCommand;
import com.qualario.lib.agstermlib.util.GenericRunnable;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_validations")
public class ValidationsFragment extends Fragment {
    private TermotelConnection termotelConnection = null;
    private TermotelStatus termotelStatus;
    private DownloadCertificationsCommand downloadCertificationsCommand = null;

    /**
     * The host activity, which must implement the interface; cleared in onDetach so callbacks
     * arriving after detach notify nobody.
     */
    private OnFragmentInteractionListener listener;
    private List<Certificacion> validations = null;

    @ViewById
    ListView lvValidations;

    @Bean
    ValidationListAdapter validationListAdapter;

    public interface OnFragmentInteractionListener {
        void onValidationsStartRefresh();
        void onValidationsEndReferesh();
    }

    public ValidationsFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Either onAttach overload may be called depending on the platform version; both assign
        // the same listener and fail at once when the host does not implement the interface.
        if (context instanceof OnFragmentInteractionListener)   listener = (OnFragmentInteractionListener) context;
        else                                                    throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnFragmentInteractionListener)  listener = (OnFragmentInteractionListener)activity;
        else                                                    throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @AfterViews
    void afterViews() {
        // Reapplies a list received before the views existed; while the field is still null this
        // does nothing.
        setValidations(validations);
    }

    public void setConnection(TermotelConnection connection) {
        // A null connection is ignored, keeping the previous one.
        if (connection != null)     termotelConnection = connection;
    }

    public void setStatus(TermotelStatus status) {
        this.termotelStatus = status;
    }

    public void update(int numSer) {
        // Shows an empty list at once so certifications from the previous request are not visible
        // during the download.
        setValidations(new ArrayList<Certificacion>());
        if (listener != null)   listener.onValidationsStartRefresh();
        bakUpdate(numSer);
    }

    @Background
    public void bakUpdate(int numSer) {
        DownloadCertificationsCommand.DeviceType deviceType = DownloadCertificationsCommand.DeviceType.ST03;
        // The connection's own serial number selects the TermotelS device type; any other serial
        // is treated as an ST03 probe.
        if (numSer == termotelConnection.getNumSerie()) deviceType = DownloadCertificationsCommand.DeviceType.TermotelS;

        // The command is kept in a field so the success callback can read its certifications.
        downloadCertificationsCommand = new DownloadCertificationsCommand(termotelConnection, deviceType, numSer);
        downloadCertificationsCommand.exec(onDownloadCertificationsCommandOk, onDownloadCertificationsCommandError);
    }

    private Runnable onDownloadCertificationsCommandOk = new Runnable() {
        @Override
        public void run() {
            // Results are kept while the fragment is not visible, and shown when its views return.
            if (downloadCertificationsCommand != null) {
                LogHelper.d("onDownloadCertificationsCommandOk certifications " + downloadCertificationsCommand.getCertificaciones().size());

                setValidations(downloadCertificationsCommand.getCertificaciones());
                if (listener != null)   listener.onValidationsEndReferesh();
            }
        }
    };

    private GenericRunnable<Integer> onDownloadCertificationsCommandError = new GenericRunnable<Integer>() {
        @Override
        public void run(Integer error) {
            LogHelper.d("onDownloadCertificationsCommandError");
            // On error the list stays empty from update; the host is still told the refresh ended.
            if (listener != null)   listener.onValidationsEndReferesh();
        }
    };

    @UiThread
    protected void setValidations(List<Certificacion> validations) {
        // Null lists are ignored, and the adapter or list view may not exist yet, so each is
        // checked; running on the UI thread lets the background callbacks call this.
        if (validations != null && validationListAdapter != null) {
            this.validations = validations;
            validationListAdapter.setValidations(validations);
            // Setting the adapter again makes the list view reload from the new list.
            if (lvValidations != null)     lvValidations.setAdapter(validationListAdapter);
        }
    }
}
