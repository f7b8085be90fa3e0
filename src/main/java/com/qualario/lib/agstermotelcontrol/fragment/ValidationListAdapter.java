/*
 * Supplies ValidationItemView rows for a list of certifications with standard convertView
 * recycling: a row is built when none is offered, otherwise the offered one is reused, and in both
 * cases it is rebound to the certification at that position.
 */
package com.qualario.lib.agstermotelcontrol.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualario.lib.agstermlib.model.Certificacion;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ValidationListAdapter extends BaseAdapter {
    @RootContext Context context;

    private List<Certificacion> validations = new ArrayList<Certificacion>();

    public ValidationListAdapter() {
        super();
    }

    /**
     * Replaces the list by reference without notifying observers; ValidationsFragment sets the
     * list view's adapter again after each call to refresh it.
     */
    public void setValidations(List<Certificacion> validations) {
        this.validations = validations;
    }

    @Override
    public int getCount() {
        return validations.size();
    }

    @Override
    public Certificacion getItem(int i) {
        return validations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the certification dates in milliseconds.
        return validations.get(i).getFechaCertificacion().getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ValidationItemView validationItemView;

        if (convertView == null) validationItemView = ValidationItemView_.build(context);
        else                     validationItemView = (ValidationItemView_)convertView;
        validationItemView.bind(getItem(position));

        return validationItemView;
    }
}
