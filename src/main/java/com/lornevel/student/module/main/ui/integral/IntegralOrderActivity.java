/*
 * Shows the ranking for one course passed in through the launching Intent. The first three entries
 * fill fixed podium slots, and every later entry gets its own inflated row appended to a
 * container. onCreate sets the content view and adjusts the status bar by API level, then calls
 * initData before initView, because initView reads the rankingList that initData fills. Nothing is
 * loaded over the network here: all text and image URLs come from the passed ListBean, and the
 * back label closes the screen.
 */
package com.lornevel.student.module.main.ui.integral;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.CommonUtil;
import com.zhy.autolayout.c.e;

import java.util.List;

public class IntegralOrderActivity extends BarActivity {

    private TextView backButton2, noRecordView,
            top1StuName, top2StuName, top3StuName,
            top1Score, top2Score, top3Score,
            top1ClassName1, top2ClassName1, top3ClassName1,
            top1ClassName2, top2ClassName2, top3ClassName2;
    private SimpleDraweeView top1Head, top2Head, top3Head;
    private ImageView top1RankImage, top2RankImage, top3RankImage;
    private LinearLayout top4to10Container;
    /**
     * The course entry taken from the Intent; its ranking list drives every view filled in
     * initView.
     */
    private IntegralBean.ListBean courseBean;
    /**
     * Entries in display order: index 0 fills the first podium slot, 1 the second, 2 the third,
     * and index 3 onward become list rows.
     */
    private List<IntegralBean.ListBean.RankingListBean> rankingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_integral_top10);
        // API 19 and 20 get the translucent flag plus a full-width view pinned to the top of the
        // decor view and filled with a fixed color; API 21 and up get only the flag, and older
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            // Translucent status bar on KitKat: paint a colored view behind it
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View view = new View(window.getContext());
            // The added view takes this value as its height and matches the parent's width.
            int statusBarHeight = e.dx(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#F88137"));
            decorView.addView(view);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        hideBar();
        initData();
        initView();
    }

    private void initData() {
        // The Intent must carry a serializable IntegralBean.ListBean under the key "cousreBean",
        // spelled exactly so; if the extra is absent, courseBean is null and the next line throws
        // NullPointerException.
        courseBean = (IntegralBean.ListBean) getIntent().getSerializableExtra("cousreBean");
        rankingList = courseBean.getRankingList();
    }

    private void initView(){
        top4to10Container= (LinearLayout) findViewById(AppResources.IdRes.ll_top4to10);
        backButton2 = (TextView) findViewById(AppResources.IdRes.tv_top10_back);
        top1Head = (SimpleDraweeView) findViewById(AppResources.IdRes.img_headtop1);
        top2Head = (SimpleDraweeView) findViewById(AppResources.IdRes.img_headtop2);
        top3Head = (SimpleDraweeView) findViewById(AppResources.IdRes.img_headtop3);

        top1RankImage = (ImageView) findViewById(AppResources.IdRes.img_top1_rank);
        top2RankImage = (ImageView) findViewById(AppResources.IdRes.img_top2_rank);
        top3RankImage = (ImageView) findViewById(AppResources.IdRes.img_top3_rank);

        top1StuName = (TextView) findViewById(AppResources.IdRes.tv_top1_stuname);
        top2StuName = (TextView) findViewById(AppResources.IdRes.tv_top2_stuname);
        top3StuName = (TextView) findViewById(AppResources.IdRes.tv_top3_stuname);

        top1Score = (TextView) findViewById(AppResources.IdRes.tv_top1_score);
        top2Score = (TextView) findViewById(AppResources.IdRes.tv_top2_score);
        top3Score = (TextView) findViewById(AppResources.IdRes.tv_top3_score);

        top1ClassName1 = (TextView) findViewById(AppResources.IdRes.tv_top1_classname1);
        top2ClassName1 = (TextView) findViewById(AppResources.IdRes.tv_top2_classname1);
        top3ClassName1 = (TextView) findViewById(AppResources.IdRes.tv_top3_classname1);

        top1ClassName2 = (TextView) findViewById(AppResources.IdRes.tv_top1_classname2);
        top2ClassName2 = (TextView) findViewById(AppResources.IdRes.tv_top2_classname2);
        top3ClassName2 = (TextView) findViewById(AppResources.IdRes.tv_top3_classname2);

        noRecordView = (TextView)findViewById(AppResources.IdRes.tv_norecord);
        // The empty-state text is only ever made visible here, never hidden, so in every other
        // case its visibility comes from the layout.
        if(rankingList==null || rankingList.size()==0){
            noRecordView.setVisibility(View.VISIBLE);
        }
        if(rankingList!=null && rankingList.size()!=0){
            // Starts at index 3 so the first three entries stay on the podium; with 10 entries
            // this adds 7 rows for indexes 3 to 9, and with 3 or fewer entries it adds none.
            for(int i=3;i<rankingList.size();i++){
                View rl_test = LayoutInflater.from(this).inflate(AppResources.LayoutRes.item_top10view,null);
                TextView top4to10Stuname = (TextView)rl_test.findViewById(AppResources.IdRes.tv_integraltop_studname);
                TextView top4to10String2 = (TextView)rl_test.findViewById(AppResources.IdRes.tv_integraltop_classname);
                TextView top4to10Number = (TextView)rl_test.findViewById(AppResources.IdRes.tv_integraltop_rank);
                TextView top4to10Score = (TextView)rl_test.findViewById(AppResources.IdRes.tv_integraltop_score);

                RelativeLayout fliterLayout = (RelativeLayout)rl_test.findViewById(AppResources.IdRes.rl_top10_container);
                SimpleDraweeView testpanelTop2Headpic;
                testpanelTop2Headpic = (SimpleDraweeView)rl_test.findViewById(AppResources.IdRes.img_top_head);

                top4to10Stuname.setText(rankingList.get(i).getStudentName());
                top4to10String2.setText(rankingList.get(i).getSchool());
                // The rank gets a trailing period, so 4 shows as "4.", and the score gets the "分"
                // suffix.
                top4to10Number.setText(rankingList.get(i).getRanking()+".");
                top4to10Score.setText(rankingList.get(i).getScore()+"分");
                // List rows ask for 60 by 60 thumbnails, while the podium heads ask for 100 by
                // 100.
                testpanelTop2Headpic.setImageURI(CommonUtil.buildThumbnailUrl(rankingList.get(i).getHeadPic(), 60, 60));
                // The current student's row gets a highlight background; other rows keep the
                // layout's default.
                if(rankingList.get(i).isMine()){
                    fliterLayout.setBackgroundResource(AppResources.DrawableRes.img_myposition);
                }
                top4to10Container.addView(rl_test);
            }
            // Each podium slot is made visible and filled only if the list has that many entries;
            // with 2 entries, the third slot keeps its layout defaults.
            if(rankingList.size()>=1){
                top1RankImage.setVisibility(View.VISIBLE);
                top1Head.setVisibility(View.VISIBLE);
                top1Head.setImageURI(CommonUtil.buildThumbnailUrl(rankingList.get(0).getHeadPic(), 100, 100));
                top1StuName.setText(rankingList.get(0).getStudentName());
                top1Score.setText(rankingList.get(0).getScore() +"分");
                // The school is written into the second class-name view of the slot.
                top1ClassName2.setText(rankingList.get(0).getSchool());
            }

            if(rankingList.size()>=2){
                top2RankImage.setVisibility(View.VISIBLE);
                top2Head.setVisibility(View.VISIBLE);
                top2Head.setImageURI(CommonUtil.buildThumbnailUrl(rankingList.get(1).getHeadPic(), 100, 100));
                top2StuName.setText(rankingList.get(1).getStudentName());
                top2Score.setText(rankingList.get(1).getScore() + "分");
                top2ClassName2.setText(rankingList.get(1).getSchool());

            }
            if(rankingList.size()>=3){
                top3RankImage.setVisibility(View.VISIBLE);
                top3Head.setVisibility(View.VISIBLE);
                top3Head.setImageURI(CommonUtil.buildThumbnailUrl(rankingList.get(2).getHeadPic(), 100, 100));
                top3StuName.setText(rankingList.get(2).getStudentName());
                top3Score.setText(rankingList.get(2).getScore()+ "分");
                top3ClassName2.setText(rankingList.get(2).getSchool());
            }
        }

        // Tapping the back label finishes this activity.
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
