/*
 * Adapts a list of incidences for a ListView, inserting a date header row before each incidence
 * whose local day differs from the previous one. setIncidences flattens the list into section and
 * data items with running ids. getView builds or reuses a section view or an incidence view
 * depending on the item's class.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.Incidencia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class IncidencesHistListAdapter extends BaseAdapter
{
    @RootContext
    Context context;

    /**
     * Raw list as last received; items is the flattened list that getCount, getItem and getView
     * read.
     */
    private List<Incidencia> incidences = new ArrayList<>();
    private List<Item> items = new ArrayList<>();

    public void setIncidences(List<Incidencia> incidences)
    {
        // A null list is ignored and the old rows stay. The method does not notify observers; the
        // fragment sets the adapter again after calling it.
        if (incidences != null)
        {
            this.incidences = incidences;
            this.items.clear();
            // The epoch serves as the previous date for the first incidence, and cont gives every
            // row, header or data, a unique id within one rebuild.
            Date prevDate = new Date(0);
            int cont = 0;
            for (Incidencia incidencia : this.incidences)
            {
                Date date = DateHelper.instance().dateUTCToLocal(incidencia.getFecha());
                // Only the getDay values are compared. For example, if three incidences give the
                // values 5, 5 and 6, the items become section 0, data 1, data 2, section 3 and
                // data 4.
                if (DateHelper.instance().getDay(date) != DateHelper.instance().getDay(prevDate))
                {
                    this.items.add(new SectionItem(cont++,
                            DateHelper.instance().toClasicDateStr(date)));
                }
                this.items.add(new DataItem(cont++, incidencia));
                prevDate = date;
            }
        }
    }

    @Override
    public int getCount()
    {
        LogHelper.d("getCount = " + items.size());
        return items.size();
    }

    @Override
    public Item getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Item item = getItem(position);
        if (item instanceof DataItem)
        {
            DataItem dataItem = (DataItem) item;
            // A recycled view is reused only if it is already an incidence row; otherwise a new
            // one is built, because the list mixes two row types.
            if (convertView == null || !(convertView instanceof IncidenceHistItemView))
            {
                view = IncidenceHistItemView_.build(context);
            }
            else
            {
                view = (IncidenceHistItemView_)convertView;
            }
            ((IncidenceHistItemView)view).bind(dataItem.getData());
        }
        else if (item instanceof SectionItem)
        {
            SectionItem sectionItem = (SectionItem) item;
            // A header row is reused only when the recycled view is already a section view.
            if (convertView == null || !(convertView instanceof TempHistSectionView))
            {
                view = TempHistSectionView_.build(context);
            }
            else
            {
                view = (TempHistSectionView_)convertView;
            }
            ((TempHistSectionView)view).bind(sectionItem.getSection());
        }
        return view;
    }

    /**
     * Base row type carrying the id that getItemId returns.
     */
    private class Item
    {
        private int id;
        public Item(int id)
        {
            this.id = id;
        }
        public int getId()
        {
            return id;
        }
    }

    /**
     * Header row holding the local date text shown above that day's incidences.
     */
    private class SectionItem extends Item
    {
        private String section;
        public SectionItem(int id, String section)
        {
            super(id);
            this.section = section;
        }
        public String getSection()
        {
            return section;
        }
    }

    /**
     * Row wrapping one incidence, which getView binds into an incidence view.
     */
    private class DataItem extends Item
    {
        private Incidencia data;
        private Date date;
        public DataItem(int id, Incidencia data)
        {
            super(id);
            this.date = date;
            this.data = data;
        }
        public Date getDate()
        {
            return date;
        }
        public Incidencia getData()
        {
            return data;
        }
    }

}
