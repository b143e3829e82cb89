package com.lornevel.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的 adapter 基类：持有数据列表 dataList，setData 替换、addData 追加，
 * 子类实现 onCreateViewHolder 与 onBindViewHolder，用 getItem 取行数据
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<Object> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 替换全部数据；null 清空
     */
    public void setData(List<? extends Object> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addData(List<? extends Object> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
