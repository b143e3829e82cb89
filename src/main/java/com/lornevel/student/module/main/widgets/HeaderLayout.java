/*
 * Builds a row of text tabs from a ViewPager's page titles, with a small indicator bar under the
 * selected tab, and keeps tab selection and the pager's page in step both ways. The layout must be
 * inflated with no children; onFinishInflate adds the tab row, then setViewPager creates tabs,
 * indicator and the first selection. Tab clicks and page changes both go through selectTab, which
 * recolours labels, moves the pager and requests a layout so onLayout can re-centre the indicator.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout {

    private ViewPager viewPager;
    private TabItem selectedTab;
    private LinearLayout tabContainer;
    private View indicator;

    /**
     * One item per adapter page, with index equal to the page position.
     */
    private List<TabItem> tabs = new ArrayList<>();

    private int tabMargin; //单位px
    private int tabTextSize; //文字大小 单位sp
    private int tabNormalColor; //文字未选中颜色
    private int tabSelectedColor; //文字选中颜色
    private int indicatorHeight; //下划线高度

    private OnTabClickListener tabClickListener;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes go through dpToPx once here; text size stays a plain number because
     * TextView.setTextSize takes sp.
     */
    private void init() {

        tabMargin = (int) dpToPx(50);
        tabTextSize = 16;
        tabNormalColor = Color.parseColor("#999999");
        tabSelectedColor = Color.parseColor("#000000");
        indicatorHeight = (int) dpToPx(3);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML are rejected so the tab row is the first child and the indicator the
        // second.
        if (getChildCount() != 0) {
            throw new IllegalStateException("不允许添加view");
        }
        tabContainer = new LinearLayout(getContext());
        // Added without params, so generateDefaultLayoutParams supplies them.
        addView(tabContainer);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // In this vertical layout the weight lets the tab row take whatever height the indicator
        // leaves.
        layoutParams.weight = 1;
        return layoutParams;
    }

    private void addTabViews() {

        if (tabContainer.getChildCount() != 0) {
            tabContainer.removeAllViews();
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabItem tabItem = tabs.get(i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Every tab but the last gets the 50 dp right margin.
            if (i < tabs.size() - 1) {
                lp.rightMargin = tabMargin;
            }

            tabContainer.addView(tabItem.label, lp);
        }

    }

    private void addIndicator() {
        indicator = new View(getContext());
        indicator.setBackgroundResource(AppResources.DrawableRes.bg_coll_indicate);
        // A 15 dp by 3 dp bar added under the tab row; onLayout sets its horizontal position.
        LayoutParams layoutParams = new LayoutParams((int) dpToPx(15), indicatorHeight);
        addView(indicator, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (selectedTab != null) {
            TextView label = selectedTab.label;
            // Centres the bar under the label. Example: label 100..180 and a 30 px bar give left
            // (280 - 30) / 2 = 125 and right 155.
            int indicatorLeft = (label.getLeft() + label.getRight() - indicator.getMeasuredWidth()) / 2;
            int indicatorRight = indicatorLeft + indicator.getMeasuredWidth();
            // Keeps the top and bottom from normal layout and changes only the horizontal
            // placement.
            indicator.layout(indicatorLeft, indicator.getTop(), indicatorRight, indicator.getBottom());
        }
    }

    private void selectTab(int index) {

        if (selectedTab != null) {

            // Reselecting the same tab is ignored, which also ends the round trip when
            // setCurrentItem fires onPageSelected.
            if (index == selectedTab.index) {
                return;
            }

            selectedTab.isSelected = false;
            selectedTab.label.setTextColor(tabNormalColor);
        }

        // selectedTab changes before setCurrentItem, so the re-entrant selectTab from the page
        // listener sees the same index and returns.
        selectedTab = tabs.get(index);
        selectedTab.isSelected = true;

        //同步viewpager当前页
        viewPager.setCurrentItem(selectedTab.index);
        selectedTab.label.setTextColor(tabSelectedColor);
        // The new layout pass runs onLayout, which moves the indicator under the new tab.
        indicator.requestLayout();

    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        //外部触发滑动效果
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Swipes and other pager changes select the matching tab through here.
            selectTab(position);
        }
    }

    public void setListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    private View.OnClickListener tabClickHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // bindLabel stored the TabItem as the label's tag, so one shared handler serves every
            // tab.
            TabItem tabItem = (TabItem) v.getTag();
            selectTab(tabItem.index);
            if (tabClickListener != null) {
                tabClickListener.onTabClick(HeaderLayout.this, v, tabItem.index);
            }
        }
    };

    /**
     * 设置 view pager;
     */
    public void setViewPager(ViewPager pager) {

        if (pager == null) {
            throw new NullPointerException("viewpager = null");
        }

        this.viewPager = pager;

        PagerAdapter pagerAdapter = pager.getAdapter();

        // Tabs come only from the adapter present at this call; a pager without an adapter gets no
        // tabs.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                CharSequence pageTitle = pagerAdapter.getPageTitle(i);

                TabItem tabItem = new TabItem();
                tabItem.index = i;
                tabItem.bindLabel(createTabView(pageTitle));

                tabs.add(tabItem);
            }
        }

        pager.addOnPageChangeListener(new PageChangeListener());

        addTabViews();
        addIndicator();

        // selectedTab is still null, so this first call always recolours and sets the pager page.
        selectTab(pager.getCurrentItem());
    }

    private TextView createTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(tabTextSize);
        textView.setTextColor(tabNormalColor);

        textView.setOnClickListener(tabClickHandler);

        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private float dpToPx(int dp) {
        Context ctx = getContext();
        // Falls back to system display metrics when there is no context.
        Resources r = ctx == null ? Resources.getSystem() : ctx.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
    }

    class TabItem {
        int index;
        boolean isSelected;

        private TextView label;

        public void bindLabel(TextView label) {
            this.label = label;
            label.setTag(this);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(HeaderLayout layout, View view, int index);
    }

}
