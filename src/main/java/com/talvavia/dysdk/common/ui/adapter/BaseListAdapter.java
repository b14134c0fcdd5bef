/*
 * Backs a list view with a list of models. A row is inflated from a layout found by name only when
 * no recycled view is given, and reused rows get back their ViewHolder from the view's tag.
 * setupHolder runs once for each new row, while bindData runs on every getView, with the row's
 * current position already set. Subclasses can use the context, the resources and the screen size
 * in pixels to size rows.
 */
package com.talvavia.dysdk.common.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.dysdk.common.resource.ResourceHelper;

import java.util.List;

/**
 * A list adapter whose rows come from a layout named at construction. Subclasses bind one model to
 * one row, and may attach listeners once per row in setupHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected Resources resources;
    /**
     * The screen size is read once from the display metrics at construction, and nothing shown
     * updates it afterwards.
     */
    protected int screenWidth;
    protected int screenHeight;
    private final List<T> models;
    private final int layoutId;
    private final ResourceHelper resourceHelper;

    public BaseListAdapter(Context context, List<T> models, String layoutName) {
        this.context = context;
        this.models = models;
        this.resources = context.getResources();
        this.resourceHelper = new ResourceHelper(context);
        // A layout name that is not found gives 0 here, and inflating 0 then throws on the first
        // new row.
        this.layoutId = getResId(layoutName);
        DisplayMetrics dm = resources.getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    protected int getResId(String name) {
        return resourceHelper.getResId(name);
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem has no null check, but with a count of 0 the list
        // view asks for no items.
        return models == null ? 0 : models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), resourceHelper);
            setupHolder(holder);
        } else {
            // A recycled row carries its holder in its tag, which the ViewHolder constructor set.
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before bindData, so listeners attached in setupHolder read the row shown now, not
        // the one the view was created for.
        holder.setPosition(position);
        bindData(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Called once for each new row, before its first bindData.
     */
    protected void setupHolder(ViewHolder holder) {
    }

    public abstract void bindData(ViewHolder holder, T model);
}
