/*
 * Shows the student's task list and sends each tapped task to the screen that matches its action.
 * loadTasks fetches a TaskModel through CourseRequest2, then either fills the private TaskAdapter
 * or switches the fragment to its empty or error state; the override a(j) resets pageIndex to 1
 * and runs that fetch. The adapter builds each row from the item's runningClass and its optional
 * currentWork: title, time range, topic count, button label and corner icon. Its click listener
 * picks the next activity from workType, action and templateBindType. Sign-in items call signIn,
 * which checks attendance before opening SignInCodeActivity.
 */
package com.lornevel.student.module.main.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.a.j;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpResponseCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.request.models.TaskModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.ListFragment;
import com.lornevel.student.module.main.ui.course.AIPracticeContentActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.ToastUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

public class TaskFragment extends ListFragment {

    /**
     * Set in onViewCreated and fed by loadTasks, so task results have to arrive after the view has
     * been built.
     */
    private TaskAdapter adapter;

    /**
     * The argument Bundle is empty because the fragment takes no parameters.
     */
    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.bg(false);
        // The adapter is bound to the list before any task data arrives, so the list starts with
        // no rows.
        adapter = new TaskAdapter(getContext());
        getListView().setAdapter(adapter);

        // An empty footer view is appended after all rows, leaving blank space below the last
        // task; it is 1 wide and its height comes from hF(20).
        View footerView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1, com.zhy.autolayout.c.b_2.hF(20));
        footerView.setLayoutParams(params);
        getListView().addFooterView(footerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideBackButton();
        setHeaderTitle("学习任务");
    }

    @Override
    protected void loadData() {
        // Only swaps in the layout_home_empty_market empty layout, and only when loadingLayout
        // exists; the tasks themselves are requested in loadTasks.
        if (loadingLayout != null) {
            loadingLayout.setEmptyLayout(AppResources.LayoutRes.layout_home_empty_market);
        }
    }

    /**
     * Requests the whole task list in one call, and pageIndex is not passed along, so every call
     * hands the full result to the adapter.
     */
    protected void loadTasks() {
        CourseRequest2.getInstance().loadTasks(new HttpResponseCallback<TaskModel>() {
            @Override
            public void onSuccess(TaskModel tasks) {
                refreshLayout.Ek();
                refreshLayout.El();
                // A null or empty items list shows the empty state, and only a non-empty list
                // reaches the adapter.
                if (tasks.items != null && tasks.items.size() > 0) {
                    showContent();
                    adapter.z(tasks.items);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.bl(false);
                refreshLayout.bm(false);
                // The failure message goes to showError, and the adapter is left holding whatever
                // it had before.
                showError(msg);
            }
        });
    }

    @Override
    public void a(j refreshLayout) {
        // Resets pageIndex to 1 before fetching the list again.
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void b(j refreshLayout) {

    }

    /**
     * Binds TaskModel.ItemsBean rows to the item_task_list layout; the a override fills one row
     * and attaches its click handler.
     */
    private class TaskAdapter extends com.c.a.c_2<TaskModel.ItemsBean> {

        TaskAdapter(Context ctx) {
            super(ctx, AppResources.LayoutRes.item_task_list);
        }

        @Override
        protected void a(com.c.a.a_2 holder, final TaskModel.ItemsBean item) {

            int tagResId;

            // These defaults cover items with no runningClass or currentWork: empty texts, action
            // 0, workType 0 and templateBindType 1. With action 0 the button keeps "去做题", but a
            // tap falls through to the "跳转action错误" toast.
            String courseTitle = "", timeDesc = "", classNum = "";
            int workType = 0, status = 0, templateBindType = 1, action = 0;
            String workId = "", seqId = "";
            if (item.runningClass != null) {
                courseTitle = item.runningClass.title;
                seqId = item.runningClass.seqId;
                action = item.runningClass.action;
                // Without currentWork the time comes from the class itself: date D, start S and
                // end E give "D S - D E". When currentWork is present it replaces this with
                // "workStartTime - workEndTime" and sets classNum to "N道题".
                timeDesc = StringUtil.concat(item.runningClass.date, " ", item.runningClass.startTime, " - ", item.runningClass.date, " ", item.runningClass.endTime);
                if (item.runningClass.currentWork != null) {
                    timeDesc = StringUtil.concat(item.runningClass.currentWork.workStartTime, " - ", item.runningClass.currentWork.workEndTime);
                    classNum = item.runningClass.currentWork.topicCount + "道题";
                    workType = item.runningClass.currentWork.workType;
                    workId = item.runningClass.currentWork.workId;
                    status = item.runningClass.currentWork.status;
                    int topicCount = item.runningClass.currentWork.topicCount;
                    templateBindType = item.runningClass.currentWork.templateBindType;
                }
            }

            // The label follows action: 3 gives "查看批改", 4 gives "去学习", 5 gives "签到", and 2 or any
            // other value keeps "去做题".
            String buttonText = "去做题";

            if (action == 2) {//去做题
                buttonText = "去做题";
            } else if (action == 3) {//查看批改
                buttonText = "查看批改";
            } else if (action == 4) {//去学习
                buttonText = "去学习";
            } else if (action == 5) {//签到
                buttonText = "签到";
            }

            holder.e(AppResources.IdRes.taskCourseTitle, courseTitle)
                    .e(AppResources.IdRes.classTitleView, item.title)
                    .e(AppResources.IdRes.classTimeView, timeDesc)
                    .e(AppResources.IdRes.doWorkBtn, buttonText);

            ImageView workTypeView = (ImageView) holder.gd(AppResources.IdRes.workTypeView);
            // Sign-in rows (action 5) take icon_tag_sign_1 and pass false to r for the count view.
            // Other rows show the topic count and pick a corner icon by workType: 4 is
            // ic_corner_after_class_test_1, 1 is ic_corner_preview_1, 13 is img_aicorner, and
            // anything else is ic_corner_paper_1.
            if (action == 5) {//签到
                workTypeView.setImageResource(AppResources.DrawableRes.icon_tag_sign_1);
                holder.r(AppResources.IdRes.classNumView, false);
            } else {
                holder.e(AppResources.IdRes.classNumView, classNum);
                if (workType == 4) {
                    tagResId = AppResources.DrawableRes.ic_corner_after_class_test_1;
                } else if (workType == 1) {
                    tagResId = AppResources.DrawableRes.ic_corner_preview_1;
                } else if (workType == 13) {
                    tagResId = AppResources.DrawableRes.img_aicorner;
                } else {
                    tagResId = AppResources.DrawableRes.ic_corner_paper_1;
                }
                workTypeView.setImageResource(tagResId);
            }

            // These final copies are needed because the anonymous click listener can only capture
            // effectively final locals, and the originals are reassigned above.
            final int finalWorkType = workType;
            final int finalStatus = status;
            final String finalWorkId = workId;
            final String finalSeqId = seqId;
            final int finalBindType = templateBindType;
            final int finalAction = action;

            holder.a(AppResources.IdRes.itemLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseApplication.getInstance().wtf(item.toString());
                    // workType 13 is checked before action, so an AI item opens ResultActivity
                    // only for action 3 and AIPracticeContentActivity for every other action,
                    // including 5. For other types, actions 2 and 4 open TemplateActivity when
                    // bindType is 2 and ExerciseWebActivity otherwise; for example, workType 1,
                    // action 4, bindType 1 goes to ExerciseWebActivity.
                    if(finalWorkType == 13){//AI练习
                        if(finalAction == 3){//查看批改
                            ResultActivity.start(context, finalWorkId,finalSeqId, finalWorkType);
                        } else {
                            // AIPracticeContentActivity and TemplateActivity take seqId before
                            // workId, while ResultActivity and ExerciseWebActivity take workId
                            // first.
                            AIPracticeContentActivity.start(context, finalSeqId, finalWorkId, finalWorkType, finalStatus, finalBindType);
                        }
                    } else {
                        if (finalAction == 2 || finalAction == 4) {//去做题 去学习
                            if (finalBindType == 2) {
                                TemplateActivity.launch(context, finalSeqId, finalWorkId, finalWorkType, finalStatus, finalBindType);
                            } else {
                                ExerciseWebActivity.start(context, finalWorkId, finalSeqId, finalWorkType);
                            }
                        } else if (finalAction == 3) { //查看批改
                            ResultActivity.start(context, finalWorkId,finalSeqId, finalWorkType);
                        } else if (finalAction == 5) {//签到
                            signIn(finalSeqId);
                        } else {
                            ToastUtil.showToast("跳转action错误");
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows progress and asks CourseRequest2 for attendance on the class seqId; SignInCodeActivity
     * for that seqId opens only on success, and progress is hidden on both paths.
     */
    private void signIn(final String seqId) {
        showProgress();
        CourseRequest2.getInstance().loadAttendance(seqId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgress();
                SignInCodeActivity.start(getActivity(), seqId);
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                // Codes 205 and 206 show an alert with the server message and a single "确认"
                // button, whose action calls Em on refreshLayout if it still exists; every other
                // code only shows a toast.
                if (code == 205 || code == 206) {
                    DialogUtils.showAlertDialog(getActivity(), message, null, null, null, "确认", new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            if (refreshLayout != null) {
                                refreshLayout.Em();
                            }
                        }
                    }, false);
                } else {
                    showToast(message);
                }
            }

        });
    }

}
