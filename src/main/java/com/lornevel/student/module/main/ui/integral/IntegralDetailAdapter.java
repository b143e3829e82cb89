/*
 * Turns each score detail item into a row that shows the points earned and a line naming the
 * subject, teaching link and description; each row's views are looked up once, in ItemHolder.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.ScoreList;

/**
 * Binds score detail rows. Every item must be a ScoreList.ScoreDetailBean, or the cast in
 * onBindViewHolder throws ClassCastException.
 */
public class IntegralDetailAdapter extends BaseRecyclerAdapter {

    public IntegralDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(AppResources.LayoutRes.item_integral_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        ScoreList.ScoreDetailBean scoreBeanItem = (ScoreList.ScoreDetailBean) getItem(position);
        // Prefixes the score with the points label, so a score of 5 shows "积分+5".
        h.integralText.setText("积分+" + scoreBeanItem.getScore());
        // Joins subject, colon, teaching link, hyphen and description; for example "Math",
        // "Lecture" and "Quiz" give "Math: Lecture-Quiz".
        h.describeText.setText(scoreBeanItem.getSubjectName() + ": " + scoreBeanItem.getTeachingLink() + "-" + scoreBeanItem.getDesc());
    }

    /**
     * Finds the row's views once at creation, so binding only sets text; describeLayout is looked
     * up but not written by this adapter.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout describeLayout;
        TextView describeText, integralText;

        public ItemHolder(View itemView) {
            super(itemView);
            describeLayout = (RelativeLayout) itemView.findViewById(AppResources.IdRes.ll_describe);
            describeText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integralDescribe);
            integralText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral);
        }
    }

}
