/*
 * Feeds a RecyclerView whose first row is a header with the total and recent score and a link to
 * the detail screen, followed by one row per course entry from the bean's list. Positions map to
 * the list with an offset of one: getItemViewType marks position 0 as the header,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder reads integralList at
 * position minus one. With a null or empty list, only the header is shown.
 */
package com.lornevel.student.module.main.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.ui.integral.IntegralOrderActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 积分列表：第一项为积分汇总头部，其余为各课程积分
 */

public class IntegralAdapter extends RecyclerView.Adapter {

    private Context context;
    private IntegralBean integralBean;
    /**
     * Taken from the bean once, in the constructor. If the bean later points at a different list,
     * the adapter does not see it, and integralBean must be non-null or the constructor throws.
     */
    private List<IntegralBean.ListBean> integralList;

    public IntegralAdapter(Context context, IntegralBean integralBean) {
        this.context = context;
        this.integralBean = integralBean;
        this.integralList = integralBean.getList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 is the header, as set by getItemViewType; every other value gets a course
        // row.
        if (viewType == 0) {
            // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
            // params while leaving the RecyclerView to attach the row itself.
            View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.integral_headerview, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.item_integral, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            // Both score texts get a normal sans-serif face drawn with fill and a 1.2px stroke,
            // which thickens the glyphs slightly without using a bold typeface.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            ((HeaderViewHolder) holder).totalScoreText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            ((HeaderViewHolder) holder).totalScoreText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            ((HeaderViewHolder) holder).totalScoreText.getPaint().setStrokeWidth(1.2f);

            ((HeaderViewHolder) holder).recentScoreText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            ((HeaderViewHolder) holder).recentScoreText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            ((HeaderViewHolder) holder).recentScoreText.getPaint().setStrokeWidth(1.2f);

            ((HeaderViewHolder) holder).totalScoreText.setText(integralBean.getTotalScore() + "积分");
            ((HeaderViewHolder) holder).recentScoreText.setText(integralBean.getRecentScore() + "积分");

            // Opens the integral detail screen; the listener is set on every bind and replaces the
            // previous one.
            headerViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntegralActivity.start(context);
                }
            });
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Position 0 is the header, so row n shows list entry n-1; for example, position 3
            // shows the third course, at index 2.
            itemViewHolder.subjectNameText.setText(integralList.get(position - 1).getSubjectName());
            itemViewHolder.courseTitleText.setText(integralList.get(position - 1).getCourseTitle());

            // A score of 0 still shows "0积分" and the ranking. A score of -1 means the rank is not
            // ready: no score text and a placeholder message. Any other score prints the number
            // with the 积分 suffix.
            if (integralList.get(position - 1).getScore() == 0) {
                itemViewHolder.myIntegralText.setText("0积分");
                itemViewHolder.rankText.setText(integralList.get(position - 1).getRanking());
            } else if (integralList.get(position - 1).getScore() == -1) {
                itemViewHolder.myIntegralText.setText("");
                itemViewHolder.rankText.setText("排名正在努力生成中...");
            } else {
                itemViewHolder.myIntegralText.setText(integralList.get(position - 1).getScore() + "积分");
                itemViewHolder.rankText.setText(integralList.get(position - 1).getRanking());
            }
            // Uses the position bound here; the course entry at position - 1 is cast to
            // Serializable and passed to IntegralOrderActivity under the key cousreBean.
            itemViewHolder.top10Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IntegralOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cousreBean", (Serializable) integralList.get(position - 1));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and the header needs no entry from integralList.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 4 courses give 5 rows; a null or empty list gives 1, the header alone.
        return integralList == null || integralList.size() == 0 ? 1 : integralList.size() + 1;
    }

    /**
     * Holds the course row views, looked up once per inflated row, so binding only sets text and
     * listeners.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView top10Button;
        private TextView subjectNameText;
        private TextView courseTitleText;
        private TextView rankText;
        private TextView myIntegralText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            top10Button = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral_top10);
            subjectNameText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral_subjname);
            courseTitleText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral_coursetitle);
            rankText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral_top);
            myIntegralText = (TextView) itemView.findViewById(AppResources.IdRes.tv_integral_myintegral);
        }
    }

    /**
     * Holds the three header views, looked up once per inflated header.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView detailButton;
        private TextView recentScoreText;
        private TextView totalScoreText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            detailButton = (TextView) itemView.findViewById(AppResources.IdRes.tv_todetailintegral);
            recentScoreText = (TextView) itemView.findViewById(AppResources.IdRes.tv_recentscore);
            totalScoreText = (TextView) itemView.findViewById(AppResources.IdRes.tv_totalscore);
        }
    }
}
