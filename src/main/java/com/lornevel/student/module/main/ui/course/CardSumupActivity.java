/*
 * Static summary screen: start opens it, and onCreate sets the layout and then calls initViews,
 * which sets the bar title and makes the button close the activity.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.base.BarActivity;

public class CardSumupActivity extends BarActivity {
    private Button knowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_cardsunup);
        initViews();
    }

    private void initViews() {
        // titleView belongs to BarActivity; initViews runs after setContentView so the button
        // lookup below finds its view.
        titleView.setText("手卡总结");
        knowButton = (Button) findViewById(AppResources.IdRes.btn_cardsumup_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    /**
     * Needs only a Context; no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CardSumupActivity.class));
    }
}
