/*
 * Shows incidence history for a chosen type and local date range, keeps the hosting activity told
 * when a refresh starts and ends, and writes the loaded list to a PDF report. setConnection must
 * be called before update. update notifies the host, then bakUpdate converts the range to UTC and
 * runs the download command from the connection. On success, the callback passes the command's
 * incidences to setIncidencesHist, which stores them and feeds the list adapter. The stored list
 * is reapplied in afterViews, so results that arrive before the views exist are shown once the
 * views are created.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.ExternalStorageHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.command.DownloadIncidencesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.Incidencia;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.report.IncidencesReport;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class IncidencesFragment
extends Fragment
{
    private OnFragmentInteractionListener listener;

    @ViewById
    ListView lvIncidencesHis;

    @Bean
    IncidencesHistListAdapter incidencesHistListAdapter;

    private List<Incidencia> incidences = null;

    @AfterViews
    void afterViews()
    {
        // Reapplies the last downloaded list, which may have arrived while the views did not exist
        // yet.
        setIncidencesHist(this.incidences);
    }

    public IncidencesFragment()
    {
        // Field initializers run before this body, so both dates start as the current moment. They
        // become today from 00:00:00 to 23:59:00.
        DateHelper.instance().setHour(startDate, 0, 0, 0);
        DateHelper.instance().setHour(endDate, 23, 59, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_incidences, container, false);
        FontHelper.instance().setFont(view);
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement the callback interface; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener)
        {
            listener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // The Activity overload covers platforms that only deliver this form of the callback, and
        // it applies the same host check.
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener)
        {
            listener = (OnFragmentInteractionListener) activity;
        }
        else
        {
            throw new RuntimeException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that download callbacks finishing after detach do not reach the departed
        // host.
        listener = null;
    }

    @UiThread
    public void setIncidencesHist(List<Incidencia> incidencia)
    {
        // A null list is ignored and the previous list is kept; the list is also ignored until the
        // adapter bean has been injected.
        if (incidencia != null && this.incidencesHistListAdapter != null)
        {
            LogHelper.d("incidencesHist.length = " + incidencia.size());
            this.incidences = incidencia;
            this.incidencesHistListAdapter.setIncidences(incidences);
            // Before the views exist, the list is only stored; afterViews attaches it later.
            if (lvIncidencesHis != null)
            {
                lvIncidencesHis.setAdapter(incidencesHistListAdapter);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Acceso a datos
    //
    /////////////////////////////////////////////////////////////////////////////

    private TermotelConnection termotelConnection = null;
    /**
     * Incidence type filter passed to the download command; defaults to 0.
     */
    private int type = 0;
    private Date startDate = new Date();
    private Date endDate = new Date();
    private DownloadIncidencesCommand downloadIncidencesCommand = null;

    public void setConnection(TermotelConnection conection)
    {
        this.termotelConnection = conection;
    }

    public void update()
    {
        LogHelper.d("update");
        if (this.listener != null)
        {
            listener.onIncidencesStartRefresh();
        }
        bakUpdate();
    }

    @Background
    public void bakUpdate()
    {
        // The range is held in local time but sent as UTC; the adapter converts each incidence
        // date back to local time for display.
        Date startUTCDate = DateHelper.instance().dateLocalToUTC(startDate);
        Date endUTCDate = DateHelper.instance().dateLocalToUTC(endDate);
        // Kept in a field because the success callback reads the results from this same command.
        // termotelConnection must already be set.
        downloadIncidencesCommand =
                termotelConnection.getDownloadIncidencesCommand(type, startUTCDate, endUTCDate);
        downloadIncidencesCommand.exec(onDownloadIncidencesCommandOk,
                onDownloadIncidencesCommandError);
    }

    private Runnable onDownloadIncidencesCommandOk = new Runnable()
    {
        @Override
        public void run()
        {
            // Results are kept while the fragment is not visible, and shown when its views return.
            if (downloadIncidencesCommand != null)
            {
                LogHelper.d("onDownloadTemperaturesCommandOk incidences " +
                        downloadIncidencesCommand.getIncidencias().size());
                // setIncidencesHist is annotated to run on the UI thread, so the adapter and list
                // are touched there.
                setIncidencesHist(downloadIncidencesCommand.getIncidencias());
                if (listener != null)
                {
                    // Success and error both end the refresh, so a host that showed a progress
                    // state on start can clear it on either outcome.
                    listener.onIncidencesEndReferesh();
                }
            }
        }
    };

    GenericRunnable<Integer> onDownloadIncidencesCommandError = new GenericRunnable<Integer>()
    {
        @Override
        public void run(Integer error)
        {
            // The error code is only received, not used; the current list stays as it was.
            LogHelper.d("onDownloadTemperaturesCommandError");
            if (listener != null)
            {
                listener.onIncidencesEndReferesh();
            }
        }
    };

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Returns the stored Date object itself, so changes made by the caller alter the range used by
     * the next update.
     */
    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        // Stored as given; unlike the constructor defaults, the time of day is not adjusted.
        this.endDate = endDate;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    /**
     * Returns the written PDF, or null when status is null or any step throws. It uses the last
     * stored list, which is still null if nothing has loaded yet.
     */
    public File printReport(TermotelStatus status)
    {
        File file = null;

        if (status != null)
        {
            try
            {
                file = new File(ExternalStorageHelper.instance().getDirDownloads(),
                        "informe_incidencias.pdf");
                // The report always uses the same file name in the downloads directory, so an
                // earlier report is removed first.
                if (file.exists()) file.delete();
                IncidencesReport historicoReport = new IncidencesReport(getActivity(), file);
                historicoReport.setData(startDate, endDate, status, incidences);
                historicoReport.make();
            }
            catch (Exception e)
            {
                LogHelper.e(e.getMessage(),e);
                file = null;
            }
        }

        return file;
    }

    /////////////////////////////////////////////////////////////////////////////
    // Interface para callbacks
    //
    /////////////////////////////////////////////////////////////////////////////

    public interface OnFragmentInteractionListener
    {
        void onIncidencesStartRefresh();
        void onIncidencesEndReferesh();
    }

}
