/*
 * Shows the user's wrong-answer book as a pull-to-refresh list of subjects, each with its name,
 * topic count and icon. Loads start at creation, on every resume and on pull-to-refresh. The
 * presenter answers through showSubjects or onLoadFailed. The activity keeps one subjects list
 * that the adapter shares, so each result replaces its contents in place and then notifies the
 * adapter. Tapping a row opens the topic list for that subject, and the activity observes
 * SubjectListObservable from creation until destruction.
 */
package com.lornevel.collanswer.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tracking.ClickTracker;
import com.lornevel.collanswer.Navigator;
import com.lornevel.collanswer.R;
import com.lornevel.collanswer.contract.SubjectListContract;
import com.lornevel.collanswer.observable.SubjectListObservable;
import com.lornevel.collanswer.presenter.SubjectListPresenter;
import com.lornevel.collanswer.request.model.SubjectListModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.base.adapter.BaseListAdapter;
import com.lornevel.stulibrary.base.adapter.CommonViewHolder;
import com.lornevel.stulibrary.util.ObjectUtils;
import com.lornevel.stulibrary.widgets.pulllistview.PullListView;
import com.lornevel.stulibrary.widgets.pulllistview.PullListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubjectListActivity extends BarActivity implements AdapterView.OnItemClickListener, SubjectListContract.View, PullListViewListener, Observer {

    protected PullListView listView;
    private SubjectListContract.Presenter presenter;
    private SubjectListAdapter adapter;
    /**
     * The adapter is built over this same list object, so it must be cleared and refilled, never
     * reassigned, for the rows to follow new results.
     */
    private List<SubjectListModel.SubjectListBean> subjects = new ArrayList<SubjectListModel.SubjectListBean>();
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_subject_list);
        setBarTitle("错题本");

        // The new presenter is not kept here, and the field is only assigned in setPresenter, so
        // the loadSubjects call below depends on that assignment happening during this
        // construction.
        new SubjectListPresenter(this);

        initList();
        showLoading();
        presenter.loadSubjects();
        SubjectListObservable.getInstance().addObserver(this);
    }

    @Override
    public void setPresenter(SubjectListContract.Presenter presenter) {
        if (presenter != null) {
            // A null presenter is ignored, which leaves any earlier presenter in place.
            this.presenter = ObjectUtils.cast(presenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after the request made in onCreate.
        presenter.loadSubjects();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer before release keeps the shared observable from holding on to this
        // destroyed activity.
        SubjectListObservable.getInstance().deleteObserver(this);
        SubjectListObservable.release();
        super.onDestroy();
    }

    private void initList() {
        listView = (PullListView) findViewById(R.id.listView);
        // Only pull-to-refresh is turned on; load-more stays off, which matches the empty
        // onLoadMore below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullListViewListener(this);
        adapter = new SubjectListAdapter(this, subjects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSubjects(List<SubjectListModel.SubjectListBean> result) {
        hideLoading();
        // A null result leaves the list untouched. An empty one clears the old rows, shows the
        // empty view and returns.
        if (result != null) {
            if (result.size() <= 0) {
                subjects.clear();
                adapter.notifyDataSetChanged();
                stopRefreshing(false);
                showEmptyView("还没有错题哦 ～");
                return;
            }
            subjects.clear();
            subjects.addAll(result);
            adapter.notifyDataSetChanged();
            stopRefreshing(false);
        }
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        hideLoading();
        stopRefreshing(false);
        showToast(errorMsg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.trackClick(view);
        // Only a non-null item is cast to SubjectListBean, and its subjectId is the value passed
        // on to the topic list.
        if (parent.getItemAtPosition(position) != null) {
            Navigator.startTopicList(this, ((SubjectListModel.SubjectListBean) parent.getItemAtPosition(position)).subjectId);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only records that a change was announced; the observable and its data argument are
        // ignored.
        dataChanged = true;
    }

    private void stopRefreshing(final boolean hasMore) {
        // Posting to the list view defers the reset to the view's thread after the current work.
        // Every caller here passes false, so the footer is always updated as having no more pages.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.updateFooter(hasMore);
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.loadSubjects();
    }

    @Override
    public void onLoadMore(int page) {

    }

    class SubjectListAdapter extends BaseListAdapter<SubjectListModel.SubjectListBean> {

        public SubjectListAdapter(Context context, List<SubjectListModel.SubjectListBean> list) {
            super(context, list);
            setLayoutId(R.layout.item_subject_list_layout);
        }

        @Override
        public void bindView(CommonViewHolder viewHolder, SubjectListModel.SubjectListBean item, int position) {
            // The empty-string concatenation turns the count into a String, so a topicCount of 5
            // is shown as "5".
            viewHolder.setText(R.id.subjectNameView, item.subjectName)
                    .setText(R.id.subjectNumView, item.topicCount + "");
            viewHolder.setImageUrl(R.id.subjectIconView, item.icon);
        }
    }


}
