/*
 * Supplies TempStatusItemView rows for a list of Sonda probes. Rows are built once per position,
 * kept in a table keyed by position, and rebound to the probe at that position on each getView
 * call; the offered convertView is not used.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermlib.model.Sonda;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TempStatusListAdapter extends BaseAdapter {
    @RootContext Context context;

    // Item views are kept per position instead of recycling convertView
    private Hashtable<Integer, View> viewsCache = new Hashtable<Integer, View>();

    /**
     * setProbes replaces this list by reference without notifying observers, so callers decide
     * when the list view refreshes.
     */
    private List<Sonda> probes = new ArrayList<Sonda>();

    public TempStatusListAdapter() {
        super();
    }

    public void setProbes(List<Sonda> probes) {
        this.probes = probes;
    }

    @Override
    public int getCount() {
        return probes.size();
    }

    @Override
    public Sonda getItem(int i) {
        return probes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the probes' serial numbers rather than positions.
        return probes.get(i).getNumSerie();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TempStatusItemView tempStatusItemView;

        // A cached row is reused for whatever probe now sits at that position, so bind has to
        // overwrite everything it shows.
        if (viewsCache.containsKey(position)) {
            LogHelper.d("cache position = " + position);
            tempStatusItemView = (TempStatusItemView_)viewsCache.get(position);
        }
        else {
            tempStatusItemView = TempStatusItemView_.build(context);
            viewsCache.put(position, tempStatusItemView);
        }

        tempStatusItemView.bind(getItem(position));

        return tempStatusItemView;
    }
}
