/*
 * Opens a "知识清单" screen for one seqId, workId and tablePointId. start packs them into Intent
 * extras, onViewInflated copies them into fields, and onBarReady sets the title and places a
 * TableViewFragment built from those fields in fragmentContainer.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.common.ContentActivity;

public class TableViewActivity extends ContentActivity {

    private String seqId;
    private String workId;
    private String tablePointId;

    public static void start(Context context, String seqId, String workId, String tablePointId) {
        Intent intent = new Intent(context, TableViewActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("tablePointId", tablePointId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_template_paper);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // Without an Intent the fields stay null and are passed to the fragment as null.
        if(getIntent()!=null){
            seqId = getIntent().getStringExtra("seqId");
            workId = getIntent().getStringExtra("workId");
            tablePointId = getIntent().getStringExtra("tablePointId");
        }
    }

    @Override
    protected void onBarReady() {
        titleView.setText("知识清单");
        // Uses replace with the class name as tag, so a repeat call swaps the fragment rather than
        // stacking a second one; it relies on the fields that onViewInflated has already read.
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes.fragmentContainer, TableViewFragment.newInstance(seqId, workId, tablePointId), TableViewFragment.class.getName())
                .commit();
    }
}
