/*
 * Confirmation screen shown after a work submission. It plays a waiting image through Fresco,
 * picks its message from the work type and view status, and can offer a button back to the list.
 * Each time it pauses it posts a WorkStatus event on the default EventBus.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.EventBus;

public class InClassSubmitFinishActivity extends BarActivity {

    /**
     * These three extras are the screen's only input; onCreate falls back to 0, 0 and false when
     * they are missing.
     */
    public static void start(Context context, int workType, int viewStatus, boolean isAfterClassList){
        Intent intent = new Intent(context, InClassSubmitFinishActivity.class);
        intent.putExtra("workType", workType);
        intent.putExtra("viewStatus", viewStatus);
        intent.putExtra("isAfterClassList", isAfterClassList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inclass_submit_finish);
        int workType = 0;
        int viewStatus = 0;
        boolean isAfterClassList = false;
        if (getIntent() != null) {
            workType = getIntent().getIntExtra("workType", 0);
            viewStatus = getIntent().getIntExtra("viewStatus", 0);
            isAfterClassList = getIntent().getBooleanExtra("isAfterClassList", false);
        }
        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        TextView tv = (TextView) findViewById(R.id.tv_list);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(AppConstants.getWorkTypeName(workType));

        SimpleDraweeView renderView = (SimpleDraweeView)findViewById(R.id.simpleDraweeView);
        // Builds a res: URI from the drawable's resource id so Fresco can load the local image.
        // setAutoPlayAnimations starts playback as soon as the image has loaded, if it is
        // animated.
        Uri resUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.wait)).build();
        AbstractDraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)).setUri(resUri).build();
        renderView.setController(draweeController); // 使用Fresco异步渲染本地或远程资源

        // The general waiting message is replaced only for workType 4, where viewStatus 2 and
        // viewStatus 1 each select their own text and any other status keeps the general one. For
        // example, workType 3 always gets the general text, whatever viewStatus is.
        String msg = "已经提交，请等待老师公布答案！";
        if (workType == 4) {
            //课后测
            if (viewStatus == 2) {
                msg = "课后测提交成功，\n请同学们回家后查看批改结果！";
            }else if (viewStatus == 1) {
                msg = "课后测提交成功，\n请耐心等待老师批改！";
            }
        }
        tvMsg.setText(msg);
        // The list button, whose click just closes this screen, is shown only when the caller
        // passed isAfterClassList as true.
        if (isAfterClassList) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, not only when finishing, so subscribers can receive it more
        // than once per visit.
        EventBus.getDefault().post(new WorkStatus());
    }
}
