/*
 * Shows one course's details: title, date range with lesson count, venue, and a numbered lesson
 * list whose entries open ClassDetailActivity. The course id comes from the launching intent and
 * is read in onViewInflated. loadData fetches the detail through CourseRequest and hands the model
 * to bindData, which fills the header and rebuilds the list through addClassItems. onLoadingRetry
 * and a new intent carrying courseId both call loadData again, which is why the list layout is
 * cleared before each rebuild.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.CourseRequest;
import com.lornevel.student.module.main.request.models.CourseDetailModel;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.StringUtil;

@Route(path = "/course/CourseDetailActivity")
public class CourseDetailActivity extends ContentActivity {

    protected LinearLayout courseContentLayout;
    protected TextView courseTitleView;
    protected TextView courseDataView;
    protected ImageView addressImageView;
    protected TextView addressTextView;
    protected TextView addressDetailView;
    protected TextView countCourseView;
    protected LinearLayout courseItemLayout;
    protected TextView courseContentsView;

    /**
     * Set from the "courseId" extra, or from "classId" when that extra is absent; loadData does
     * nothing while this is null or empty.
     */
    String courseId;

    /**
     * Stores the id under "courseId", the key that both onViewInflated and onNewIntent read.
     */
    public static void start(Context activity, String courseId){
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseDetailActivity.super.setContentView(R.layout.activity_course_detail);
        // loadData needs courseId to be set already; if onViewInflated has not run by this point,
        // the call returns without fetching.
        loadData();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // The scheme link (courseDetail) passes the course as classId.
        courseId = getIntent().hasExtra("courseId") ? getIntent().getStringExtra("courseId") : getIntent().getStringExtra("classId");
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        setTitle("课程详情");
        // bindData writes to these fields, so it needs them assigned here before any model
        // arrives.
        courseContentLayout=findViewById(R.id.ll_course_content);
        courseTitleView=findViewById(R.id.courseTitleView);
        courseDataView=findViewById(R.id.courseDataTextView);
        addressImageView=findViewById(R.id.addressImageView);
        addressTextView=findViewById(R.id.addressTextView);
        addressDetailView=findViewById(R.id.addressDetailView);
        countCourseView=findViewById(R.id.countCourseTextView);
        courseItemLayout=findViewById(R.id.courseItemLayout);
        courseContentsView=findViewById(R.id.courseContentsView);
    }

    @Override
    protected void onLoadingRetry() {
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. An intent that carries only
        // classId leaves courseId and the screen unchanged.
        setIntent(intent);
        if(getIntent()!=null && getIntent().hasExtra("courseId")){
            courseId = getIntent().getStringExtra("courseId");
            loadData();
        }
    }

    private void loadData(){
        if(TextUtils.isEmpty(courseId)){
            return;
        }
        showEmptyState();
        // The callback receives an untyped Object and casts it to CourseDetailModel; on failure,
        // the message goes to showLoadingMessage.
        CourseRequest.getInstance3().fetchCourseDetail(courseId, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleModel((CourseDetailModel)o);
            }

            @Override
            public void onFailure(String msg) {
                showLoadingMessage(msg);
            }


            // Fills the views first, then switches the screen state.
            public void handleModel(CourseDetailModel o) {
                bindData(o);
                showErrorState();
            }
        });
    }

    private void bindData(CourseDetailModel detailModel){
        if(detailModel!=null){
            courseTitleView.setText(detailModel.title);
            Logger2.e("title-------" + detailModel.title);
            // With start "S", end "E" and a total of 12, this gives "S-E 12次课".
            String courseDataString = StringUtil.concat(detailModel.startDate,"-",detailModel.endDate," ",String.valueOf(detailModel.totalCourseCount),"次课");
            courseDataView.setText(courseDataString);
            Logger2.e("courseDataString--------" + courseDataString);
            // With no location, the address views keep whatever they showed before.
            if(detailModel.location!=null){
                addressTextView.setText(detailModel.location.school);
                if(TextUtils.isEmpty(detailModel.location.address)){
                    addressDetailView.setVisibility(View.GONE);
                }else {
                    addressDetailView.setVisibility(View.VISIBLE);
                    addressDetailView.setText(detailModel.location.address);
                }
            }
            // The header reads finished/total, so 3 of 12 done gives "课程目录(3/12)". A null
            // classList leaves both the header and the list as they were.
            if(detailModel.classList!=null){
                courseContentsView.setText(StringUtil.concat("课程目录(",detailModel.finishedCourseCount + "/" +detailModel.totalCourseCount,")"));
                addClassItems(detailModel);
            }
        }
    }

    private void addClassItems(CourseDetailModel detailModel){
        // Drop items of a previously loaded course before adding the new ones
        courseItemLayout.removeAllViews();
        int index = 0;
        for(CourseDetailModel.ClassListBean item : detailModel.classList){
            // Inflated with attachToRoot false so the row takes the parent's layout params; it is
            // added explicitly at the end of the loop.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_detail, courseItemLayout, false);
            TextView numTextView = itemView.findViewById(R.id.num_textView);
            TextView titleTextView=itemView.findViewById(R.id.titleTextView);
            TextView timeTextView=itemView.findViewById(R.id.timeTextView);
            View bottomLineView = itemView.findViewById(R.id.bottomLineView);
            // Only the last row hides its divider; with 4 lessons, that is index 3.
            if (index==detailModel.classList.size()-1){
                bottomLineView.setVisibility(View.GONE);
            }
            bindItemClick(itemView,item);
            // Pads one-digit numbers to two digits: seq 7 shows "07", seq 12 shows "12".
            if (item.seq>=10){
                numTextView.setText(String.valueOf(item.seq));
            }else{
                String seq="0"+item.seq;
                numTextView.setText(String.valueOf(seq));
            }
            titleTextView.setText(item.title);
            // The default text is date, weekday and time range; the status branches below replace
            // or extend it.
            String timeString=StringUtil.concat(item.date," ",item.week," " , item.startTime ,"-"
                    , item.endTime);
            // Status 2 swaps in an in-class label with an orange time range, 3 appends an ended
            // marker, and 5, 6 and 7 use string resources. Any other status, 4 included, gives
            // empty text. Only statuses 1 and 2 set the title colour.
            if (item.status==1){
                titleTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.color_3b424c));
            }else if (item.status==2){
                titleTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.color_3b424c));
                timeString= StringUtil.concat("正在上课", " " , item.startTime ,"-" , item.endTime);
                timeTextView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.color_ff7400));
            }else if (item.status==3){
                timeString= StringUtil.concat(timeString, "[已结束]");
            }else if (item.status==5){
                timeString= getResources().getText(R.string.out_class).toString();
            }else if (item.status==6){
                timeString= getResources().getText(R.string.freeze).toString();
            }else if (item.status==7){
                timeString= getResources().getText(R.string.bacak_money).toString();
            }else {
                timeString="";
            }
            timeTextView.setText(timeString);
            courseItemLayout.addView(itemView);
            index++;
        }
    }

    /**
     * Captures the lesson bean so each row opens ClassDetailActivity with its own seqId and title.
     */
    private void bindItemClick(View itemView, CourseDetailModel.ClassListBean classBean) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().wtf(classBean.toString());
                ClassDetailActivity.launch(CourseDetailActivity.this,classBean.seqId,classBean.title);
                Logger2.e("tag----------------" + classBean.title);
            }
        });
    }
}
