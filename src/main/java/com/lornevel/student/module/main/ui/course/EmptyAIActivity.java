/*
 * Shows a fixed AI practice screen that loads no data; start launches it from any Context, and
 * onCreate sets the layout before writing the title.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;

public class EmptyAIActivity extends BarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aipractice);
        titleView.setText("AI练习");
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,EmptyAIActivity.class));
    }
}
