/*
 * Screen telling the user there is nothing of a given kind. start passes the kind name as the
 * "type" extra, and initViews puts that name into the message and the title. The confirm button
 * only closes the screen.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.base.BarActivity;

public class NotestActivity extends BarActivity {

    private TextView tvNotest;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_notest);
        initViews();
    }

    private void initViews() {
        tvNotest = (TextView) findViewById(AppResources.IdRes.tv_notest);
        btnConfirm = (Button) findViewById(AppResources.IdRes.btn_notest_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotestActivity.this.finish();
            }
        });

        // Relies on start having set "type"; when the screen is launched another way,
        // getStringExtra returns null and the text reads "暂无null哦~".
        String type = getIntent().getStringExtra("type");
        tvNotest.setText("暂无" + type + "哦~");
        titleView.setText(type);
    }

    public static void start(Context from, String typeName) {
        Intent intent = new Intent(from, NotestActivity.class);
        intent.putExtra("type", typeName);
        from.startActivity(intent);
    }
}
