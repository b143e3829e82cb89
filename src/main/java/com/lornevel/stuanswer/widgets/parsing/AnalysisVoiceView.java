/*
 * Builds a column of voice players under a collapsible header for a question's analysis. init
 * inflates the layout and finds the player container and the header. It then makes the header's
 * open/close show or hide the container, scrolling the enclosing MyScrollView on open. Callers
 * fill the view with playCheckResources or playVoiceAnalysis, each adding one SoundPlayerView per
 * item and handing every player the caller's AudioPlayer and PlayCallback. playVoiceAnalysis also
 * places a dotted divider between players, and a null or empty list hides the whole view.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.lornevel.library.util.DensityUtils;
import com.lornevel.playsound.PlayCallback;
import com.lornevel.playsound.SoundPlayerView;
import com.lornevel.playsound.player.AudioPlayer;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.widgets.MyScrollView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * 解析—语音相关
 */

public class AnalysisVoiceView extends AutoLinearLayout {

    /**
     * Receives every added player and divider, and is also the anchor set on each player.
     */
    private LinearLayout container;
    private AnalysisHeaderView headerView;
    private MyScrollView scrollView;

    public AnalysisVoiceView(Context context) {
        super(context);
        init(context);
    }

    public AnalysisVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalysisVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AnalysisVoiceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The inflated views are attached to this, so the lookups below can search this view
        // directly.
        inflate(context, AppResources.LayoutRes.view_analysis_voice, this);

        container = (LinearLayout) findViewById(AppResources.IdRes.voiceContainer);

        headerView = (AnalysisHeaderView) findViewById(AppResources.IdRes.textHeaderView);
        initExtras();
        headerView.setOnOpenCloseListener(new AnalysisHeaderView.OpenCloseListener() {
            @Override
            public void onOpenCloseChanged(boolean open) {
                if (open) {
                    container.setVisibility(VISIBLE);
                    scrollToSelf();
                } else {
                    container.setVisibility(GONE);
                }
            }
        });
    }


    private void initExtras() {

    }


    /**
     * Walks up to the first MyScrollView ancestor and caches it, then posts the scroll so it runs
     * after the container's visibility change. If no ancestor is found, the search repeats on the
     * next open.
     */
    private void scrollToSelf() {
        if (scrollView == null) {
            ViewParent temViewParentViewParent = getParent();
            while (temViewParentViewParent != null && !(temViewParentViewParent instanceof MyScrollView)) {
                temViewParentViewParent = temViewParentViewParent.getParent();
            }
            if (temViewParentViewParent != null) {
                scrollView = (MyScrollView) temViewParentViewParent;
            }

        }

        if (scrollView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.ensureChildVisible(AnalysisVoiceView.this);
                }
            });
        }
    }

    /**
     * Forwards the icon and title to the header, which shows them at once.
     */
    public void setHeader(int resId, String text) {
        if (headerView != null) {
            headerView.setHeader(resId, text);
        }
    }

    /**
     * Hiding the view on null or empty input is a side effect of this check. On a non-empty list
     * it does not set the view visible again.
     */
    private boolean hasItems(List<?> list) {
        if (list == null || list.size() <= 0) {
            this.setVisibility(GONE);
            return false;
        }
        return true;
    }



    /**
     * Players are appended and the container is never cleared here, so a second call adds a second
     * set of players.
     */
    public void playCheckResources(List<ExerciseModel.TopicListBean.CheckResourcesBean> resources,
            AudioPlayer player, PlayCallback playCallback) {
        // One player per resource, added one after another with no dividers.
        if (hasItems(resources)) {
            for (ExerciseModel.TopicListBean.CheckResourcesBean item : resources) {
                addVoicePlayer(item.resourceUrl, item.voiceSecond, player, playCallback);
            }
        }
    }


    public void playVoiceAnalysis(List<ExerciseModel.TopicListBean.VoiceAnalysisBean> voices,
                                  AudioPlayer player, PlayCallback playCallback) {
        if (hasItems(voices)) {
            int size = voices.size();
            for (int i = 0; i < size; i++) {
                ExerciseModel.TopicListBean.VoiceAnalysisBean voice = voices.get(i);
                addVoicePlayer(voice.voiceUrl, voice.voiceSecond, player, playCallback);

                // Dividers go only between items, e.g. three voices give player, line, player,
                // line, player.
                if (i != size - 1) {
                    addDottedLine();
                }
            }
        }
    }


    /**
     * Builds one player: sound, icons, seek bar, colour and the shared AudioPlayer are set before
     * initView, and the anchor and callback after it; the player is then appended to the
     * container.
     */
    private void addVoicePlayer(String url, int time,
            AudioPlayer player, PlayCallback playCallback) {
        SoundPlayerView voicePlayer = new SoundPlayerView(getContext());
        // voiceSecond from the caller becomes the sound's time, paired with its URL.
        voicePlayer.setMSound(new com.lornevel.playsound.Sound(time, url));
        voicePlayer.setPlayIcons(AppResources.DrawableIds.ico_homework_play, AppResources.DrawableIds.ico_homework_stop);
        voicePlayer.setSeekBarSlider(AppResources.DrawableIds.sound_seek_bar_slider);
        voicePlayer.setSeekBarDrawable(AppResources.DrawableIds.sound_seekbar_progress);
        voicePlayer.setPositionColor(AppResources.ColorRes.color_ffd400);
        voicePlayer.setMPlayer(player);
        voicePlayer.initView();
        voicePlayer.setAnchor(container);
        voicePlayer.setPlayCallback(playCallback);
        container.addView(voicePlayer);
    }


    /**
     * Adds a full-width divider 1dp high, with 10dp top and left margins, drawn from
     * bg_dotted_line.
     */
    private void addDottedLine() {
        Context context = container.getContext();
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 1));
        layoutParams.topMargin = DensityUtils.dp2px(context, 10);
        layoutParams.leftMargin = DensityUtils.dp2px(context, 10);
        view.setLayoutParams(layoutParams);
        view.setBackground(ActivityCompat.getDrawable(container.getContext(), AppResources.DrawableIds.bg_dotted_line));
        // Software layer so the dashed line is drawn
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        container.addView(view);
    }
}
