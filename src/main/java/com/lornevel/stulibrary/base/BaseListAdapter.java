/*
 * View-holder adapter over an ArrayList: subclasses supply a holder, an item view, one-time view
 * binding and per-item data binding. getView builds and tags a holder only for new rows and reuses
 * the tag for recycled ones.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

@Deprecated
public abstract class BaseListAdapter<T, T1> extends BaseAdapter {
    protected ArrayList<T> items;
    protected Context mContext;

    public boolean imageLoadEnabled = true;

    public BaseListAdapter(Context context, ArrayList<T> objects) {
        this.mContext = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T1 holder;
        // A new row runs createHolder, createItemView and bindViews once, then stores the holder
        // as its tag; recycled rows read the tag, so bindViews must fill every view the holder
        // needs.
        if (convertView == null) {
            holder = createHolder();
            convertView = createItemView(mContext);
            bindViews(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (T1) convertView.getTag();
        }

        // With an empty list the row is returned without data binding.
        if (items != null && items.size() > 0) {
            bindData(holder, items.get(position), position);
        }

        return convertView;
    }

    protected abstract T1 createHolder();

    protected abstract void bindData(T1 holder, T t, int position);

    /**
     * inflate and create item view with {@link Context}
     *
     * @param context
     * @return
     */
    protected abstract View createItemView(Context context);

    /**
     * called when {@link #getView(int, android.view.View, android.view.ViewGroup)}
     * to bind view only once
     *
     * @param holder holder created with{@link #createHolder()} method
     * @param view
     */
    protected abstract void bindViews(T1 holder, View view);


}
