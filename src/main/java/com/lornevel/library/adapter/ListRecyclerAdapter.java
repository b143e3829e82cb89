/*
 * RecyclerView adapter base that holds a list of items, with subclasses supplying view holder
 * creation and binding. Both mutators trigger a full notifyDataSetChanged.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final LayoutInflater inflater;

    protected final Context mContext;


    protected List<T> items;

    public ListRecyclerAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<T>();
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show up on the next bind
     * without any notice.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int t) {
        // With a null list this throws NullPointerException, and an out-of-range position throws
        // IndexOutOfBoundsException.
        return items.get(t);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
