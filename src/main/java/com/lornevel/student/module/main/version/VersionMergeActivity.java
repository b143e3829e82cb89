/*
 * Dialog activity used when the update info carries a temporary URL. onCreate registers the
 * activity with the base class once for each implemented interface. rB builds a non-cancelable
 * custom dialog whose single button calls rD. j and a both go through finishIfForced, which posts
 * a logout event and closes the activity only when the static forceUpdate flag is set.
 */
package com.lornevel.student.module.main.version;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allenliu.versionchecklib.a.a_2;
import com.allenliu.versionchecklib.a.c_2;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.message.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class VersionMergeActivity extends VersionDialogActivity implements a_2, c_2 {

    //默认是不需要强制更新的
    public static boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //下载进度的监听
        a((a_2) this);
        a((c_2) this);

    }

    /**
     * 根据业务不同展示不同样式的Dialog
     */
    @Override
    public void rB() {
        alE = new LayoutDialog(VersionMergeActivity.this, R.style.VersionDialog, R.layout.dialog_to_update);

        // Not cancelable, so the back key cannot close it and the button is the only action
        // offered.
        alE.setCancelable(false);

        Button button_update = (Button) alE.findViewById(R.id.btn_dialog_update);
        TextView textView = (TextView) alE.findViewById(R.id.tv_dialog_merage);
        TextView textView2 = (TextView) alE.findViewById(R.id.tv_dialog_toupdate);

        //设置字体
        Typeface fontFace = Typeface.create("sans-serif", Typeface.NORMAL);
        textView.setTypeface(fontFace);
        // FILL_AND_STROKE with a 1.2 px stroke thickens each glyph, drawing the text heavier than
        // the plain typeface would.
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(1.2f);

        Typeface fontFace2 = Typeface.create("sans-serif", Typeface.NORMAL);
        textView2.setTypeface(fontFace2);
        textView2.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView2.getPaint().setStrokeWidth(1.2f);

        //替换字符串
        textView2.setText(Html.fromHtml("<font color='#ffd400'>" + "\"AI练习\"" + "</font>" + "重磅功能等你去探索哟！"));

        button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // open.
        if (forceUpdate) {
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        }
    }
}
