/*
 * Entry screen that only inflates the activity_main layout when created and makes no IM calls
 * itself.
 */
package com.lornevel.im;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
