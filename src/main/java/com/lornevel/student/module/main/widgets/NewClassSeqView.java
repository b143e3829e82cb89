/*
 * A clickable card for one step of a course: preview, first test, class, card summary, in-class
 * quiz, AI practice or stage test. Callers set the card up through setBackGround, setTitle,
 * setTemplateStatus and setTemplate. setTemplate must run before a tap for the card's work list to
 * be reached. On a tap, a locked card does nothing. A card flagged as having no test opens an
 * empty page, and the card summary title opens its own page. A single work opens directly, while
 * several works are listed in a WorkPopup whose choice also goes through openWork. openWork picks
 * the screen from the title and, for AI practice, from the status code.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.ui.course.AIPracticeContentActivity;
import com.lornevel.student.module.main.ui.course.CardSumupActivity;
import com.lornevel.student.module.main.ui.course.EmptyAIActivity;
import com.lornevel.student.module.main.ui.course.NotestActivity;
import com.lornevel.student.module.main.ui.course.WorkPopup;
import com.lornevel.student.module.main.ui.template.TemplateActivity;

/**
 * 课程环节
 */
public class NewClassSeqView extends RelativeLayout implements
        View.OnClickListener {
    public NewClassSeqView(Context context) {
        this(context, null);
    }
    /**
     * The context is kept because every activity launch and the popup need it.
     */
    private Context context;
    public NewClassSeqView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here, so the layout and the popup are always created.
     */
    public NewClassSeqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    TextView titleView;
    TextView noTestView;
    RelativeLayout containerLayout;
    ImageView starNormalIcon;
    ImageView starCheckIcon;
    ImageView lockIcon;

    private void initView(Context context) {
        // The layout is inflated with this view as its parent, so its views become children of
        // this card.
        LayoutInflater.from(context).inflate(R.layout.view_newclass_seq, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        containerLayout = (RelativeLayout) findViewById(R.id.rl_classseq_container);
        titleView = (TextView) findViewById(R.id.tv_classseq_title);
        noTestView = (TextView) findViewById(R.id.tv_classseq_notest);
        starCheckIcon = (ImageView) findViewById(R.id.img_classseq_starcheck);
        starNormalIcon = (ImageView) findViewById(R.id.img_classseq_starnormal);
        lockIcon = (ImageView) findViewById(R.id.img_classseq_loack);
        // The whole card takes the tap, not just one child view.
        setOnClickListener(this);

        // One popup is made per card. Its show and dismiss callbacks do nothing; choosing a work
        // logs it and opens it.
        workPopup = new WorkPopup(context, new WorkPopup.WorkListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onWorkSelected(int pos, ClassTemplateModel.TemplateListBean.WorkListBean work) {
                BaseApplication.getLogger().wtf(work.toString());
                Logger2.e("devuser---------------" + work.toString());
                openWork(work);
            }
        });
    }

    /**
     * Codes 1 to 7 each select a step's background. Any other value leaves the current background
     * unchanged.
     */
    public void setBackGround(int layoutId) {
        switch (layoutId) {
            case 1://预习
                containerLayout.setBackgroundResource(R.drawable.img_previewbg);
                break;
            case 2://初测
                containerLayout.setBackgroundResource(R.drawable.img_starttest_bg);
                break;
            case 3://课堂
                containerLayout.setBackgroundResource(R.drawable.img_coursepad_bg);
                break;
            case 4://手卡总结
                containerLayout.setBackgroundResource(R.drawable.img_cardsumupbg);
                break;
            case 5://随堂测
                containerLayout.setBackgroundResource(R.drawable.img_afterclass_bg);
                break;
            case 6://AI练习
                containerLayout.setBackgroundResource(R.drawable.img_aipractice_bg);
                break;
            case 7://阶段测
                containerLayout.setBackgroundResource(R.drawable.img_examination_bg);
                break;
        }
    }

    private String title;

    /**
     * The title is stored because onClick and openWork route by comparing it with fixed step
     * names.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public String getTitle() {
        return title;
    }

    boolean noTestShow = false;

    /**
     * true shows the "no test" label. false only records the flag and leaves the label as it was.
     */
    public void setNoTestShow(boolean notestShow) {
        noTestShow = notestShow;
        Logger2.e("setNoTestShow   notestShow==================" + noTestShow);
        if (notestShow) {
            noTestView.setVisibility(VISIBLE);
        }
    }

    private boolean locked = false;

    /**
     * true shows the lock icon and clears the no-test flag. false only records the value.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            lockIcon.setVisibility(VISIBLE);
            setNoTestShow(false);
        }
    }

    private int status = 0;

    /**
     * Codes: 0 locks the card; 1 shows the plain star; 2 and 6 show the checked star; 3 hides both
     * stars and clears the no-test flag; 5 sets the no-test flag. Other values, such as 4, are
     * only stored. Icons are added rather than reset, so calling with 1 and then 2 leaves both
     * stars visible. openWork reads the stored value later.
     */
    public void setTemplateStatus(final int status) {
        this.status = status;
        Logger2.e("setTemplateStatus==================" + status);
        switch (status) {
            case 0://未开放
                setLocked(true);
                break;
            case 1://未开始

                starNormalIcon.setVisibility(VISIBLE);
                break;
            case 2://已开始

                starCheckIcon.setVisibility(VISIBLE);
                break;
            case 3://已完成

                starNormalIcon.setVisibility(GONE);
                starCheckIcon.setVisibility(GONE);

                setNoTestShow(false);
                break;
            case 5://空

                setNoTestShow(true);
                break;
            case 6:

                starCheckIcon.setVisibility(VISIBLE);
                break;
        }
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onClick(View v) {

        Logger2.e("onclick   notestShow==================" + noTestShow);

        // A locked card ignores taps completely.
        if (locked) {
            return;
        }

        // For an empty step, the AI practice title goes to its own empty page. Any other title
        // opens the generic page, which is passed the title.
        if (noTestShow) {
            Logger2.e("notestShow==================" + noTestShow);


            if ("AI练习".equals(getTitle())) {
                EmptyAIActivity.start(context);
                Logger2.e("跳转到了AI练习的空白页");
            } else {
                NotestActivity.start(context, getTitle());
            }

            return;
        }

        // The card summary step opens its page without looking at the template.
        if ("手卡总结".equals(getTitle())) {
            CardSumupActivity.start(context);
            return;
        }

        // Exactly one work opens it directly; for example, a list of size 1 opens get(0). Zero
        // works, several works or a null list go to the popup. If setTemplate was never called,
        // nothing happens.
        if (templateBean != null && templateBean.workList != null && templateBean.workList.size() == 1) {
            openWork(templateBean.workList.get(0));
        } else {
            if (workPopup != null && templateBean != null) {
                workPopup.setWorkList(templateBean.workList);
                // The popup is anchored to this card.
                workPopup.toggle(this, "");
            }
        }

    }

    /**
     * For the preview title, it launches with the preview flag set to true. For AI practice, it
     * launches based on the card's status. For every other title, it launches the template screen
     * with the flag set to false.
     */
    private void openWork(ClassTemplateModel.TemplateListBean.WorkListBean workListBean) {
        //预习要跳转到预习界面
        if ("预习".equals(getTitle())) {
            TemplateActivity.launchPreview(context, courseId, workListBean.workId, workListBean.workType, workListBean.status, workListBean.templateBindType, true);
            return;
        }

        if ("AI练习".equals(getTitle())) {
            // Status 2 or 3 opens the template screen with fixed values and no fields from the
            // work. Every other status, 6 included, makes the same AIPracticeContentActivity call
            // with the work's fields.
            if (getStatus() == 2 || getStatus() == 3)
            {
                TemplateActivity.launch(context, courseId, workListBean.workId, 13, 1, 0);
            } else if (getStatus() == 6) {
                AIPracticeContentActivity.start(context,courseId,workListBean.workId,workListBean.workType,
                        workListBean.status,workListBean.templateBindType);
            } else {
                AIPracticeContentActivity.start(context,courseId,workListBean.workId,workListBean.workType,
                        workListBean.status,workListBean.templateBindType);
            }
        } else {
            //不是预习页面跳转
            TemplateActivity.launchPreview(context, courseId, workListBean.workId, workListBean.workType, workListBean.status, workListBean.templateBindType, false);
        }
    }


    /**
     * Both fields stay null until setTemplate is called. courseId is passed to every launch in
     * openWork.
     */
    ClassTemplateModel.TemplateListBean templateBean;
    String courseId;

    public void setTemplate(ClassTemplateModel.TemplateListBean templateBean, String courseId) {
        this.templateBean = templateBean;
        this.courseId = courseId;
    }


    /**
     * This is set in initView, so it is not null once the view has been constructed.
     */
    WorkPopup workPopup;
}
