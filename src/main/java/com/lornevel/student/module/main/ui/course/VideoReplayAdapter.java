/*
 * Lists replay videos. The row at selectedPosition shows a play icon in place of its sequence
 * number. A click reports the row's position and video URL to the listener, and
 * setSelectedPosition moves the marker and redraws every row.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.VideoReplayBean;

/**
 * 回放列表adapter
 */

public class VideoReplayAdapter extends BaseRecyclerAdapter {

    OnVideoClickListener listener;

    /**
     * Starts at 0, so the first video is shown as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only VideoViewHolder.
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    public VideoReplayAdapter(Context context) {
        super(context);
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(AppResources.LayoutRes.item_video, parent, false));
    }

    public void bindVideo(VideoViewHolder holder, final int position) {
        final VideoReplayBean.VideoListBean item = (VideoReplayBean.VideoListBean) getItem(position);
        // Both views are set in each branch because holders are reused. With selectedPosition 2,
        // row 2 shows the icon and row 5 shows its seq number.
        if (selectedPosition == position) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.topicView.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.topicView.setVisibility(View.VISIBLE);
            holder.topicView.setText(String.valueOf(item.getSeq()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The click is dropped when no listener is set; the adapter never changes the
                    // selection by itself.
                    listener.onVideoClick(position, item.getUrl());
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row because both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    public interface OnVideoClickListener {
        void onVideoClick(int position, String videoUrl);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView playIcon;
        TextView topicView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playIcon = (ImageView) itemView.findViewById(AppResources.IdRes.video_play);
            topicView = (TextView) itemView.findViewById(AppResources.IdRes.video_topic);
        }
    }
}
