/*
 * Waiting screen of the in-class flow: a progress curve plus question statistics for one class
 * sequence. loadData lays out the curve's points once the view has a width and requests the
 * statistics for seqId. bindInteraction turns the reply into a curve state, a progress ratio and
 * coloured counts. showState applies the colours and hint text for a state, and onStop calls
 * cancel on the curve view.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.WaitInteractionBean;
import com.lornevel.student.module.main.widgets.BezierView;
import com.lornevel.stulibrary.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WaitFragment extends BaseFragment {

    private BezierView bezierView;

    private TextView totalNumText;
    private TextView pushNumText;
    private TextView correctNumText;
    private TextView beatNumText;
    private TextView startButton;
    private TextView noPushText;

    String seqId;

    /**
     * seqId travels in the arguments bundle and is read back in onCreateView, which therefore
     * relies on newInstance having been used.
     */
    public static WaitFragment newInstance(String seqId) {
        Bundle bundle = new Bundle();
        bundle.putString("seqId", seqId);

        WaitFragment wf = new WaitFragment();
        wf.setArguments(bundle);
        return wf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inclass_wait_new, container, false);

        seqId = getArguments().getString("seqId");

        bezierView = (BezierView) view.findViewById(R.id.bezier);

        startButton = (TextView) view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless the host is InClassActivity, which then loads the topic
                // list.
                if (getActivity() instanceof InClassActivity)
                    ((InClassActivity)getActivity()).loadTopicList();
            }
        });

        totalNumText = (TextView) view.findViewById(R.id.tv_total_num);
        pushNumText = (TextView) view.findViewById(R.id.tv_push_num);
        correctNumText = (TextView) view.findViewById(R.id.tv_correct_num);
        beatNumText = (TextView) view.findViewById(R.id.tv_beat_num);
        noPushText = (TextView) view.findViewById(R.id.tv_no_push);

        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Posted so it runs after layout, when getWidth returns the real width.
        bezierView.post(new Runnable() {
            @Override
            public void run() {
                // The width is cut into seven steps with small x nudges. For a width of 700,
                // duration is 100 and the x values are 0, 110, 200, 290, 390, 510, 590 and 700.
                // The y values fall from 350 to 110, and since view y grows downward the curve
                // climbs to the right.
                int duration = bezierView.getWidth()/7;
                List<Point> points = new ArrayList<>();
                points.add(new Point(0, 350));
                points.add(new Point(duration+10, 340));
                points.add(new Point(duration * 2,  280));
                points.add(new Point(duration * 3 -10, 270));
                points.add(new Point(duration * 4 -10, 200));
                points.add(new Point(duration * 5 + 10, 190));
                points.add(new Point(duration * 6 -10, 130));
                points.add(new Point(bezierView.getWidth(), 110));
                bezierView.setPointList(points);

                // 初始显示为工作状态
                showState(1, 0);
            }
        });

        StudentRequest.getInstance2().fetchWaitInteraction(seqId, new HttpCallback<WaitInteractionBean>() {
            @Override
            public void onSuccess(WaitInteractionBean model) {
                bindInteraction(model);
            }

            public void bindInteraction(WaitInteractionBean waitInteractionBean) {
                // The screen may have been left before the reply came back.
                if (!isAdded()) {
                    return;
                }

                totalNumText.setText(String.format("本堂课题目总数：%1$S 道 (不含主观题)", waitInteractionBean.topicCount));

                SpannableString pushNumStr = new SpannableString("已经提问: " + waitInteractionBean.pushCount + " 道");
                // The span runs from index 5, the space after the colon, to just before " 道", so
                // it covers the count. With pushCount 12 the text has 10 chars and the span is [5,
                // 8).
                pushNumStr.setSpan(new RelativeSizeSpan(1.3f), 5, pushNumStr.length() - 2, 0);

                SpannableString correctStr = new SpannableString("回答正确: " + waitInteractionBean.correctionCount + " 道");
                correctStr.setSpan(new RelativeSizeSpan(1.3f), 5, correctStr.length() - 2, 0);

                // The beat text is filled in but hidden; only the check further down can make it
                // visible.
                beatNumText.setText(waitInteractionBean.beatPercent);
                beatNumText.setVisibility(View.INVISIBLE);
                // The else pairs with the inner if, so it only runs when topicCount is above 0.
                // Example: 10 topics, 4 pushed and 3 correct give 0.3, or 0.75 once pushTopicEnd
                // is 1; with no topics progress stays 0.
                double progress = 0f;
                if (waitInteractionBean.topicCount > 0)
                    if (waitInteractionBean.pushTopicEnd == 1 && waitInteractionBean.pushCount > 0)
                        progress = (double) waitInteractionBean.correctionCount / waitInteractionBean.pushCount;
                    else
                        progress = (double) waitInteractionBean.correctionCount / waitInteractionBean.topicCount;

                // Nothing pushed and pushing not ended gives state 0 with grey counts. Otherwise
                // the counts get the color_ffd400 and color_49ddc3 spans, and the state is 2 only
                // when every pushed question was correct and either all topics were pushed or
                // pushTopicEnd is 1.
                if (waitInteractionBean.pushCount == 0 && waitInteractionBean.pushTopicEnd == 0) {
                    showState(0, 0f);
                    pushNumStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 5, pushNumStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    correctStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), 5, correctStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (waitInteractionBean.pushCount == waitInteractionBean.topicCount) {
                    pushNumStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffd400)), 5, pushNumStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    correctStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_49ddc3)), 5, correctStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (waitInteractionBean.pushCount == waitInteractionBean.correctionCount) {
                        showState(2, 1f);
                    } else {
                        showState(1, progress);
                    }
                } else {
                    if (waitInteractionBean.pushCount == waitInteractionBean.correctionCount && waitInteractionBean.pushTopicEnd == 1) {
                        showState(2, 1f);
                    } else {
                        showState(1, progress);
                    }
                    pushNumStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffd400)), 5, pushNumStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    correctStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_49ddc3)), 5, correctStr.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // Runs after showState, so it can override the hint visibility showState just set.
                // Once a non-empty topic set is fully pushed, or pushTopicEnd is 1, the beat text
                // replaces the hint.
                if ((waitInteractionBean.pushCount == waitInteractionBean.topicCount && waitInteractionBean.topicCount > 0) || waitInteractionBean.pushTopicEnd == 1) {
                    beatNumText.setVisibility(View.VISIBLE);
                    noPushText.setVisibility(View.INVISIBLE);
                }

                pushNumText.setText(pushNumStr);
                correctNumText.setText(correctStr);

                bezierView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msg) {
                // The curve is revealed even when the statistics fail to load, keeping whatever
                // state was set so far.
                bezierView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // bezierView is still null if onCreateView never ran.
        if (bezierView != null) {
            bezierView.cancel();
        }
    }

    /**
     * 展示不同工作状态下的曲线
     * @param state 工作状态， 0：未工作状态，1：工作状态，2：完成状态
     */
    public void showState(int state, double progress) {
        int lineColor = lineColorFor(state);
        bezierView.setLineColor(lineColor);

        int[] gradients = gradientFor(state);
        bezierView.setGradientColors(gradients[0], gradients[1]);
        bezierView.updateProgress(state, progress);

        if (state == 0) {
            noPushText.setVisibility(View.VISIBLE);
            noPushText.setText("老师还没有推题，请认真听讲！");

        } else if (state == 1) {
            noPushText.setVisibility(View.VISIBLE);
            noPushText.setText("老师正在上课，请认真听讲！");
        } else {
            // State 2 and any other value hide the hint.
            noPushText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any state other than 0 or 1 gets the completion colour. The returned ints carry an FF alpha
     * byte, so the colours named inside are fully opaque.
     */
    public int lineColorFor(int state) {
        // 未工作状态颜色 0xD7D7D7
        // 工作状态颜色 0x49DDC3
        // 完成状态颜色 0xFFD400
        return state == 0 ? 0xFFD7D7D7 : (state == 1 ? 0xFF49DDC3 : 0xFFFFD400);
    }

    /**
     * Returns the two colours passed in order to setGradientColors: a tint with 0x33 alpha, mostly
     * transparent, then opaque white. As in lineColorFor, any state beyond 1 gets the completion
     * tint.
     */
    public int[] gradientFor(int state) {
        int[] colors = new int[2];
        if (state == 0) {
            colors[0] = 0x33999999;
            colors[1] = 0xFFFFFFFF;
        } else if (state == 1){
            colors[0] = 0x3349E4C8;
            colors[1] = 0xFFFFFFFF;
        } else {
            colors[0] = 0x33FFD400;
            colors[1] = 0xFFFFFFFF;
        }
        return colors;
    }
}
