// Stand-in for the list-adapter base the code calls by its short name com.c.a.c_2 (the library is not
// served by any registry): a BaseAdapter over a list of items, one layout per row; each row's views
// are reached through a holder (com.c.a.a_2) that the subclass fills in a(holder, item).
//   z(list) replaces the items, y(list) appends, clear() empties; each refreshes the list.
package com.c.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public c_2(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /** The given list (when not null) is the adapter's own list, as with ArrayAdapter. */
    public c_2(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    /** Fills one row: holder gives the row's views, item is the row's item. */
    protected abstract void a(a_2 holder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_2 holder = a_2.of(context, convertView, parent, layoutResId, position);
        a(holder, getItem(position));
        return holder.getConvertView();
    }

    /** Replaces the items. */
    public void z(List<? extends T> items) {
        if (items != data) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    /** Appends items. */
    public void y(List<? extends T> items) {
        if (items != null && items != data) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }
}
