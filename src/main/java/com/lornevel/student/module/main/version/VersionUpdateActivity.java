/*
 * Dialog activity for a regular update. rB builds a title-and-message dialog from the base class's
 * rz and rA texts and registers this activity as the dismiss listener. When forceUpdate is set, it
 * hides the left button and its spacer. The right button dismisses the dialog and then calls rD. j
 * and a both route to finishIfForced, which posts LogoutEvent and finishes only for forced
 * updates.
 */
package com.lornevel.student.module.main.version;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.a.a_2;
import com.allenliu.versionchecklib.a.c_2;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.message.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class VersionUpdateActivity extends VersionDialogActivity implements a_2, c_2 {

    // 默认是不需要强制更新的
    public static boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 下载进度的监听
        a((a_2) this);
        a((c_2) this);
    }

    /**
     * 根据业务不同展示不同样式的Dialog
     */
    @Override
    public void rB() {
        alE = new LayoutDialog(VersionUpdateActivity.this,
                R.style.VersionDialog, R.layout.dialog_version_update);

        TextView tvTitle = (TextView) alE.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) alE.findViewById(R.id.tv_msg);
        View marginView = alE.findViewById(R.id.btn_margin);
        TextView btnLeft = (TextView) alE.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) alE.findViewById(R.id.btn_right);

        alE.show();
        // Any dismissal, including the left button's, reaches this activity as the listener.
        alE.setOnDismissListener(this);

        // 更新标题
        tvTitle.setText(rz());
        // 更新消息
        tvMsg.setText(rA());
        if (forceUpdate) {
            // A forced update leaves only the right button, and the spacer is hidden with the left
            // button so the right one stands alone.
            btnLeft.setVisibility(View.GONE);
            marginView.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            marginView.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
        }
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button only dismisses; whatever the dismiss listener set above does
                // then applies.
                alE.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alE.dismiss();
                rD();
            }
        });
        alE.show();
    }

    @Override
    public void dP(int progress) {
    }

    @Override
    public void rn() {
    }

    @Override
    public void j(File file) {
        finishIfForced();
    }

    @Override
    public void a(DialogInterface dialogInterface) {
        finishIfForced();
    }

    private void finishIfForced() {
        // When forced, LogoutEvent is posted before finishing; when not forced, the activity stays
        // open after the dialog closes.
        if (forceUpdate) {
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        }
    }
}
