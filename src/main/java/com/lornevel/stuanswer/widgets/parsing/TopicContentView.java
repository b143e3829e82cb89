/*
 * Displays one exercise topic as a type title in a TextView plus an HTML body, built from the
 * topic number and content, in a MathViewLayout. setTopic only sets the text; drawing starts when
 * the host calls startRender or resumeRender, and pauseRender clears the math view, so render
 * calls have to follow setTopic.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.fragments.ContentFormatter;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.widgets.math.MathViewLayout;
import com.lornevel.stulibrary.util.AppConfig;
import com.zhy.autolayout.AutoLinearLayout;

public class TopicContentView extends AutoLinearLayout {

    TextView titleView;

    MathViewLayout mathViewLayout;

    Context context;

    public TopicContentView(Context context) {
        super(context);
        initView(context);
    }

    public TopicContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, AppResources.LayoutRes.view_topic_content, this);

        mathViewLayout = (MathViewLayout) view.findViewById(AppResources.IdRes.mathViewLayout);
        titleView = (TextView) view.findViewById(AppResources.IdRes.topicTitleView);
    }

    /**
     * A null topic returns early and keeps the previous content.
     */
    public void setTopic(ExerciseModel.TopicListBean topic, int fontSize) {
        if (topic == null) {
            return;
        }

        // Only types 4 and 1 set a title label; any other type leaves whatever text the title view
        // already had.
        if (topic.topicType == 4) {
            titleView.setText("简答题");
        }
        if (topic.topicType == 1) {
            titleView.setText("填空题");
        }

        StringBuilder titleSB = new StringBuilder();
        // fontSize is used only in the non-rich branch: e.g. fontSize 16, topicNum 3 and content x
        // produce a div styled color #000000 and font-size 16px holding <span>3.x</span> followed
        // by two breaks.
        if (AppConfig.RICH_TEXT_MODE == 1){
            String htmlStr = ContentFormatter.format(topic.topicNum + "." + topic.topicContent);
            titleSB.append(htmlStr);
        }else {
            titleSB.append("<div style=\"color:#000000" + ";font-size:" + fontSize + "px" + "\">");
            titleSB.append("" + "<span>" + topic.topicNum + "." + topic.topicContent + "</span></br></br>");
            titleSB.append("</" + "div>");
        }

        mathViewLayout.setText(titleSB.toString());
    }

    /**
     * startRender and resumeRender both call render; the null check guards calls made before
     * initView has found the math view.
     */
    public void startRender() {
        if (mathViewLayout != null) {
            mathViewLayout.render();
        }
    }

    /**
     * Clears the math view rather than hiding it, so resuming needs a full render again.
     */
    public void pauseRender() {
        if (mathViewLayout != null) {
            mathViewLayout.clear();
        }
    }

    public void resumeRender() {
        if (mathViewLayout != null) {
            mathViewLayout.render();
        }
    }
}
