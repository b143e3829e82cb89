/*
 * Shows an answer sheet as a full-screen popup: a grid of topic numbers whose cell styles reflect
 * the answer, upload, correctness or score state of each topic. showSheet sets the display mode,
 * the title, submit-button visibility and the data. refreshSheet later swaps only the data and the
 * submit-enabled state, keeping the mode from the last showSheet. Tapping a cell dismisses the
 * popup and reports the topic to the listener, while the submit and retry buttons forward straight
 * to the listener. toggle shows or hides the popup over a given view.
 */
package com.lornevel.student.module.main.ui.answer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.c.a.c_2;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.stulibrary.util.AppConstants;

import java.util.List;

public class AnswerSheetPopup extends PopupWindow {

    private GridView gridView;
    private AnswerSheetAdapter adapter;
    private AnswerSheetListener listener;
    private ImageView backButton;
    private TextView submitButton;
    private TextView titleView;

    // 答题卡显示模式
    int sheetMode;

    /**
     * These are the callbacks the popup needs from its host. In modes other than 1 and 2, the
     * adapter also asks getWorkType on every bind, and a value of 6 switches cells to showing
     * scores.
     */
    public interface AnswerSheetListener {

        void onSubmit();

        void onTopicClick(TopicNum.TopicNumsObjBean bean);

        void onRetryClick(TopicNum.TopicNumsObjBean bean);

        int getWorkType();
    }

    /**
     * The listener may be null. Every call to it in this class is guarded, so the popup still
     * opens and closes without one.
     */
    public AnswerSheetPopup(Context context, AnswerSheetListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(AppResources.LayoutRes.layout_popup_answer_sheet, null);
        titleView = (TextView) view.findViewById(AppResources.IdRes.title);
        backButton = (ImageView) view.findViewById(AppResources.IdRes.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(AppResources.IdRes.gridView);
        submitButton = (TextView) view.findViewById(AppResources.IdRes.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnswerSheetPopup.this.listener != null) {
                    AnswerSheetPopup.this.listener.onSubmit();
                }
            }
        });
        // AnswerSheetAdapter is an inner class, so each bind reads this popup's current sheetMode
        // and listener rather than a copy.
        adapter = new AnswerSheetAdapter(context);
        gridView.setAdapter(adapter);
        setContentView(view);
        // 设置弹出窗体的宽和高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The 0x00 colour is fully transparent. PopupWindow reacts to outside touches and the back
        // key only when it has a background drawable, at least on older platform versions.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
    }

    /**
     * sheetMode must be stored before notifyDataSetChanged, because every cell reads it while
     * binding. The submit button is hidden whenever
     * ExerciseWebFragment.isMultiTopicType(sheetMode) returns true.
     */
    public void showSheet(int sheetMode, int workType, boolean isSubmitEnable, List<TopicNum.TopicNumsObjBean> datas) {
        this.sheetMode = sheetMode;
        titleView.setText(AppConstants.getWorkTypeName(workType));
        submitButton.setVisibility(ExerciseWebFragment.isMultiTopicType(sheetMode) ? View.GONE : View.VISIBLE);
        submitButton.setEnabled(isSubmitEnable);
        adapter.z(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mode, title and submit visibility stay as the last showSheet left them. Calling this before
     * showSheet leaves sheetMode at 0, which falls into the correct/wrong styling branch.
     */
    public void refreshSheet(boolean isSubmitEnable, List<TopicNum.TopicNumsObjBean> datas) {
        Logger2.e("datas:" + datas);
        submitButton.setEnabled(isSubmitEnable);
        adapter.z(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * The popup is dismissed before the listener is told, so the host handles the topic with the
     * sheet already closed.
     */
    private void selectTopic(TopicNum.TopicNumsObjBean bean) {
        dismiss();
        if (listener != null) {
            listener.onTopicClick(bean);
        }
    }

    /**
     * The popup is placed at (0, 0) with NO_GRAVITY in the window of the given view. Because the
     * popup is MATCH_PARENT in both directions, it covers that window.
     */
    public final void toggle(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * percent lies in [0.5, 1.0), because Math.random() / 2 falls in [0, 0.5). For example, 0.4 /
     * 2 + 0.5 gives 0.7. The view's width then scales from 70% down to 0 around its right edge
     * over 20 seconds, while its height stays unchanged. setFillAfter keeps the final, zero-width
     * state. clearAnimation stops any earlier run, so a rebind does not stack animations.
     */
    private void playScaleAnimation(View view) {
        float percent = (float) (0.5f + Math.random() / 2d);
        ScaleAnimation animation = new ScaleAnimation(percent, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(20000);
        animation.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * Binds one TopicNumsObjBean to one grid cell. Each cell's style depends on the popup's
     * sheetMode and, in the fallback mode, on the listener's work type.
     */
    class AnswerSheetAdapter extends c_2<TopicNum.TopicNumsObjBean> {

        AnswerSheetAdapter(Context context) {
            super(context, AppResources.LayoutRes.grid_sheet_layout);
        }

        /**
         * ContextCompat.getColor resolves a colour resource the same way on old and new API
         * levels.
         */
        int getColorCompat(int id, Context context) {
            return ContextCompat.getColor(context, id);
        }

        @Override
        protected void a(com.c.a.a_2 helper, final TopicNum.TopicNumsObjBean item) {
            helper.e(AppResources.IdRes.sheetTextView, String.valueOf(item.getTopicNo()));

            TextView textView = (TextView) helper.gd(AppResources.IdRes.sheetTextView);
            View retry = helper.gd(AppResources.IdRes.retryBtn);
            View progressView = helper.gd(AppResources.IdRes.progressView);
            // The progress view and retry button are reset on every bind, so a cell view that was
            // used for another topic does not keep its animation or buttons.
            progressView.clearAnimation();
            progressView.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            Context context = textView.getContext();
            // In mode 1, a non-empty studentAnswer marks the cell as answered. Unanswered topics
            // of type 1 or 4 are then checked for upload status. Status 1 gets the answered style
            // plus the shrinking progress bar. Status 2 shows the retry button. Any other status
            // keeps the unanswered style.
            if (sheetMode == 1) {
                if (!TextUtils.isEmpty(item.getStudentAnswer())) {
                    textView.setBackgroundResource(AppResources.DrawableRes.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColorCompat(AppResources.ColorRes.color_ffd400, context));
                } else {
                    textView.setBackgroundResource(AppResources.DrawableRes.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColorCompat(AppResources.ColorRes.color_999999, context));
                    if (item.topicType == 1 || item.topicType == 4) {
                        if (item.uploadStatus == 1) {
                            textView.setBackgroundResource(AppResources.DrawableRes.bg_answered_sheet_grid_view);
                            textView.setTextColor(getColorCompat(AppResources.ColorRes.color_ffd400, context));
                            progressView.setVisibility(View.VISIBLE);
                            playScaleAnimation(progressView);
                        } else if (item.uploadStatus == 2) {
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (sheetMode == 2) {
                // Mode 2 uses the bean's hasStudentAnswer flag instead of testing the answer text.
                if (item.isHasStudentAnswer()) {
                    textView.setBackgroundResource(AppResources.DrawableRes.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColorCompat(AppResources.ColorRes.color_ffd400, context));
                } else {
                    textView.setBackgroundResource(AppResources.DrawableRes.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColorCompat(AppResources.ColorRes.color_999999, context));
                }
            } else {
                // In any other mode, work type 6 replaces the topic number with the student's
                // score on an answered-style cell. Otherwise an answerResult of 0 is unanswered, a
                // value equal to AppConstants.loginTypeSms is correct, and every other value is
                // wrong.
                if (listener != null && listener.getWorkType() == 6) {
                    textView.setBackgroundResource(AppResources.DrawableRes.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColorCompat(AppResources.ColorRes.color_ffd400, context));
                    textView.setText(String.valueOf(item.getStudentScore()));
                } else {
                    if (item.getAnswerResult() == 0) {
                        // 未答
                        textView.setBackgroundResource(AppResources.DrawableRes.bg_unanswer_sheet_grid_view);
                        textView.setTextColor(getColorCompat(AppResources.ColorRes.color_999999, context));
                    } else if (item.getAnswerResult() == AppConstants.loginTypeSms) {
                        // 正确
                        textView.setBackgroundResource(AppResources.DrawableRes.bg_correct_sheet_grid_view);
                        textView.setTextColor(getColorCompat(AppResources.ColorRes.color_49ddc3, context));
                    } else {
                        // 错误
                        textView.setBackgroundResource(AppResources.DrawableRes.bg_wrong_sheet_grid_view);
                        textView.setTextColor(getColorCompat(AppResources.ColorRes.color_fa595c, context));
                    }
                }
            }
            // Both listeners are set again on each bind and capture this item, so a reused cell
            // always reports the topic it currently shows. The retry listener is attached even
            // when the button is hidden.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTopic(item);
                }
            });
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetryClick(item);
                    }
                }
            });
        }
    }
}
