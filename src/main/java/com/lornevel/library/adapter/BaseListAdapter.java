/*
 * Base for ListView-style adapters that keep a list of items, with subclasses supplying getView.
 * Positions map directly to list indexes and to item ids.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> items;

    protected LayoutInflater inflater;

    public BaseListAdapter(Context mContext) {
        this.mContext = mContext;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        //判断非空
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // Returns null only when items was set to null; an index outside the list throws
        // IndexOutOfBoundsException.
        T result = null;
        if (items != null){
            result = items.get(i);
        }
        return result;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    //adapter内方法：追加项目
    public void addItems(List<T> newItems) {
        // Appends to whatever list is current, including one passed to setItems, and sends no
        // change notice, so notifyDataSetChanged must be called for the view to refresh.
        this.items.addAll(newItems);
    }

    //adapter内方法：设置新项目集合
    public void setItems(List<T> newItems){
        // Keeps the caller's list by reference. Null is accepted and reads as zero items.
        this.items = newItems;
    }
}
