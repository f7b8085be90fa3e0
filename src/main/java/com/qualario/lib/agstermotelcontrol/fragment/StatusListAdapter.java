/*
 * Lists Sonda probes, using one StatusItemView per position. getView reuses the cached view for
 * that position or builds and caches a new one. In both cases it rebinds the view to the probe
 * currently at that position. The item id is the probe's serial number.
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
public class StatusListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Keyed by list position, and entries are never removed. convertView is not used, so each
     * position keeps its own view.
     */
    private Hashtable<Integer, View> viewsCache = new Hashtable<>();

    private List<Sonda> probes = new ArrayList<>();

    public void setProbes(List<Sonda> probes) {
        // Keeps the given list itself rather than a copy. A null list makes getCount throw.
        this.probes = probes;
    }

    @Override
    public int getCount() {
        return probes.size();
    }

    @Override
    public Sonda getItem(int position) {
        return probes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return probes.get(position).getNumSerie();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StatusItemView view;
        if (viewsCache.containsKey(position)) {

            LogHelper.d("cache position = " + position);

            // Every cached view was made by StatusItemView_.build, so this cast always holds.
            view = (StatusItemView_) viewsCache.get(position);
        } else {
            view = StatusItemView_.build(context);
            viewsCache.put(position, view);
        }
        // Rebinding on every call makes a cached view show the probe now at this position.
        view.bind(getItem(position));
        return view;
    }

}
