/*
 * Shows one work item, keyed by seqId and workId, as a LectureFragment or a PaperFragment chosen
 * from templateBindType. onViewInflated copies the launch extras into fields, and onBarReady then
 * reads them. The right-bar text button becomes visible only after onViewResultChanged reports
 * state 1 or 2; clicking it leads to SubmitFinishActivity or ResultActivity. For workType 1 with
 * bind type 2, a share icon fetches a ShareLectureBean and shows SharePopupWindow, whose outcome
 * comes back through onActivityResult. A matching WorkKey event finishes the activity.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest;
import com.lornevel.student.module.main.request.models.CourseInfoModel;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.result.SubmitFinishActivity;
import com.lornevel.student.module.main.workdata.WorkKey;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends ContentActivity implements View.OnClickListener, ViewResultListener {

    /**
     * Writes the same extras as launch plus IsPreview; these keys, including the lowercase
     * "workstatus", must match the ones onViewInflated reads.
     */
    public static void launchPreview(Context context, String seqId, String workId, int workType, int workStatus,
                                     int templateBindType, boolean isPreview) {
        Intent i = new Intent(context, TemplateActivity.class);
        i.putExtra("seqId", seqId);
        i.putExtra("workId", workId);
        i.putExtra("workType", workType);
        i.putExtra("workstatus", workStatus);
        i.putExtra("templateBindType", templateBindType);
        i.putExtra("IsPreview", isPreview);
        context.startActivity(i);
    }

    /**
     * No IsPreview extra is written, so onViewInflated reads false and preview can come only from
     * the workType rule in onBarReady.
     */
    public static void launch(Context context, String seqId, String workId, int workType, int workStatus, int templateBindType) {
        Intent i = new Intent(context, TemplateActivity.class);
        i.putExtra("seqId", seqId);
        i.putExtra("workId", workId);
        i.putExtra("workType", workType);
        i.putExtra("workstatus", workStatus);
        i.putExtra("templateBindType", templateBindType);
        context.startActivity(i);
    }

    private int workType;
    private int workStatus;
    private String seqId;
    private String workId;
    private boolean isPreview = false;
    private int templateBindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_template_paper);
        Logger2.e("进入到TemplateActivity");
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // Absent extras leave seqId and workId null and the ints at 0; a bind type of 0 then
        // routes to PaperFragment.
        if (getIntent() != null) {
            seqId = getIntent().getStringExtra("seqId");
            workId = getIntent().getStringExtra("workId");
            workType = getIntent().getIntExtra("workType", 0);
            workStatus = getIntent().getIntExtra("workstatus", 0);
            templateBindType = getIntent().getIntExtra("templateBindType", 0);
            // isPreview is only ever raised, never cleared, so a preview launch stays in preview.
            if (getIntent().getBooleanExtra("IsPreview", false)) {
                isPreview = true;
            }
        }
    }

    @Override
    protected void onBarReady() {
        // Depends on onViewInflated having already filled workType and templateBindType.
        titleView.setText(AppConstants.getWorkTypeName(workType));

        rightTextView.setText("查看结果");
        rightTextView.setTextColor(getResources().getColor(AppResources.ColorRes.color_666666));
        rightTextView.setOnClickListener(this);
        // Starts invisible but still takes up its space; onViewResultChanged later shows it, or
        // removes it with GONE.
        rightTextView.setVisibility(View.INVISIBLE);

        // Example: workType 1 with bind type 2 gives LectureFragment in preview plus the share
        // icon. workType 3 with bind type 2 gives LectureFragment with the intent's preview flag
        // and no icon. Any other bind type gives PaperFragment, which takes no preview flag.
        if (templateBindType == 2) {
            if (workType == 1) {
                isPreview = true;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.IdRes.fragmentContainer,
                            LectureFragment.newInstance(seqId, workId, isPreview),
                            LectureFragment.class.getName()).commit();
            Logger2.e("进入到LectureFragment");
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.IdRes.fragmentContainer,
                            PaperFragment.newInstance(seqId, workId),
                            PaperFragment.class.getName()).commit();
            Logger2.e("进入到PaperFragment");
        }

        // Created for every template so onRightIconClick and handleShareResult have it, though the
        // icon that starts sharing is added only for workType 1 with bind type 2.
        sharePopup = new SharePopupWindow(this);
        if (workType == 1 && templateBindType == 2) {
            setRightIcons(AppResources.DrawableRes.ico_share);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only rightTextView registers this listener. State 1 fetches course info before choosing a
     * page, state 2 opens ResultActivity at once, and state 0 does nothing.
     */
    @Override
    public void onClick(View v) {
        if (viewResult == 1) {
            fetchViewResult();
        }
        else if (viewResult == 2) {
            ResultActivity.start(this, workId, seqId, workType);
        }
    }

    SharePopupWindow sharePopup;

    /**
     * Any icon index starts the share fetch; the tapped view v is kept as the popup anchor for
     * when the lecture arrives.
     */
    @Override
    protected void onRightIconClick(View v, int index) {
        super.onRightIconClick(v, index);
        showProgress();
        CourseRequest.getInstance3().fetchShareLecture(seqId, workId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onLectureLoaded((ShareLectureBean) object);
            }

            public void onLectureLoaded(ShareLectureBean bean) {
                hideProgress();
                // The bean is set before show so the share views build their entity from this
                // lecture.
                if (sharePopup != null) {
                    sharePopup.setLecture(bean);
                    sharePopup.show(v);
                }
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                showToast(message);
            }
        });
    }

    //fetch view result
    int viewResult = 0;

    /**
     * The server's viewResult replaces the local value before openResultPage runs. So a click made
     * in state 1 opens ResultActivity if the server now answers 2, and opens nothing for any value
     * other than 1 or 2.
     */
    private void fetchViewResult() {
        showProgress();
        CourseRequest.getInstance3().fetchCourseInfo(seqId, workId, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onViewResultLoaded((CourseInfoModel) object);
            }

            public void onViewResultLoaded(CourseInfoModel model) {
                hideProgress();
                viewResult = model.viewResult;
                openResultPage();
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                showToast(message);
            }
        });
    }

    /**
     * open result page
     */
    private void openResultPage() {
        if (viewResult == 1) {
            SubmitFinishActivity.start(this, workType);
        } else if (viewResult == 2) {
            ResultActivity.start(this, workId, seqId, workType);
        }
    }

    /**
     * rightTextView may still be null here, hence the check; the value is stored either way, so a
     * later click uses it.
     */
    @Override
    public void onViewResultChanged(int viewResult) {
        this.viewResult = viewResult;
        if (rightTextView != null) {
            if (viewResult == 1) {
                rightTextView.setVisibility(View.VISIBLE);
            } else if (viewResult == 2) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    // activity result for share
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20112 && data != null) {
            // Missing extras default to -1, and a status of -1 matches neither branch of
            // handleShareResult, so nothing happens.
            int channel = data.getIntExtra("extra_show_channel", -1);
            int shareStatus = data.getIntExtra("extra_share_status", -1);
            handleShareResult(channel, shareStatus);
        }
    }

    /**
     * handle share result
     *
     * @param channel     share channel
     * @param shareStatus 1 on success, 2 on failure
     */
    private void handleShareResult(int channel, int shareStatus) {
        // Status 1 closes the popup, 2 shows a toast, and any other value is ignored; the channel
        // plays no part in the outcome.
        if (shareStatus == 1) {
            if (sharePopup != null)
                sharePopup.dismiss();
        } else if (shareStatus == 2) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    // event bus message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkKey event) {
        // Both ids must match, so an event for another work item leaves this screen open;
        // event.workId must be non-null or equals throws.
        if (event.workId.equals(workId) && event.seqId.equals(seqId)) {
            Logger2.e("FinishAnswerEvent:" + event);
            finish();
        }
    }
}
