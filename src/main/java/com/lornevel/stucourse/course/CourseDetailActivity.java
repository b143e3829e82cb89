/*
 * Shows the detail screen for one course. onCreate inflates the layout, binds every view through
 * bindViews, reads the courseId extra and calls loadCourseDetail. On success, showCourseDetail
 * fills the header, teachers, location and catalog label. showClassList then inflates one row per
 * class, and bindClassItemClick wires each row to open ClassDetailActivity. On failure, a retry
 * listener reissues the same request, and bindViews must run before any load because every later
 * method writes to the fields it sets.
 */
package com.lornevel.stucourse.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.ClickTracker;
import com.analytics.ViewTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.library.glide.GlideUtils;
import com.lornevel.stucourse.R;
import com.lornevel.stucourse.request.CourseRequest;
import com.lornevel.stucourse.request.models.CourseDetailModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.StringUtils;

/**
 * 课程详情
 */
public class CourseDetailActivity extends BarActivity {
    /**
     * Root of the loaded content; it is hidden while no load has succeeded, so the empty layout is
     * not shown behind the loading state.
     */
    protected LinearLayout contentLayout;
    protected TextView titleView;
    protected TextView dataView;
    protected ImageView teacherHeaderView;
    protected TextView teacherNameView;
    protected ImageView assistHeaderView;
    protected TextView assistNameView;
    protected ImageView addressImageView;
    protected TextView addressTextView;
    protected TextView addressDetailView;
    protected TextView countCourseTextView;
    /**
     * Container that receives one inflated row per class from showClassList.
     */
    protected LinearLayout courseItemLayout;
    protected TextView courseContentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_course_detail);
        setBarTitle("课程详情");
        // Views must be bound before loading, because the request callbacks write straight into
        // these fields.
        bindViews();
        Intent intent = getIntent();
        final String courseId = intent.getStringExtra("courseId");
        loadCourseDetail(courseId);
    }

    private void loadCourseDetail(final String courseId) {
        // A null or empty courseId sends no request, so no loading indicator or error view appears
        // either.
        if (!TextUtils.isEmpty(courseId)) {
            showLoading();
            // Until a load succeeds the content stays hidden; once onSuccess clears isFirstLoad,
            // later reloads leave it visible.
            if (isFirstLoad) {
                contentLayout.setVisibility(View.GONE);
            }
            CourseRequest.getCourseDetail(courseId, new HttpCallback<CourseDetailModel>() {
                @Override
                public void onError(HttpException e) {
                    hideLoading();
                    // The listener captures the same courseId, so a tap reissues the identical
                    // request through this method.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            loadCourseDetail(courseId);
                        }
                    };
                    // Status -1 gets the network-error view; any other failure shows the server
                    // message as a toast plus a plain retry view.
                    if (e.getStatus() == -1) {
                        showNetworkError(listener);
                    } else {
                        showToast(e.getMessage());
                        showRetry(listener);
                    }
                }

                @Override
                public void onSuccess(CourseDetailModel courseDetailModel) {
                    hideLoading();
                    // The content is revealed only once; after this the flag stays false, so later
                    // successes skip this block.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    showCourseDetail(courseDetailModel);
                }
            }, this);
        }
    }

    private void showCourseDetail(CourseDetailModel model) {
        // Clears any error or retry view left by an earlier failed attempt before the data is
        // drawn.
        hideErrorView();
        if (model != null) {
            titleView.setText(model.title);
            // The line reads startDate, a dash, endDate, a space, then the count, so
            // totalCourseCount 12 gives an ending of " 12次课".
            String dataString = StringUtils.concat(model.startDate, "-", model.endDate, " ", String.valueOf(model.totalCourseCount), "次课");
            dataView.setText(dataString);
            // Only the first two teachers are used: index 0 fills the main slot with a 100x100
            // image, index 1 the assistant slot at 60x60. Later entries are ignored, and a
            // one-item list leaves the assistant views as the layout defines them.
            for (int i = 0; model.teacherList != null && i < model.teacherList.size(); i++) {
                if (i == 0) {
                    GlideUtils.loadImage(this, teacherHeaderView, R.drawable.default_avatar_new, model.teacherList.get(i).avatar, 100, 100);
                    teacherNameView.setText(model.teacherList.get(i).name);
                }
                if (i == 1) {
                    GlideUtils.loadImage(this, assistHeaderView, R.drawable.default_avatar_new, model.teacherList.get(i).avatar, 60, 60);
                    assistNameView.setText(model.teacherList.get(i).name);
                }
            }
            // With no location, the address views keep their layout defaults; an empty address
            // hides the detail line.
            if (model.location != null) {
                addressTextView.setText(model.location.school);
                if (TextUtils.isEmpty(model.location.address)) {
                    addressDetailView.setVisibility(View.GONE);
                } else {
                    addressDetailView.setVisibility(View.VISIBLE);
                    addressDetailView.setText(model.location.address);
                }
            }
            // The catalog label reads finished/total, so 3 finished of 12 gives 课程目录(3/12);
            // without a class list neither the label nor the rows are filled.
            if (model.classList != null) {
                courseContentsView.setText(StringUtils.concat("课程目录(", model.finishedCourseCount + "/" + model.totalCourseCount, ")"));
                showClassList(model);
            }
        }
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_course_content);
        titleView = (TextView) findViewById(R.id.courseTitleView);
        dataView = (TextView) findViewById(R.id.courseDataTextView);
        teacherHeaderView = (ImageView) findViewById(R.id.teacherHeaderView);
        teacherNameView = (TextView) findViewById(R.id.teacherNameView);
        assistHeaderView = (ImageView) findViewById(R.id.assistHeaderView);
        assistNameView = (TextView) findViewById(R.id.assistNameView);
        addressImageView = (ImageView) findViewById(R.id.addressImageView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        addressDetailView = (TextView) findViewById(R.id.addressDetailView);
        countCourseTextView = (TextView) findViewById(R.id.countCourseTextView);
        courseItemLayout = (LinearLayout) findViewById(R.id.courseItemLayout);
        courseContentsView = (TextView) findViewById(R.id.courseContentsView);

    }

    private void showClassList(final CourseDetailModel model) {
        // Position counter used to spot the last row, whose bottom divider is hidden.
        int index =0;
        for (final CourseDetailModel.ClassListBean bean : model.classList) {
            View itemView   = LayoutInflater.from(this).inflate(R.layout.item_course_detail, courseItemLayout, false);
            TextView numView = (TextView) itemView.findViewById(R.id.num_textView);
            TextView classTitleView = (TextView) itemView.findViewById(R.id.titleTextView);
            TextView timeView = (TextView)itemView.findViewById(R.id.timeTextView);
            View bottomLineView = itemView.findViewById(R.id.bottomLineView);
            View arrowView = itemView.findViewById(R.id.arrowView);
            arrowView.setVisibility(View.VISIBLE);
             if(index == model.classList.size() -1){
                 bottomLineView.setVisibility(View.GONE);
             }
            bindClassItemClick(itemView,model,bean);
            // Pads one-digit sequence numbers: seq 7 shows as 07, seq 12 as 12.
            if(bean.seq >=10){
                numView.setText(String.valueOf(bean.seq));
            }else {
               numView.setText(String.valueOf("0"+bean.seq));
            }
            classTitleView.setText(bean.title);
            String timeString = StringUtils.concat(bean.startTime,"-",bean.endTime);

            String timeContent;

            // Status 1 and 3 show date, weekday and time range, and status 2 shows the in-class
            // prefix with start and end in the highlight colour. Status 5, 6 and 7 show fixed
            // string resources, and any other value leaves the time empty. Only 1 and 2 set the
            // title colour explicitly.
            if(bean.status == 1){
                classTitleView.setTextColor(ActivityCompat.getColor(this,R.color.color_3b424c));
                timeContent = StringUtils.concat(bean.date," ",bean.week," ",timeString);
            }else if(bean.status == 2){
                classTitleView.setTextColor(ActivityCompat.getColor(this,R.color.color_3b424c));
                timeContent = StringUtils.concat("正在上课 ",bean.startTime,"-",bean.endTime);
                timeView.setTextColor(ActivityCompat.getColor(this,R.color.color_ff7400));

            }else if(bean.status == 3){
                timeContent =StringUtils.concat(bean.date," ",bean.week," ",timeString);
            }else if(bean.status ==5){
                timeContent =getResources().getText(R.string.out_class).toString();
            }else if(bean.status ==6){
                timeContent =getResources().getText(R.string.freeze).toString();
            }else if(bean.status ==7){
                timeContent =getResources().getText(R.string.bacak_money).toString();
            }else {
                timeContent ="";
            }
            timeView.setText(timeContent);
            // Rows are appended in classList order.
            courseItemLayout.addView(itemView);
            index++;
        }


    }

    private void bindClassItemClick(View itemView, CourseDetailModel model, final CourseDetailModel.ClassListBean bean) {
        // Attaches the whole course model to the row for the view tracker before the click
        // listener is set.
        ViewTracker.setViewData(itemView, model);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
           // Opens the class detail screen with this class's seqId and title, after the tap is
           // tracked.
           ClassDetailActivity.start(CourseDetailActivity.this,bean.seqId,bean.title);
            }
        });
    }
}
