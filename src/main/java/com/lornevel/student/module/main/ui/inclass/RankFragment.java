/*
 * Fragment form of the ranking list. newInstance packs the work, sequence, work type, display mode
 * and topic into arguments; onCreateView reads them back, binds the list and calls loadRank
 * straight away. The result of StudentRequest.fetchAnswerSort goes to an inner RankAdapter, whose
 * styling and name column depend on showType and on whether workId is empty. When the host is
 * InClassActivity, the fragment also sets that activity's title from the same two values.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.library.http.HttpCallback2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.stulibrary.base.BaseFragment;

public class RankFragment extends BaseFragment {
    protected TextView useTimeView;
    private ListView listView;
    private int showType = 1;
    private TextView headerNameView;
    private RankAdapter adapter;
    private String workId;
    private String seqId;
    private int workType;
    private String topicId;

    /**
     * These keys match the ones onCreateView reads. A null answerWorkId is stored as is and later
     * treated like an empty one.
     */
    public static RankFragment newInstance(String answerWorkId, String seqId, int workType,
                                           int showType, String topicId) {
        Bundle args = new Bundle();
        args.putString("answerWorkId", answerWorkId);
        args.putString("seqId", seqId);
        args.putInt("workType", workType);
        args.putInt("showType", showType);
        args.putString("topicId", topicId);

        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inclass_rank, container, false);
        workId = getArguments().getString("answerWorkId");
        seqId = getArguments().getString("seqId");
        // Absent ints default to 0, which replaces the field's initial showType of 1.
        workType = getArguments().getInt("workType", 0);
        showType = getArguments().getInt("showType", 0);
        topicId = getArguments().getString("topicId");
        useTimeView = (TextView) rootView.findViewById(R.id.useTimeView);
        headerNameView = (TextView) rootView.findViewById(R.id.tv_header_name);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));

        adapter = new RankAdapter(getActivity());
        listView.setAdapter(adapter);

        // The title has two parts: a prefix chosen by showType (2, 1, any other) and a suffix
        // chosen by whether workId is empty. For example, showType 2 with no workId yields
        // "班级大榜单".
        if (getActivity() instanceof InClassActivity) {
            StringBuilder sb = new StringBuilder();
            if (showType == 2) {
                sb.append("班级");
            } else if (showType == 1) {
                sb.append("学员");
            } else {
                sb.append("本班");
            }

            if (TextUtils.isEmpty(workId)) {
                sb.append("大榜单");

            } else {
                sb.append("答题榜");
            }
            ((InClassActivity) getActivity()).setTitle(sb.toString());
        }

        // loadRank uses headerNameView and adapter, so this call must stay after the lookups
        // above.
        loadRank();

        return rootView;
    }

    private void loadRank() {
        // Only showType 2 gets the class header; 1, 0 and any other value get the name header.
        if (showType == 2) {
            headerNameView.setText("班级");
        } else {
            headerNameView.setText("姓名");
        }

        showProgress();
        StudentRequest.getInstance2().fetchAnswerSort(seqId, workId, workType, showType, topicId, new HttpCallback2<AnswerSortModel>() {

            @Override
            public void onModelLoaded(AnswerSortModel list) {
                hideProgress();
                adapter.z(list.items);
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgress();
                showToast(errorMsg);
            }
        });
    }


    class RankAdapter extends c_2<AnswerSortModel.ItemsBean> {

        public RankAdapter(Context context) {
            super(context, R.layout.layout_rank_item);
        }

        @Override
        protected void a(a_2 viewHolder, AnswerSortModel.ItemsBean s) {

            TextView rankingView = (TextView) viewHolder.gd(R.id.rankingView);
            TextView nameView = (TextView) viewHolder.gd(R.id.nameView);
            TextView percentCorrectView = (TextView) viewHolder.gd(R.id.percentCorrectView);
            TextView timeOutView = (TextView) viewHolder.gd(R.id.timeOutView);


            // Current-user rows get white text on a solid highlight. Other rows get dark text,
            // with even positions tinted and odd ones white. The colour pair follows workId: empty
            // uses color_cce60027 and color_1ae60027, non-empty uses color_cc009ce6 and
            // color_1a009ce6.
            if (s.mine) {
                rankingView.setTextColor(getResources().getColor(R.color.color_ffffff));
                nameView.setTextColor(getResources().getColor(R.color.color_ffffff));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_ffffff));
                timeOutView.setTextColor(getResources().getColor(R.color.color_ffffff));
                if (TextUtils.isEmpty(workId)) {
                    viewHolder.bc(R.id.layoutMain, R.color.color_cce60027);
                } else {
                    viewHolder.bc(R.id.layoutMain, R.color.color_cc009ce6);
                }
            } else {
                rankingView.setTextColor(getResources().getColor(R.color.color_333333));
                nameView.setTextColor(getResources().getColor(R.color.color_333333));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_333333));
                timeOutView.setTextColor(getResources().getColor(R.color.color_333333));
                if (viewHolder.getPosition() % 2 == 0) {
                    if (TextUtils.isEmpty(workId)) {
                        viewHolder.bc(R.id.layoutMain, R.color.color_1ae60027);
                    } else {
                        viewHolder.bc(R.id.layoutMain, R.color.color_1a009ce6);
                    }
                } else {
                    viewHolder.bc(R.id.layoutMain, R.color.white);
                }
            }

            viewHolder.e(R.id.rankingView, String.valueOf(s.ranking));

            // Name column: showType 2 shows stuCourseTitle, 1 shows studentName and stuCourseTitle
            // on two lines, and any other value shows only studentName.
            if (showType == 2) {
                nameView.setText(s.stuCourseTitle);

            } else if (showType == 1) {
                nameView.setText(s.studentName + "\n" + s.stuCourseTitle);

            } else {
                nameView.setText(s.studentName);
            }
            viewHolder.e(R.id.percentCorrectView, s.correctRate);
            viewHolder.e(R.id.timeOutView, s.averageTime);

        }

    }

}
