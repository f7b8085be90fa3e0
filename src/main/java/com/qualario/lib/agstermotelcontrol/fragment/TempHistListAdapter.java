/*
 * Feeds the history ListView with a flat item list built from one download: one row per reading,
 * with section rows inserted where the local hour changes. setTempHis rebuilds the items, while
 * setProbes and setMediumValues only store values. getView builds or recycles a row view per item
 * and passes the download's alias list so the columns match the header. The fragment sets probes
 * and the flag before the download, then attaches the adapter again.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TempHistListAdapter extends BaseAdapter {

    /**
     * Base row. Its id is its position in the list as built, and getItemId returns it.
     */
    private class Item {
        private int id;

        public Item(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Row that shows a label for an hour boundary.
     */
    private class SectionItem extends Item {
        private String section;

        public SectionItem(int id, String section) {
            super(id);
            this.section = section;
        }

        public String getSection() {
            return section;
        }
    }

    /**
     * Row holding one timestamp and its readings keyed by alias.
     */
    private class DataItem extends Item {
        private Date date;
        private Map<String, LecturaTemperatura> data;

        public DataItem(int id, Date date, Map<String, LecturaTemperatura> data) {
            super(id);
            this.date = date;
            this.data = data;
        }

        public Date getDate() {
            return date;
        }

        public Map<String, LecturaTemperatura> getData() {
            return data;
        }
    }

    @RootContext
    Context context;

    private DescargaTemperaturas tempHis = new DescargaTemperaturas();
    private List<Item> items = new ArrayList<Item>();
    private boolean mediumValues = false;
    /**
     * Keyed by alias, so a later probe with the same alias replaces an earlier one; Hashtable
     * rejects a null alias with an exception.
     */
    private Map<String, Sonda> probes = new Hashtable<String, Sonda>();

    public void setProbes(List<Sonda> probes) {
        // Null or empty input keeps the previous probe map.
        if (probes == null || probes.size() == 0)
            return;

        this.probes.clear();
        for (Sonda probe : probes) {
            this.probes.put(probe.getAlias(), probe);
        }
    }

    public void setTempHis(DescargaTemperaturas tempHis) {
        // A null download is ignored and the current rows stay.
        if (tempHis == null)
            return;

        this.tempHis = tempHis;
        items.clear();
        List<Date> fechas = this.tempHis.getFechas();
        // Reverses the list returned by getFechas in place, so the rows run opposite to its order.
        Collections.reverse(fechas);
        int id = 0;
        Date lastDate = new Date(0);
        for (Date date : fechas) {
            Date dateLocal = DateHelper.instance().dateUTCToLocal(date);
            // A section row goes between two readings whose local hours differ and is labelled
            // with the earlier row's hour, so it closes the group above it. Dates 10:50, 10:20 and
            // 09:40 give 10:50, 10:20, a ten o'clock section, then 09:40. The first row gets none,
            // because lastDate starts at the epoch.
            if (lastDate.getTime() > 0 && DateHelper.instance().getHour(dateLocal) != DateHelper.instance().getHour(lastDate)) {
                items.add(new SectionItem(id++, DateHelper.instance().toClasicDateHourStr(lastDate)));
            }
            // Ids count from 0 across both row kinds, so each id equals its position.
            items.add(new DataItem(id++, date, this.tempHis.getLectura(date)));
            lastDate = dateLocal;
        }
    }

    public void setMediumValues(boolean mediumValues) {
        this.mediumValues = mediumValues;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout view = null;
        Item item = getItem(position);
        if (item instanceof DataItem) {
            DataItem dataItem = (DataItem) item;
            TempHistItemView v;
            // A recycled view is reused only when it is of the matching row type. Otherwise the
            // generated subclass builds a new one from its layout.
            if (convertView != null && convertView instanceof TempHistItemView) {
                v = (TempHistItemView_) convertView;
            } else {
                v = TempHistItemView_.build(context);
            }

            v.bind(dataItem.getDate(), dataItem.getData(), tempHis.getListaAlias(), mediumValues);
            view = v;
        } else if (item instanceof SectionItem) {
            SectionItem sectionItem = (SectionItem) item;
            TempHistSectionView v;
            if (convertView != null && convertView instanceof TempHistSectionView) {
                v = (TempHistSectionView_) convertView;
            } else {
                v = TempHistSectionView_.build(context);
            }

            v.bind(sectionItem.getSection());
            view = v;
        }

        // Items are only ever SectionItem or DataItem, so one of the branches always sets the
        // view.
        return view;
    }
}
