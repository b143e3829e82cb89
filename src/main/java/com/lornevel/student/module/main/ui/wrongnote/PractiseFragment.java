/*
 * Shows a button that opens TopicDetailActivity for the subject passed to newInstance.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.base.BaseFragment;

public class PractiseFragment extends BaseFragment implements View.OnClickListener {
    private long subjectId;
    protected Button practiseButton;
    protected TextView noticeText;

    public static PractiseFragment newInstance(long subjectId) {
        PractiseFragment fragment = new PractiseFragment();
        Bundle args = new Bundle();
        args.putLong("subjectId", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_practise, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; the subjectId read
        // here is the one the button click uses later.
        subjectId = getArguments().getLong("subjectId");
        practiseButton = (Button) view.findViewById(AppResources.IdRes.practiseLayout);
        practiseButton.setOnClickListener(this);
        noticeText = (TextView)view.findViewById(AppResources.IdRes.noticeView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.practiseLayout){
            // Request code 1000 differs from the 1001 that NewTopicFragment uses when it opens the
            // same activity by topic.
            TopicDetailActivity.startBySubject(getActivity(), subjectId, 1000);
        }
    }

}
