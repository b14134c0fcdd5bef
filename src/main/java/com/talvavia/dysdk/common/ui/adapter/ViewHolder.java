/*
 * Caches one row's child views by resource id, so findViewById runs once per id per row. It ties
 * itself to the row through the view's tag, which lets a recycled row give back the same holder.
 * BaseListAdapter creates it and updates its position on each bind.
 */
package com.talvavia.dysdk.common.ui.adapter;

import android.util.SparseArray;
import android.view.View;

import com.talvavia.dysdk.common.resource.ResourceHelper;

/**
 * One row's views, looked up by id name once and kept. The position is the row the view shows now.
 */
public class ViewHolder {

    private final View convertView;
    private final ResourceHelper resourceHelper;
    /**
     * Keyed by resolved id. A view that was not found is stored as null and searched for again on
     * the next call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private int position;

    ViewHolder(View convertView, ResourceHelper resourceHelper) {
        this.convertView = convertView;
        this.resourceHelper = resourceHelper;
        convertView.setTag(this);
    }

    public View getView(String idName) {
        // The name is resolved through ResourceHelper on every call; only the view lookup is
        // cached.
        int id = resourceHelper.getResId(idName);
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public View getConvertView() {
        return convertView;
    }
}
