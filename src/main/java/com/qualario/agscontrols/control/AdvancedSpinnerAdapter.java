/*
 * Supplies the views for AdvancedSpinner. getView inflates the title layout shown in the closed
 * spinner. getDropDownView inflates the item layout for each row of the open list, adding an
 * optional icon taken from iconos by position. The layout ids can be swapped through the setters
 * and apply to views inflated afterwards. Each call inflates a fresh view rather than reusing
 * convertView.
 */
package com.qualario.agscontrols.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualario.agscontrols.R;

/**
 * Spinner adapter with an optional icon per item
 */
public class AdvancedSpinnerAdapter extends ArrayAdapter<CharSequence> {

    private String text = "AdvSpinner";
    private int resTitleView = R.layout.advancedspinner_title;
    private int resItemView = R.layout.advancedspinner_item;
    /**
     * Icon resource ids indexed by item position; positions past the end of the array keep
     * whatever image the layout defines.
     */
    private int[] iconos = new int[]{};

    public AdvancedSpinnerAdapter(Context context, CharSequence[] objects) {
        // Resource id 0 because this class inflates every view itself.
        super(context, 0, objects);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int[] getIconos() {
        return iconos;
    }

    public void setIconos(int[] iconos) {
        this.iconos = iconos;
    }

    public void setResTitleView(int resTitleView) {
        this.resTitleView = resTitleView;
    }

    public void setResItemView(int resItemView) {
        this.resItemView = resItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTitleView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Removes the list dividers between drop-down rows.
        if (parent instanceof ListView) {
            ((ListView) parent).setDividerHeight(0);
        }

        return getCustomView(position, convertView, parent);
    }

    public View getTitleView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(resTitleView, parent, false);
        CharSequence item = getItem(position);
        if (item != null) {
            TextView tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            if (tvTitulo != null) {
                tvTitulo.setText(item);
            }
        }

        return view;
    }


    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(resItemView, parent, false);
        // Every row gets the same background drawable, replacing the one from the item layout.
        view.setBackgroundResource(R.drawable.advancedspinner_item_background);

        CharSequence item = getItem(position);
        if (item != null) {
            TextView tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            if (tvTitulo != null) {
                tvTitulo.setText(item);
                // An empty item hides its text and, when present, its icon.
                tvTitulo.setVisibility(item.length() > 0 ? View.VISIBLE : View.GONE);
            }
            // For example, with three icons and five items, rows 3 and 4 keep the layout's image.
            if(position<iconos.length) {
                ImageView ivIcono = (ImageView) view.findViewById(R.id.ivIcono);
                if (ivIcono != null) {
                    ivIcono.setImageResource(iconos[position]);
                    ivIcono.setVisibility(item.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

        return view;
    }


    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Uses a fixed header layout instead of the configurable ones, and expects it to contain
        // tvTitulo.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.advancedspinner_header, parent, false);
        CharSequence item = getItem(position);
        if (item != null) {
            TextView tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            tvTitulo.setText(item);
        }

        return view;
    }
}
