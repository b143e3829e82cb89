/*
 * Lists courses page by page under the header title 首页. loadCourses requests one page through
 * CourseRequest2 using the inherited pageIndex, fills CourseAdapter, switches between the content,
 * empty and error views, and advances the page. Each row shows its running class in one of two
 * ways. A joinable class is entered through StudentRequest, which opens InClassActivity behind a
 * loading overlay; pending work opens ExerciseWebActivity. Rows also hold a horizontal teacher
 * list whose saved scroll position is restored from the item.
 */
package com.lornevel.student.module.main.ui.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.j;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.adapter.ScrollPositionListener;
import com.lornevel.student.module.main.ui.adapter.TeacherAdapter;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.ListFragment;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends ListFragment {

    /**
     * Never reassigned in this class, so every request sends status 0 and an empty keyword.
     */
    private int courseStatus = 0;
    private String keyword = "";

    public static MyCourseFragment newInstance(){
        Bundle args = new Bundle();
        MyCourseFragment fragment = new MyCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private CourseAdapter courseAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadCourses writes into courseAdapter, so results must not arrive before the adapter is
        // created here.
        courseAdapter = new CourseAdapter(getActivity());
        getListView().setAdapter(courseAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideBackButton();
        setHeaderTitle("首页");
    }

    @Override
    protected void refreshIfLoggedIn() {
        super.refreshIfLoggedIn();
        if (UserInfo.getInstance().isLoggedIn()) {
            reload();
        }
    }

    public void loadCourses(){
        // Fetches the page held in pageIndex. The index advances only on success, so a failed
        // request asks for the same page again next time.
        CourseRequest2.getInstance().loadCourses(courseStatus, keyword, pageIndex, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCourses((CourseModel)o);
            }

            public void handleCourses(CourseModel response) {
                refreshLayout.Ek();
                refreshLayout.El();
                // A null or empty list shows the empty view only on page 1; on later pages, the
                // rows already shown stay.
                if (response.items != null && response.items.size() > 0) {
                    if (pageIndex == 1) {
                        courseAdapter.z(response.items);
                    } else {
                        courseAdapter.y(response.items);
                    }
                    showContent();
                } else if (pageIndex == 1) {
                    showEmpty();
                }
                // The page advances even when the response had no items; after page 1 succeeds,
                // the next call asks for page 2.
                pageIndex++;
                // Only hasMore equal to 1 passes true; any other value passes false.
                refreshLayout.bg(response.hasMore == 1);
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.bl(false);
                refreshLayout.bm(false);
                // A failure on page 1 replaces the list with the error view; later pages only show
                // a toast and keep the loaded rows.
                if (pageIndex == 1) {
                    showError(msg);
                } else {
                    showToast(msg);
                }
            }
        });

    }

    @Override
    protected void loadData(){
        if (loadingLayout!=null){
            loadingLayout.hH(R.layout.layout_home_empty);
        }
    }

    @Override
    public void a(j refreshlayout) {
        pageIndex=1;
        loadCourses();
    }

    @Override
    public void b(j refreshlayout) {
        loadCourses();
    }

    class CourseAdapter extends com.c.a.c_2<CourseModel.ItemsBean>{

        public CourseAdapter(Context context) {
            super(context, R.layout.item_home_course);
        }

        @Override
        protected void a(com.c.a.a_2 helper, CourseModel.ItemsBean item) {
            // The spacer shows only above the first row.
            if (helper.getPosition() == 0) {
                helper.gd(R.id.tvSpace).setVisibility(View.VISIBLE);
            }else{
                helper.gd(R.id.tvSpace).setVisibility(View.GONE);
            }
            TextView tvCourseName = helper.gd(R.id.courseNameView);
            TextView tvClassName = helper.gd(R.id.classNameView);
            TextView tvTimeForStudioCourse = helper.gd(R.id.tvTimeForStudioCourse);
            ImageView iconPlayerView = helper.gd(R.id.iconPlayerView);
            View timeDivideView = helper.gd(R.id.timeDivideView);
            TextView topicNumView = helper.gd(R.id.topicNumView);
            // Defaults: the divider, topic count and work button are hidden, and the header and
            // line are shown. Only the current-work branch below changes these.
            timeDivideView.setVisibility(View.GONE);
            topicNumView.setVisibility(View.GONE);

            tvCourseName.setText(item.title);
            TextView todoWorkBtn = helper.gd(R.id.todoWorkBtn);
            View headerLayout = helper.gd(R.id.headerLayout);
            View lineView = helper.gd(R.id.lineView);
            todoWorkBtn.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            if(item.runningClass!=null){
                CourseModel.ItemsBean.RunningClassBean runningClassBean = item.runningClass;
                tvClassName.setText(runningClassBean.title);
                // With action 1, the row offers the class itself: status 2 shows the live label
                // and play icon, and any other status shows the upcoming label and clock icon.
                if(1==runningClassBean.action){
                    if(runningClassBean.status==2){
                        tvTimeForStudioCourse.setText(StringUtil.concat("正在上课: ", runningClassBean.startTime,"-",runningClassBean.endTime));
                        tvTimeForStudioCourse.setTextColor(android.support.v4.content.ContextCompat.getColor(MyCourseFragment.this.getContext(),R.color.color_living_time));
                        iconPlayerView.setImageResource(R.drawable.bofang_icon);
                    }else {
                        tvTimeForStudioCourse.setText(StringUtil.concat("即将上课: ", runningClassBean.startTime,"-",runningClassBean.endTime));
                        tvTimeForStudioCourse.setTextColor(android.support.v4.content.ContextCompat.getColor(MyCourseFragment.this.getContext(),R.color.color_666666));
                        iconPlayerView.setImageResource(R.drawable.ic_home_time);
                    }
                    // The row and the button both enter the class with the same item.
                    helper.gd(R.id.llMain).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToClass(view.getContext(), item);
                        }
                    });
                    helper.gd(R.id.toClassBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToClass(view.getContext(), item);
                        }
                    });
                }else{
                    // Any action other than 1 shows the running class's current work instead.
                    CourseModel.ItemsBean.CurrentWorkBean work = runningClassBean.currentWork;
                    tvTimeForStudioCourse.setText("");
                    if(work!=null){
                        // Joins workStartTime, a dash and the second space-separated token of
                        // workEndTime, so an end of "A B" yields "<start> - B". A null end, or one
                        // with no space, throws; the exception is caught and the time text stays
                        // empty.
                        StringBuffer timeBuffer = new StringBuffer().append(work.workStartTime).append(" - ");
                        try {
                            timeBuffer.append(work.workEndTime.split(" ")[1]);
                            tvTimeForStudioCourse.setText(timeBuffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Rows with work swap the header and line for the work button.
                        todoWorkBtn.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        
                        helper.gd(R.id.llMain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the running class's seqId along with the work.
                                openExercise(work,item.runningClass.seqId);
                            }
                        });

                        todoWorkBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openExercise(work, item.runningClass.seqId);
                            }
                        });
                    }
                    tvTimeForStudioCourse.setTextColor(android.support.v4.content.ContextCompat.getColor(MyCourseFragment.this.getContext(),R.color.color_666666));
                    iconPlayerView.setImageResource(R.drawable.ic_home_time);
                    timeDivideView.setVisibility(View.VISIBLE);
                    topicNumView.setVisibility(View.VISIBLE);
                    // A topicCount of 5 shows "5道题".
                    if (work != null) {
                        topicNumView.setText(runningClassBean.currentWork.topicCount+"道题");
                    } else {
                        topicNumView.setText("");
                    }
                }
            }else {
                // With no running class, the texts are cleared and the click listeners removed, so
                // neither view responds to taps.
                tvClassName.setText("");
                tvTimeForStudioCourse.setText("");
                helper.gd(R.id.llMain).setOnClickListener(null);
                helper.gd(R.id.toClassBtn).setOnClickListener(null);
            }
            RecyclerView recyclerView = helper.gd(R.id.teacherList);
            // A new layout manager and TeacherAdapter are created on every bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCourseFragment.this.getContext(), OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            TeacherAdapter teacherAdapter = new TeacherAdapter(MyCourseFragment.this.getContext());
            recyclerView.setAdapter(teacherAdapter);
            // Copies the teacher references into a fresh list, so a null teacherList still gives
            // the adapter an empty list.
            List<TeacherBean> teacherBeans = new ArrayList<>();
            if (item.teacherList != null){
                recyclerView.setVisibility(View.VISIBLE);
                teacherBeans.addAll(item.teacherList);
            }else{
                recyclerView.setVisibility(View.GONE);
            }
            teacherAdapter.setData(teacherBeans);
            // Restores only when the stored offset is positive; a saved offset of 0 scrolls
            // nothing, leaving the new layout manager at its start.
            if(item.scrollOffset>0){
                linearLayoutManager.scrollToPositionWithOffset(item.scrollPosition, item.scrollOffset);
            }
            // Clears earlier listeners so only the listener for this item stays attached.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new ScrollPositionListener(item, linearLayoutManager));
        }

        /**
         * 显示上课Loading页面
         */
        private View showLoading(Context context){
            // The context must be an Activity; the overlay is added over its whole content area.
            Activity activity = (Activity)context;
            View loadingView = LayoutInflater.from(activity).inflate(com.lornevel.stulibrary.R.layout.layout_loading, null);
            loadingView.setBackgroundResource(R.color.color_alpha50);
            activity.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = loadingView.findViewById(com.lornevel.stulibrary.R.id.prsImageView);
            imageView.setImageResource(R.drawable.go_class_animation);
            // go_class_animation must yield an AnimationDrawable, or this cast fails.
            AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
            if (ad != null && !ad.isRunning()) {
                ad.start();
            }
            return loadingView;
        }

        /**
         * 取消上课Loading页面
         */
        private void hideLoading(View loadingView){
            AnimationDrawable ad = (AnimationDrawable) ((ImageView)loadingView.findViewById(com.lornevel.stulibrary.R.id.prsImageView)).getDrawable();
            if (ad != null && ad.isRunning()) {
                ad.stop();
            }
            // Removes the overlay only while it is still attached, so a repeated call is harmless.
            if(loadingView.getParent()!=null){
                ((ViewGroup)loadingView.getParent()).removeView(loadingView);
            }
        }


        /**
         * Shows the overlay before the request and removes it on both success and failure; on
         * success, it opens InClassActivity with the group id from the response.
         */
        private void goToClass(Context context, CourseModel.ItemsBean item) {
            // 显示Loading页面
            final View loadingView = showLoading(context);
            // These values are read from the item at click time and captured for the callback.
            final String seqId = item.runningClass.seqId;
            final String primaryCourseId = item.primaryCourseId;
            final int seq = item.runningClass.seq;
            BaseApplication.getInstance().wtf("去上课"+item.toString());
            StudentRequest.getInstance2().enterClass(seqId, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleGoClass((GoClassModel) o);
                }

                public void handleGoClass(GoClassModel response) {
                    if(loadingView!=null){
                        hideLoading(loadingView);
                    }
                    InClassActivity.startWithCourse(getActivity(), seqId, primaryCourseId, seq, response.imGroupId);
                }

                @Override
                public void onFailure(String msg) {
                    if(loadingView!=null){
                        hideLoading(loadingView);
                    }
                    showToast(msg);
                }
            });
        }

        private void openExercise(CourseModel.ItemsBean.CurrentWorkBean currentWork,String classSeqId){
            // currentWork is non-null here, because both callers register their listeners only
            // inside the work != null check.
            BaseApplication.getInstance().wtf("去做题:"+currentWork.toString());
            ExerciseWebActivity.start(context,currentWork.workId,classSeqId,currentWork.workType);
        }
    }
}
