/*
 * Shows a confirmation after submission. The message depends on the isLike argument, and an
 * animated wait drawable is played through Fresco.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseFragment;

public class SubmitSuccessFragment extends BaseFragment {
    boolean liked = false;


    public static SubmitSuccessFragment newInstance(boolean isLike) {
        Bundle args = new Bundle();
        args.putBoolean("isLike", isLike);
        SubmitSuccessFragment fragment = new SubmitSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit_success, container, false);
        // A missing argument reads as false, which gives the plain submitted message.
        liked = getArguments().getBoolean("isLike", false);
        TextView msg = (TextView) rootView.findViewById(R.id.tv_msg);

        if (liked) {
            msg.setText("提交成功，\n谢谢你的点赞，老师很感动~");

        } else {
            msg.setText("已经提交，请等待老师公布答案！");
        }


        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.simpleDraweeView);
        // Builds a res: URI whose path is the drawable's resource id, the form Fresco uses to load
        // a local resource.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.wait)).build();
        // Auto-play starts the animation as soon as it has loaded, with no separate start call.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        simpleDraweeView.setController(draweeController);

        return rootView;
    }

}
