/*
 * Lists subjects from WrongTopicRequest.loadSubjectList and opens TopicListActivity with the
 * tapped subject's id. onBarReady sets up the adapter and item clicks, onResume calls
 * onLoadingRetry each time the screen resumes, and a(j) makes the request. Results go to
 * SubjectListAdapter, which binds each bean's name, topic count and icon into
 * item_subject_list_layout rows.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.a_2;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.student.module.main.ui.common.ListActivity;

public class SubjectListActivity extends ListActivity implements AdapterView.OnItemClickListener, a_2, c_2 {

    private SubjectListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SubjectListActivity.class));
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        setTitle("错题本");
        refreshLayout.bg(false);
        adapter = new SubjectListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onLoadingReady() {
        if (loadingLayout != null) {
            // Guarded because loadingLayout may still be null when this hook runs.
            loadingLayout.dn("还没有错题哦 ～");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadingRetry();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at the clicked position is skipped rather than cast and dereferenced.
        if (parent.getItemAtPosition(position) != null) {
            SubjectListModel.SubjectListBean item = (SubjectListModel.SubjectListBean) parent.getItemAtPosition(position);
            TopicListActivity.startTopicList(this, item.subjectId);
        }
    }

    /**
     * Success and failure both call refreshLayout.Ek() first, so it runs once per request whatever
     * the outcome.
     */
    @Override
    public void a(j refreshLayout) {
        WrongTopicRequest.getInstance().loadSubjectList(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onSubjectsLoaded((SubjectListModel) object);
            }

            public void onSubjectsLoaded(SubjectListModel model) {
                SubjectListActivity.this.refreshLayout.Ek();
                // A null items list and an empty one take the same branch; only a non-empty list
                // reaches the adapter.
                if (model.items == null || model.items.size() == 0) {
                    showLoading();
                } else {
                    adapter.z(model.items);
                    showErrorState();
                }
            }

            @Override
            public void onFailure(String message) {
                SubjectListActivity.this.refreshLayout.Ek();
                showLoadingMessage(message);
            }
        });
    }

    /**
     * Left empty, so b(j) has no effect.
     */
    @Override
    public void b(j refreshLayout) {

    }

    class SubjectListAdapter extends com.c.a.c_2<SubjectListModel.SubjectListBean> {

        public SubjectListAdapter(Context context) {
            super(context, AppResources.LayoutRes.item_subject_list_layout);
        }

        @Override
        protected void a(com.c.a.a_2 holder, SubjectListModel.SubjectListBean bean) {
            // topicCount is passed as its decimal text; for example, 7 becomes "7".
            holder.e(AppResources.IdRes.subjectNameView, bean.subjectName)
                    .e(AppResources.IdRes.subjectNumView, String.valueOf(bean.topicCount));
            holder.bb(AppResources.IdRes.subjectIconView, bean.icon);
        }
    }
}
