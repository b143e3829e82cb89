/*
 * Lists the after-class test items of one class session, identified by the seqId argument, and
 * opens the exercise screen for any item not yet answered. loadData fetches the session's
 * messages, and only a response with businessType 31 updates the list. workCount records how many
 * items that response held and is passed along when an item is opened.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.library.http.HttpCallback2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.AfterClassBean;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BaseFragment;

public class AfterClassFragment extends BaseFragment {
    private ListView listView;
    private AfterClassAdapter adapter;
    private String seqId;
    /**
     * Size of the last accepted work list; it is reset to 0 when such a response carries no items.
     */
    private int workCount = 0;

    public static AfterClassFragment newInstance(String seqId) {
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        AfterClassFragment fragment = new AfterClassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inclass_after_class, container, false);
        // newInstance is how this fragment receives its session id; the value read here is what
        // both the fetch and the exercise screen use.
        seqId = getArguments().getString("seqId");
        listView = (ListView) root.findViewById(R.id.listView);
        adapter = new AfterClassAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AfterClassBean bean = adapter.getItem(position);
                // Only items with answerStatus 0 open on click. The literal 4 is the work type
                // passed to the exercise screen together with the session id and workCount.
                if(bean.answerStatus == 0){
                    ExerciseWebActivity.start(getActivity(), bean.workId, seqId, 4, workCount);
                }
            }
        });
        // The title is set only when InClassActivity is the host; other hosts keep their own
        // title.
        if(getActivity() instanceof InClassActivity){
            ((InClassActivity)getActivity()).setTitle("课后测");
        }
        return root;
    }

    @Override
    protected void loadData() {
        super.loadData();
        showProgress();
        StudentRequest.getInstance2().fetchMessages(seqId, new HttpCallback2<PushModel>() {
            @Override
            public void onSuccess(PushModel response) {
                handleResult(response);
            }

            public void handleResult(PushModel response) {
                hideProgress();
                if (response != null) {
                    // A null response, or any businessType other than 31, leaves the list and
                    // workCount unchanged. With 31 and, say, 3 items, workCount becomes 3. With a
                    // null or empty list the adapter is cleared and workCount drops to 0.
                    if (response.businessType == 31) {
                        if (response.workList != null && response.workList.size() > 0) {
                            workCount = response.workList.size();
                            adapter.z(response.workList);
                        } else {
                            adapter.clear();
                            workCount = 0;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only hides the progress indicator; the list keeps what it showed
                // before.
                hideProgress();
            }
        });
    }

    class AfterClassAdapter extends c_2<AfterClassBean> {

        public AfterClassAdapter(Context context) {
            super(context, R.layout.layout_after_class_item);
        }

        @Override
        protected void a(a_2 holder, AfterClassBean bean) {
            TextView mTvTitle = (TextView)holder.gd(R.id.tv_name);
            mTvTitle.setText(bean.workName);
            // The title is enabled only for unanswered items, the same answerStatus 0 rule that
            // decides whether a click opens the exercise.
            mTvTitle.setEnabled(bean.answerStatus == 0);
        }

    }

}
