/*
 * Base fragment that inflates a list screen with a header bar, refresh layout, list and loading
 * layout, hands the refresh callbacks to itself, and lets subclasses fill it through loadData,
 * onCreateHeader and onRightIconClick. The header helpers and state methods use views found in
 * onCreateView, so they only work after it has run. reload, showEmpty, showError and showContent
 * drive the loading layout and refresh layout on behalf of subclasses.
 */
package com.lornevel.student.module.main.ui.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.base.BaseFragment;

import ezy.ui.layout.LoadingLayout;

public abstract class ListFragment extends BaseFragment
        implements com.scwang.smartrefresh.layout.f.a_2, c_2 {
    protected SmartRefreshLayout refreshLayout;
    protected ListView listView;
    protected LoadingLayout loadingLayout;
    protected LinearLayout headerContainer;
    protected int pageIndex = 1;

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout rightIconLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        headerContainer = (LinearLayout) view.findViewById(R.id.headerContainer);
        backButton = (ImageView) view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        rightIconLayout = (LinearLayout) view.findViewById(R.id.rightIconLayout);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The casts choose the a overload for each listener interface this fragment implements.
        refreshLayout.a((c_2) this);
        refreshLayout.a((com.scwang.smartrefresh.layout.f.a_2) this);
        refreshLayout.bi(false);
        listView = (ListView) view.findViewById(R.id.listView);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        // A click on the loading layout runs reload, which restores the content state before
        // calling Em on the refresh layout.
        loadingLayout.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // loadData runs before onCreateHeader, so header views added by a subclass don't exist yet
        // when loading starts; both hooks do nothing by default.
        loadData();
        //初始化头部列表UI
        onCreateHeader(headerContainer, inflater);

        return view;
    }

    protected void loadData() {
    }

    //HEADER
    protected void onCreateHeader(LinearLayout container, LayoutInflater inflater) {
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void setHeaderTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void onRightIconClick(View view, int index) {
    }

    /**
     * Each icon becomes a transparent ImageButton with 5dp padding, appended to the right icon
     * layout. Indices restart at 0 on every call, so after addRightIcons(a, b) and then
     * addRightIcons(c), icons a and c both report index 0.
     */
    public void addRightIcons(int... icons) {
        int index = 0;
        for (int icon : icons) {
            int sp5 = ScreenUtil.dp2px(getActivity(), 5);
            ImageButton imageButton = new ImageButton(getContext());
            imageButton.setPadding(sp5, sp5, sp5, sp5);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setImageResource(icon);
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rightIconLayout.addView(imageButton);
            // The copy is needed because the anonymous listener can only capture an effectively
            // final variable, and index keeps changing in the loop.
            int iconIndex = index;
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightIconClick(view, iconIndex);
                }
            });
            index++;
        }
    }
    //HEADER

    protected ListView getListView() {
        return listView;
    }

    public void reload() {
        showContent();
        refreshLayout.Em();
    }

    public void showEmpty() {
        loadingLayout.NO();
    }

    public void showError(String hint) {
        loadingLayout.do_(hint);
        loadingLayout.NP();
    }

    public void showContent() {
        loadingLayout.NQ();
    }
}
