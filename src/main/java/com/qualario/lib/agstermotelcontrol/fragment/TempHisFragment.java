/*
 * Shows a temperature history downloaded from a connected device in a two-page pager: a scrolling
 * list of readings and a stack of charts, one chart per series. The host supplies the connection,
 * the device status and the date range, then calls update. update converts the range to UTC and
 * runs the download command in the background. The command's success callback feeds setTempHis,
 * which fills the header, the list adapter and the charts on the UI thread. The last download is
 * kept in a field so it can be redrawn when the views appear or the medium-values flag changes,
 * and it is reused for PDF reports and printed tickets.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.ExternalStorageHelper;
import com.qualario.agscontrols.util.FontHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.agscontrols.util.ScreenHelper;
import com.qualario.lib.agstermlib.command.DownloadTemperaturesCommand;
import com.qualario.lib.agstermlib.connection.TermotelConnection;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.TermotelStatus;
import com.qualario.lib.agstermlib.util.GenericRunnable;
import com.qualario.lib.agstermotelcontrol.R;
import com.qualario.lib.agstermotelcontrol.component.ConfirmDialog;
import com.qualario.lib.agstermotelcontrol.component.ITempChartData;
import com.qualario.lib.agstermotelcontrol.component.TempChartComponent;
import com.qualario.lib.agstermotelcontrol.model.TempData;
import com.qualario.lib.agstermotelcontrol.preferences.PrinterPreferences;
import com.qualario.lib.agstermotelcontrol.print.TicketPrinter;
import com.qualario.lib.agstermotelcontrol.report.TempChartReport;
import com.qualario.lib.agstermotelcontrol.report.TempDetailReport;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TempHisFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach. Every call through it is
     * null-checked, so download and printer callbacks that arrive while the fragment is detached
     * are dropped.
     */
    private OnFragmentInteractionListener listener;
    private Context mContext;
    @ViewById
    ViewPager pager;
    @ViewById
    LinearLayout llPage0, llPage1;

    @ViewById
    TextView tvHeaderValue1, tvHeaderValue2, tvHeaderValue3, tvHeaderValue4;

    @ViewById
    ListView lvTempHis;

    @ViewById
    LinearLayout llChartsList;

    @Bean
    TempHistListAdapter tempHistListAdapter;

    private TicketPrinter ticketPrinter;

    /**
     * Container that the printer-error dialog is shown in; the host sets it through
     * setActivityRoot.
     */
    private FrameLayout activityRoot = null;

    /**
     * Latest download. It is kept even while the views are not ready, so afterViews,
     * setMediumValues and the report and ticket methods can still use it.
     */
    private DescargaTemperaturas tempHis = null;
    /**
     * Device status; setTempHis will not fill the list until this and its probe list are non-null.
     */
    private TermotelStatus status = null;
    private TermotelConnection termotelConnection = null;
    /**
     * Held so that the success callback reads its result from the same command that was executed.
     */
    private DownloadTemperaturesCommand downloadTemperaturesCommand = null;
    /**
     * The constructor sets these to the current local day; the setters replace the Date objects
     * outright.
     */
    private Date startDate = new Date(), endDate = new Date();
    private List<TempChartComponent> tempCharts = new ArrayList<TempChartComponent>();
    private boolean mediumValues = false;

    /**
     * Sets the default range to today, from 00:00:00 to 23:59:00 local time, so a download without
     * setters covers the current day up to 23:59.
     */
    public TempHisFragment() {
        DateHelper.instance().setHour(startDate, 0, 0, 0);
        DateHelper.instance().setHour(endDate, 23, 59, 0);
    }

    @AfterViews
    void afterViews() {
        // Redraws any download that arrived before the views were bound. Passing the stored field
        // back in lets setTempHis pass its view checks now.
        setTempHis(tempHis);

        // The order of this list fixes the page indexes reported to the host and accepted by
        // setPageSelected: 0 is llPage0 and 1 is llPage1.
        List<View> views = new ArrayList<View>();
        views.add(llPage0);
        views.add(llPage1);
        pager.setAdapter(new ViewPageAdapter(views.toArray(new View[] {})));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwards each page change to the host, if one is attached.
                if (listener != null)
                    listener.onTempHisPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The arguments bundle is empty; the fragment is configured through its setters instead.
     */
    public static TempHisFragment newInstance() {
        TempHisFragment fragment = new TempHisFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            // Inflated without being attached to the container; the generated subclass binds the
            // view fields before afterViews runs.
            ViewGroup lyMainContainer =  (ViewGroup) inflater.inflate(R.layout.fragment_temp_his, container, false);
            FontHelper.instance().setFont(lyMainContainer);

            // The printer is created here, so printTicket and setTicketPrinterListener must not be
            // called before the view exists.
            ticketPrinter = new TicketPrinter(getActivity(), new PrinterPreferences(getActivity()));
            ticketPrinter.setListener(ticketPrinterListener);

            return lyMainContainer;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement the listener; otherwise attaching fails with a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mContext = context;
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Kept alongside onAttach(Context) for platforms that only call the Activity variant.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mContext = activity;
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
        // Sets the framework Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or cannot be accessed, detach ends in a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static interface OnFragmentInteractionListener {
        void onTempHisPageSelected(int page);
        void onTempHisStartRefresh();
        void onTempHisEndReferesh();
    }

    /**
     * Storing the status does not redraw anything; its probe list is used by the next setTempHis
     * call.
     */
    public void setStatus(TermotelStatus status) {
        this.status = status;
    }


    /**
     * Runs on the UI thread. A non-null download is kept, and shown once views, adapter, status
     * and its probe list are all available.
     */
    @UiThread
    public void setTempHis(DescargaTemperaturas tempHis) {
        synchronized (this) {
            if (tempHis != null) this.tempHis = tempHis;
            // Any missing piece returns before the views are touched, so the list and charts keep
            // showing the previous data until everything is present.
            if (tempHis == null || lvTempHis == null || tempHistListAdapter == null
                    || status == null || status.getSondas() == null)
                return;

            LogHelper.d("tempHis.length = " + tempHis.getFechas().size());

            this.tempHis = tempHis;
            updateHeader(tempHis.getListaAlias());
            // Probes and the flag are set before the download is handed to the adapter, and the
            // adapter is attached again so the list rebuilds its rows.
            tempHistListAdapter.setProbes(status.getSondas());
            tempHistListAdapter.setMediumValues(mediumValues);
            tempHistListAdapter.setTempHis(tempHis);
            lvTempHis.setAdapter(tempHistListAdapter);

            // Old charts are removed from the layout and from tempCharts first, so
            // printChartReport only sees the charts for this download. No chart is added when
            // TempData returns null or an empty list.
            llChartsList.removeAllViews();
            tempCharts.clear();
            List<List<ITempChartData>> datas = TempData.fromDescargaTemperaturas(tempHis);
            if (datas != null && datas.size() > 0) {
                for (List<ITempChartData> data : datas) {
                    addTempChart(data);
                }
            }
        }
    }

    /**
     * Before any download this returns a new empty list.
     */
    public List<String> getAliasList() {
        return tempHis != null ? tempHis.getListaAlias() : new ArrayList<String>();
    }

    /**
     * LinkedHashMap keeps the download's alias order. Each value is the localised probe label, a
     * space and the alias, so alias 2 maps to that label followed by " 2".
     */
    public Map<String, String> getAliasMap() {
        Map<String, String> mapAlias = new LinkedHashMap<String, String>();

        if (tempHis != null) {
            for (String alias : tempHis.getListaAlias()) {
                mapAlias.put(alias, getString(R.string.txt_probe) + " " + alias);
            }


        }

        return mapAlias;
    }

    public void setConnection(TermotelConnection termotelConnection) {
        this.termotelConnection = termotelConnection;
    }

    /**
     * Signals the start of the refresh, then starts the download in the background. setConnection
     * must have been called first, because bakUpdate uses the connection without a null check.
     */
    public void update() {
        LogHelper.d("update");
        if (listener != null)
            listener.onTempHisStartRefresh();

        bakUpdate();
    }

    @Background
    public void bakUpdate() {
        // The stored local dates are converted to UTC before they are sent to the device.
        Date startDateUTC = DateHelper.instance().dateLocalToUTC(startDate);
        Date endDateUTC = DateHelper.instance().dateLocalToUTC(endDate);
        downloadTemperaturesCommand = termotelConnection.getDownloadTemperaturesCommand(startDateUTC, endDateUTC);
        downloadTemperaturesCommand.exec(onDownloadTemperaturesCommandOk, onDownloadTemperaturesCommandError);
    }

    /**
     * Ignored until the pager view is bound.
     */
    public void setPageSelected(int page) {
        if (pager != null)
            pager.setCurrentItem(page);
    }

    /**
     * Results are kept while the fragment is not visible, and shown when its views return.
     */
    private Runnable onDownloadTemperaturesCommandOk = new Runnable() {
        @Override
        public void run() {
            if (downloadTemperaturesCommand == null)
                return;

            DescargaTemperaturas downloads = downloadTemperaturesCommand.getDescargaTemperaturas();
            LogHelper.d("onDownloadTemperaturesCommandOk downloads = " + downloads.toString());
            // setTempHis is @UiThread, so the generated subclass posts the view work to the main
            // thread whatever thread the command calls back on.
            setTempHis(downloads);

            if (listener != null)
                listener.onTempHisEndReferesh();
        }
    };

    /**
     * Only ends the refresh. The error code is not inspected, and the displayed data stays as it
     * was.
     */
    private GenericRunnable<Integer> onDownloadTemperaturesCommandError = new GenericRunnable<Integer>() {
        @Override
        public void run(Integer arg) {
            LogHelper.d("onDownloadTemperaturesCommandError");
            if (listener != null)
                listener.onTempHisEndReferesh();
        }
    };

    public Date getEndDate() {
        return endDate;
    }

    /**
     * A new range is read by the next update and by the reports and ticket; changing it does not
     * start a download.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Writes the detailed PDF to the downloads directory, replacing any earlier file of that name.
     * It uses the stored range, download and flag, and passes stepMinutes and aliasList to the
     * report as its filter. Any exception is logged and the method returns null, so callers must
     * check for null.
     */
    public File printDetailReport(TermotelStatus status, int stepMinutes, List<String> aliasList) {
        File pdfFile = null;

        try {
            pdfFile = new File(ExternalStorageHelper.instance().getDirDownloads(), "informe_detallado.pdf");
            FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", pdfFile);
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            TempDetailReport report = new TempDetailReport(getActivity(), pdfFile);
            report.setData(startDate, endDate, status, tempHis);
            report.setFilter(stepMinutes, aliasList);
            report.setMediumValues(mediumValues);
            report.make();
        } catch (Exception e) {
            pdfFile = null;
            LogHelper.e(e.getMessage(), e);
        }

        return pdfFile;
    }

    /**
     * Renders the chart views built by the last setTempHis into a PDF whose name comes from a
     * string resource. Before any download the view list is empty. The method returns null if
     * building the report throws.
     */
    public File printChartReport(TermotelStatus status) {
        File pdfFile = new File(ExternalStorageHelper.instance().getDirDownloads(), getString(R.string.fnm_chart_report) + ".pdf");
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        try {
            List<View> views = new ArrayList<View>();
            for (TempChartComponent tempChart : tempCharts) {
                views.add(tempChart);
            }

            TempChartReport report = new TempChartReport(getActivity(), pdfFile);
            report.setData(views);
            report.make();
        } catch (Exception e) {
            pdfFile = null;
            LogHelper.e(e.getMessage(), e);
        }

        return pdfFile;
    }

    /**
     * Sets the ticket's extra data to start, end and alias list separated by semicolons, with both
     * dates in yyyy-MM-dd HH:mm. It then prints with the stored download, range and flag.
     */
    public void printTicket(TermotelStatus status, int stepMinutes, List<String> aliasList, boolean valorRedondeado) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String aliases = "";
        for (int i = 0; i < aliasList.size(); i++) {
            aliases += aliasList.get(i) + ",";
        }
        // Appending "$" marks the end so that only the trailing comma is cut. For aliases 1 and 2,
        // "1,2,$" becomes "1,2"; an empty list gives "$", which becomes "".
        aliases = (aliases+"$").replace(",$", "").replace("$", "");
        ticketPrinter.setExtraData(sdf.format(startDate) + ";" + sdf.format(endDate) + ";" + aliases);
        ticketPrinter.setMediumValues(mediumValues);
        ticketPrinter.print(startDate, endDate, status, tempHis, stepMinutes, aliasList, valorRedondeado);
    }

    /**
     * Maps printer progress onto the host's refresh indicator: scan start and connecting start it,
     * while scan finished and success end it.
     */
    private TicketPrinter.OnTicketPrinterListener ticketPrinterListener = new TicketPrinter.OnTicketPrinterListener() {
        @Override
        public void onTicketPrinterScanStarted(TicketPrinter tickerPrinter) {
            if (listener != null)
                listener.onTempHisStartRefresh();
        }

        @Override
        public void onTicketPrinterScanFinished(TicketPrinter tickerPrinter) {
            if (listener != null)
                listener.onTempHisEndReferesh();
        }

        @Override
        public void onTicketPrinterConnecting(TicketPrinter tickerPrinter) {
            if (listener != null)
                listener.onTempHisStartRefresh();
        }

        @Override
        public void onTicketPrintedSuccess(TicketPrinter tickerPrinter) {
            if (listener != null)
                listener.onTempHisEndReferesh();
        }

        @Override
        public void onTicketPrintedError(TicketPrinter tickerPrinter) {
            // Posting to the main looper builds the dialog on the UI thread whatever thread
            // reports the error. The dialog is skipped once the fragment has no activity.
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
                                Intent intent = new Intent();
                                // Opens the printer-scan screen by class name within mContext's
                                // package, so that activity must exist in the same application.
                                intent.setClassName(mContext.getPackageName(), "com.qualario.agstermotelsbasic.DevicesScanPrinterActivity_");
                                startActivity(intent);

                                confirmDialog.hide();
                            }
                        });
                        // Shown inside activityRoot, so setActivityRoot must have been called
                        // first.
                        confirmDialog.show(activityRoot);
                    }
                }
            });

            // The refresh ends right away, without waiting for the user's answer to the dialog.
            if (listener != null)
                listener.onTempHisEndReferesh();
        }
    };

    /**
     * Replaces the fragment's own printer listener. After that, printer progress no longer reaches
     * the host through this fragment.
     */
    public void setTicketPrinterListener(TicketPrinter.OnTicketPrinterListener listener) {
        ticketPrinter.setListener(listener);
    }

    /**
     * Only an actual change redraws. Rebuilding from the stored download switches the list rows
     * between plain and medium readings.
     */
    public void setMediumValues(boolean mediumValues) {
        if (mediumValues != this.mediumValues) {
            this.mediumValues = mediumValues;
            setTempHis(tempHis);
        }
    }

    /**
     * Fills the four header cells in alias order. An alias starting with R is shown as it is; any
     * other gets a T prefix, so "3" shows T3 and "R1" stays R1. Aliases after the fourth are not
     * shown, and unused cells are blanked.
     */
    private void updateHeader(List<String> aliasList) {
        TextView[] tvs = new TextView[] { tvHeaderValue1, tvHeaderValue2, tvHeaderValue3, tvHeaderValue4 };
        for (int i = 0; i < tvs.length; i++) {
            if (i < aliasList.size()) {
                String alias = (aliasList.get(i).startsWith("R") ? "" : "T") + aliasList.get(i);
                tvs[i].setText(alias);
            } else {
                tvs[i].setText("");
            }
        }
    }

    /**
     * Builds one chart for a series, gives it fixed height and margins, and keeps it in tempCharts
     * so printChartReport can render it.
     */
    private void addTempChart(List<ITempChartData> data) {
        LogHelper.d("Añadiendo TempChart " + data.size());

        final TempChartComponent tempChart = new TempChartComponent(getActivity());

        // Parametros
        int height = ScreenHelper.instance().dpiToPx(500);
        // Charts are 500 dp high on large screens and 400 dp otherwise, full width, with 8 dp
        // margins and 24 dp below.
        if (!ScreenHelper.instance().isLarge()) {
            height = ScreenHelper.instance().dpiToPx(400);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        params.setMargins(ScreenHelper.instance().dpiToPx(8), ScreenHelper.instance().dpiToPx(8),
                ScreenHelper.instance().dpiToPx(8), ScreenHelper.instance().dpiToPx(24));

        tempChart.setLayoutParams(params);

        // Añadir
        tempChart.setData(data);
        llChartsList.addView(tempChart);

        // On Click
        tempChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempChart.switchLabels();
            }
        });

        // On non-large screens the chart uses 120-minute divisions.
        if (!ScreenHelper.instance().isLarge()) {
            tempChart.setDivisionMinutes(120);
        }

        tempCharts.add(tempChart);
    }

    /**
     * Needed before a printer error can show its dialog.
     */
    public void setActivityRoot(FrameLayout activityRoot) {
        this.activityRoot = activityRoot;
    }
}
