/*
 * Shows a grid of question numbers as an answer sheet, one cell per TopicNumsObjBean, with a
 * submit button below it. The hosting activity must implement AnswerSheetListener, and that
 * listener supplies the topic list, the submit permission and the answer mode. onActivityCreated
 * copies the listener's topics into topicNums and binds SheetAdapter to the grid.
 * setUserVisibleHint refills that same list each time the page becomes visible and detaches upload
 * callbacks when it is hidden. SheetAdapter styles each cell from its answer, upload and result
 * state and passes taps back to the listener.
 */
package com.lornevel.stuanswer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.analytics.ClickTracker;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.base.adapter.CommonAdapter;
import com.lornevel.stulibrary.base.adapter.ViewHolder;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stuanswer.models.TopicNum;
import com.lornevel.stuanswer.request.models.AnswerModel;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetFragment extends BaseFragment {
    /**
     * The host activity fulfils this contract. onItemClick receives the tapped view, the topic and
     * the fragment's review flag, and getAnswerMode is compared with AppConfig.REVIEW_MODE once
     * answers are submitted.
     */
    public interface AnswerSheetListener extends FragmentCallback {
        void onItemClick(View view, TopicNum.TopicNumsObjBean topicNumsObjBean, boolean review);

        List<TopicNum.TopicNumsObjBean> getTopicNums();

        boolean canSubmit();

        void onSubmit();

        int getAnswerMode();
    }

    /**
     * Models whose upload callbacks this fragment attaches and detaches; only entries that are
     * uploading or failed get a callback.
     */
    private List<AnswerModel> answerModels = new ArrayList<>();
    private GridView answerGrid;
    private TextView submitButton;
    private SheetAdapter adapter;
    private AnswerSheetListener listener;
    /**
     * Read from the arguments in onCreate and handed to the adapter as its reviewMode flag, which
     * is forwarded on every cell tap.
     */
    private boolean fromViewPager = false;
    /**
     * Handed to SheetAdapter by reference, so clearing and refilling it and then notifying the
     * adapter updates the grid without a new adapter.
     */
    private List<TopicNum.TopicNumsObjBean> topicNums = new ArrayList<>();

    /**
     * Upload listener hung on an AnswerModel; when an upload finishes it only redraws the grid and
     * ignores the url, duration and path it receives. Being static, it reaches the fragment only
     * through its own field.
     */
    private static class SheetUploadCallback implements AnswerModel.UploadCallback {
        SheetAdapter adapter;
        AnswerSheetFragment fragment;

        public SheetUploadCallback(SheetAdapter adapter, AnswerSheetFragment fragment) {
            this.adapter = adapter;
            this.fragment = fragment;
        }

        @Override
        public void onUploaded(int seqId, String url, double duration, String filePath) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores fromViewPager in the argument bundle under DATA_FROM_VIEWPAGER so the value survives
     * fragment recreation and can be read back in onCreate.
     */
    public static AnswerSheetFragment newInstance(boolean fromViewPager) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("DATA_FROM_VIEWPAGER", fromViewPager);
        AnswerSheetFragment fragment = new AnswerSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fromViewPager keeps its default of false.
        if (getArguments() != null) {
            fromViewPager = getArguments().getBoolean("DATA_FROM_VIEWPAGER");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the activity does not implement the listener, so later calls can
        // use it without a type check; the cast reference is kept until onDetach.
        if (!(context instanceof AnswerSheetListener)) {
            throw new IllegalStateException("activity 必须实现 AnswerSheetListener");
        }
        listener = (AnswerSheetListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach;
        // setUserVisibleHint and the adapter check for this null.
        listener = null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to container here; the grid and
        // the submit button are cached for later lifecycle steps.
        View view = inflater.inflate(AppResources.LayoutRes.fragment_answer_sheet, container, false);
        answerGrid = (GridView) view.findViewById(AppResources.IdRes.gridView);
        submitButton = (TextView) view.findViewById(AppResources.IdRes.submitBtn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button starts visible; setUserVisibleHint may hide it later, once the listener
        // reports the answers as submitted.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                listener.onSubmit();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only when a listener is attached; otherwise adapter stays null
        // and the refresh paths below skip it.
        if (listener != null) {
            topicNums.addAll(listener.getTopicNums());
            adapter = new SheetAdapter(getContext(), topicNums, listener, fromViewPager);
            answerGrid.setAdapter(adapter);
        }
    }

    /**
     * Gives a new SheetUploadCallback to each model that is still uploading or has failed, so a
     * finished upload redraws the grid while this page is visible. Models in any other state keep
     * their callback unchanged.
     */
    private void attachUploadCallbacks() {
        if (answerModels != null && answerModels.size() > 0) {
            for (AnswerModel answerModel : answerModels) {
                if (answerModel.uploadStatus == TopicNum.STATUS_UPLOADING || answerModel.uploadStatus == TopicNum.STATUS_UPLOAD_FAIL) {
                    answerModel.uploadCallback = new SheetUploadCallback(adapter, this);
                }
            }
        }
    }

    /**
     * Clears each model's callback so that uploads finishing while the page is hidden no longer
     * redraw this adapter.
     */
    private void detachUploadCallbacks() {
        if (answerModels != null && answerModels.size() > 0) {
            for (AnswerModel answerModel : answerModels) {
                if (answerModel.uploadCallback != null) {
                    answerModel.uploadCallback = null;
                }
            }
        }
    }

    /**
     * Acts only while the button is shown; a hidden button keeps whatever enabled state it had.
     */
    public void updateSubmitState() {
        if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
            submitButton.setEnabled(listener.canSubmit());
        }
    }

    /**
     * Redraws every cell and then checks canSubmit again, so changes to the shared topic beans
     * show up in both the grid and the button.
     */
    public void refreshSheet() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
            submitButton.setEnabled(listener.canSubmit());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once attached with a view, button visibility follows the submitted state on every call,
        // whether the page is becoming visible or hidden.
        if (this.listener != null && submitButton != null) {
            if (!this.listener.isSubmitted()) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
        }

        // On becoming visible, the list is rebuilt from the listener so that topics changed
        // elsewhere appear. This needs the adapter, which exists only if onActivityCreated ran
        // with a listener. Every other call, including hiding the page, detaches the upload
        // callbacks.
        if (isVisibleToUser && adapter != null && listener != null) {
            if (adapter != null) {
                topicNums.clear();
            }
            topicNums.addAll(listener.getTopicNums());
            adapter.notifyDataSetChanged();
            // Callbacks are attached after the refresh, so they capture the adapter that is now
            // bound to the grid.
            attachUploadCallbacks();
            if (submitButton != null && submitButton.getVisibility() == View.VISIBLE) {
                submitButton.setEnabled(listener.canSubmit());
            }
        } else {
            detachUploadCallbacks();
        }
    }

    /**
     * Grid adapter over the fragment's topicNums list; it is an inner class, so convert can call
     * back into the fragment.
     */
    class SheetAdapter extends CommonAdapter<TopicNum.TopicNumsObjBean> {
        AnswerSheetListener listener;
        boolean reviewMode;

        SheetAdapter(Context context, List<TopicNum.TopicNumsObjBean> data, AnswerSheetListener listener, boolean reviewMode) {
            super(context, data);
            setLayoutId(AppResources.LayoutRes.grid_sheet_layout);
            this.listener = listener;
            this.reviewMode = reviewMode;
        }

        int colorOf(int color, Context context) {
            return ContextCompat.getColor(context, color);
        }

        @Override
        public void convert(ViewHolder holder, final TopicNum.TopicNumsObjBean topicNum, int position) {
            AnswerSheetFragment.this.onBindItem();
            holder.setText(AppResources.IdRes.sheetTextView, String.valueOf(topicNum.getTopicNum()));

            final TextView sheetTextView = (TextView) holder.getView(AppResources.IdRes.sheetTextView);
            final View retryBtn = holder.getView(AppResources.IdRes.retryBtn);
            final View progressView = holder.getView(AppResources.IdRes.progressView);
            // Cells are recycled, so the progress and retry views are hidden before each bind and
            // shown again only where the state calls for it.
            progressView.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);
            Context context = sheetTextView.getContext();
            // Before submission a cell shows answered or unanswered; after submission it shows
            // either the score or the graded result.
            if (listener == null || !listener.isSubmitted()) {
                // A non-empty studentAnswer takes precedence over upload state; upload indicators
                // are checked only for unanswered blank and question topics.
                if (!TextUtils.isEmpty(topicNum.getStudentAnswer())) {
                    sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_answered_sheet_grid_view);
                    sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_ffd400, context));
                } else {
                    sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_unanswer_sheet_grid_view);
                    sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_999999, context));
                    // For these two types an upload in progress is styled as answered and gets a
                    // progress overlay, while a failed upload shows the retry button.
                    if (topicNum.topicType == TopicNum.TYPE_TOPIC_QUESTION || topicNum.topicType == TopicNum.TYPE_TOPIC_BLANK) {
                        if (topicNum.uploadStatus == TopicNum.STATUS_UPLOADING) {
                            sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_answered_sheet_grid_view);
                            sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_ffd400, context));
                            ProgressDrawable progressDrawable = new ProgressDrawable();
                            // Drawable levels run from 0 to 10000, so 5000 is the midpoint.
                            progressDrawable.setLevel(5000);
                            progressView.setBackground(progressDrawable);
                            progressView.setVisibility(View.VISIBLE);
                        } else if (topicNum.uploadStatus == TopicNum.STATUS_UPLOAD_FAIL) {
                            retryBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // In review mode the cell text is replaced by the student's score string in place
                // of the topic number set above.
                if (listener.getAnswerMode() == AppConfig.REVIEW_MODE) {
                    sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_answered_sheet_grid_view);
                    sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_ffd400, context));
                    sheetTextView.setText(String.valueOf(topicNum.getStudentScore()));
                }  else {
                    // An answerResult of 0 uses the unanswered style, 1 uses the correct style and
                    // any other value uses the wrong style; for example, 2 gets the wrong
                    // background and its text color.
                    if (topicNum.getAnswerResult() == 0) {
                        sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_unanswer_sheet_grid_view);
                        sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_999999, context));
                    } else {
                        if (topicNum.getAnswerResult() == 1) {
                            sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_correct_sheet_grid_view);
                            sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_49ddc3, context));
                        } else {
                            sheetTextView.setBackgroundResource(AppResources.DrawableIds.bg_wrong_sheet_grid_view);
                            sheetTextView.setTextColor(colorOf(AppResources.ColorRes.color_fa595c, context));
                        }
                    }
                }
            }
            // The number cell and the retry button pass the same topic and reviewMode to the
            // listener, which can tell them apart only by the view argument.
            sheetTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    if (listener != null) {
                        listener.onItemClick(v, topicNum, reviewMode);
                    }
                }
            });
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    if (listener != null) {
                        listener.onItemClick(v, topicNum, reviewMode);
                    }
                }
            });
        }
    }
}
