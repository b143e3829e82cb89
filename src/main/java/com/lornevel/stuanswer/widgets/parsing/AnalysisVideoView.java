/*
 * Lists video analyses under a collapsible header, each row offering a play control that opens
 * VideoActivity with that item's video URL. init inflates the layout and makes the header's
 * open/close show or hide the list, scrolling the enclosing MyScrollView on open. It also attaches
 * a VideoAnalysisAdapter built over the videos list. setData hands a new list to the adapter, or
 * hides the whole view when the list is null or empty.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.tracking.ClickTracker;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.activitys.VideoActivity;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.widgets.MyScrollView;
import com.lornevel.stulibrary.base.adapter.CommonAdapter;
import com.lornevel.stulibrary.base.adapter.ViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AnalysisVideoView extends AutoLinearLayout {

    Context context;
    AnalysisHeaderView headerView;
    ListView listView;
    private MyScrollView scrollView;

    public AnalysisVideoView(Context context) {
        super(context);
        init(context);
    }

    public AnalysisVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalysisVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnalysisVideoView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        this.context = context;

        View rootView = inflate(context, AppResources.LayoutRes.view_analysis_video, this);

        headerView = (AnalysisHeaderView) rootView.findViewById(AppResources.IdRes.textHeaderView);
        headerView.setOnOpenCloseListener(new AnalysisHeaderView.OpenCloseListener() {
            @Override
            public void onOpenCloseChanged(boolean open) {
                if (open) {
                    listView.setVisibility(VISIBLE);
                    scrollToSelf();
                } else {
                    listView.setVisibility(GONE);
                }
            }
        });

        listView = (ListView) rootView.findViewById(AppResources.IdRes.listView);
        // videos and adapter are declared below init, but field initializers run right after
        // super() and before the constructor body calls init, so videos is already an empty list
        // here.
        adapter = new VideoAnalysisAdapter(this.context, videos);
        listView.setAdapter(adapter);
    }

    /**
     * Created in init; setData depends on it existing.
     */
    VideoAnalysisAdapter adapter;

    /**
     * Only the starting list given to the adapter. setData passes its own list to setItems and
     * does not write to this field.
     */
    protected List<ExerciseModel.TopicListBean.VideoAnalysisBean> videos = new ArrayList<>();

    /**
     * Finds and caches the nearest MyScrollView ancestor, then posts the scroll so it runs after
     * the list's visibility change. If there is no such ancestor, the search repeats on the next
     * open.
     */
    private void scrollToSelf(){
        if(scrollView == null){
            ViewParent m_parent = getParent();
            while(m_parent!=null&&!(m_parent instanceof MyScrollView)){
                m_parent = m_parent.getParent();
            }
            if(m_parent!=null){
                scrollView = (MyScrollView)m_parent;
            }

        }

        if(scrollView!=null){
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.ensureChildVisible(AnalysisVideoView.this);
                }
            });
        }
    }

    public void setData(List<ExerciseModel.TopicListBean.VideoAnalysisBean> videoAnalysis) {
        // A null or empty list only hides the view; the adapter keeps whatever items it had
        // before.
        boolean shouldShowVideoAnalysis = videoAnalysis != null && videoAnalysis.size() != 0;
        if (shouldShowVideoAnalysis) {
            adapter.setItems(videoAnalysis);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Sets the row layout in its constructor; rows bind nothing but the play button's click.
     */
    public static class VideoAnalysisAdapter extends CommonAdapter<ExerciseModel.TopicListBean.VideoAnalysisBean> {
        public VideoAnalysisAdapter(Context context, List<ExerciseModel.TopicListBean.VideoAnalysisBean> list) {
            super(context, list);
            setLayoutId(AppResources.LayoutRes.layout_analysis_video_item);
        }

        @Override
        public void convert(ViewHolder holder, final ExerciseModel.TopicListBean.VideoAnalysisBean item, int position) {
            // A new listener is set each time a row is bound, so a reused row's play button opens
            // the item it now shows.
            holder.getView(AppResources.IdRes.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    // Uses the adapter's context, the one passed in from init, to start the video
                    // screen with this item's URL.
                    VideoActivity.start(VideoAnalysisAdapter.this.context, item.videoUrl);
                }
            });
        }
    }
}
