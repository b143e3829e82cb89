/*
 * Shows a swipeable intro of three images and marks the intro as shown as soon as the screen is
 * created. onCreate sets the layout, records the flag, looks up the pager, then builds the pages.
 * This order matters because initPages hands the adapter to viewPager, which must already have
 * been found. Only the last page responds to a tap, which opens login and closes this screen.
 */
package com.lornevel.student.module.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */

public class GuideActivity extends Activity {

    protected ViewPager viewPager;
    protected RelativeLayout guideLayout;
    private List<View> guidePages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpUtil.getInt("KEY_THEME");
        setContentView(AppResources.LayoutRes.activity_guide);
        // Written before any page is seen, so SplashActivity skips the intro next time even if the
        // user leaves this screen early.
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        initViews();
        initPages();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(AppResources.IdRes.guide_viewpager);
        guideLayout = (RelativeLayout) findViewById(AppResources.IdRes.guide);
    }

    private void initPages() {
        // Pages are built once and kept for the activity's life; the adapter adds and removes
        // these same View instances rather than inflating new ones.
        guidePages = new ArrayList<>();
        int[] drawableIds = new int[]{
                AppResources.DrawableRes.guide1,
                AppResources.DrawableRes.guide2,
                AppResources.DrawableRes.guide3
        };

        // Builds one page per drawable, in order, so the last entry of drawableIds becomes the
        // tappable page.
        for (int i = 0; i < drawableIds.length; i++) {
            guidePages.add(createPage(drawableIds[i]));
        }

        // 点击最后一页进入登录
        guidePages.get(guidePages.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        viewPager.setAdapter(new GuidePagerAdapter(guidePages));
    }

    private View createPage(int imgId) {
        // Inflated without a parent, so layout attributes on the item's root are not applied; the
        // pager supplies its own params when it adds the view.
        View page = LayoutInflater.from(getApplicationContext())
                .inflate(AppResources.LayoutRes.activity_guide_item_guide, null);
        ((ImageView) page.findViewById(AppResources.IdRes.iguide_img)).setImageResource(imgId);
        return page;
    }


    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself, so an identity comparison is enough to
            // match a view to its key.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 添加View
            container.addView(pages.get(position));
            // Returning the View makes it the key object that destroyItem and isViewFromObject
            // receive.
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 删除某个位置上的View
            container.removeView(pages.get(position));
        }
    }

    private void goToLogin() {
        LoginActivity.start(this);
        // Finishing removes the intro from the back stack, so Back from login does not return
        // here.
        finish();
    }
}
