// Stand-in for the row holder the code calls by its short name com.c.a.a_2 (the library is not served
// by any registry): one row view of a com.c.a.c_2 adapter, with its child views cached by id.
//   gd(id) the view; e(id, text) text; r(id, visible) VISIBLE/GONE; bb(id, res) image resource;
//   bc(id, res) background resource (a drawable or a colour); a(id, listener) click listener.
package com.c.a;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class a_2 {

    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();
    private int position;

    private a_2(Context context, ViewGroup parent, int layoutResId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        this.convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row of layoutResId. */
    static a_2 of(Context context, View convertView, ViewGroup parent, int layoutResId, int position) {
        a_2 holder;
        if (convertView != null && convertView.getTag() instanceof a_2) {
            holder = (a_2) convertView.getTag();
        } else {
            holder = new a_2(context, parent, layoutResId);
        }
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V gd(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (V) view;
    }

    public a_2 e(int viewId, String text) {
        TextView view = gd(viewId);
        view.setText(text);
        return this;
    }

    public a_2 r(int viewId, boolean visible) {
        gd(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public a_2 bb(int viewId, int imageResId) {
        ImageView view = gd(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public a_2 bc(int viewId, int backgroundResId) {
        gd(viewId).setBackgroundResource(backgroundResId);
        return this;
    }

    public a_2 a(int viewId, View.OnClickListener listener) {
        gd(viewId).setOnClickListener(listener);
        return this;
    }

    /** The row's position in the adapter. */
    public int getPosition() {
        return position;
    }

    public View getConvertView() {
        return convertView;
    }

    public Context getContext() {
        return context;
    }
}
