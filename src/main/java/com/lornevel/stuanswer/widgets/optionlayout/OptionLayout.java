/*
 * A four-choice (A–D) answer widget that builds its options either as text rows (type 0: icon plus
 * formula view, stacked vertically) or as bare icons (type 1). Clicks go through onOptionClicked,
 * which swaps icons from the four per-state drawable arrays, records the single or multiple answer
 * and notifies an OptionListener; getAnswer reads the answer back. setChoice restores a saved
 * answer with selected icons, and showAnswer marks options with correct or wrong icons against a
 * key. Multiple mode is entered only through setChoiceType(2), which also allocates the array
 * those clicks write into.
 */
package com.lornevel.stuanswer.widgets.optionlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tracker.ClickTracker;
import com.lornevel.stuanswer.R;
import com.lornevel.stuanswer.fragments.ContentFormatter;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.widgets.math.MathViewLayout;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.StringUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class OptionLayout extends AutoLinearLayout {
    /**
     * Holds -1 until the constructor sets it to 0 before initIcons runs; subclasses switch it to 1
     * afterwards, and it decides how children are built and how their icon is found.
     */
    private int layoutType = -1;    // 0: 文本选项, 1: 图片选项
    private OptionListener listener;
    /**
     * The letters reported as answers; the count of 4 bounds option indices, sizes the
     * multiple-answer array and sets the child limit in addView.
     */
    private String[] optionTexts = {"A", "B", "C", "D"};
    protected int[] normalIcons = new int[4];   // 正常背景的数组
    protected int[] selectedIcons = new int[4];   // 选择状态的数组
    protected int[] correctIcons = new int[4];   // 正确状态的数组
    protected int[] wrongIcons = new int[4];   // 错误状态的数组

    /**
     * A value of -1 means nothing is selected; in single mode the option at this index gets its
     * normal icon back before a new selection is shown.
     */
    private int selectedIndex = -1;     // 选中的索引

    private boolean touchEnabled = true;
    /**
     * onOptionClicked uses single handling only for 1; getAnswer and setChoiceType treat 2 as
     * multiple.
     */
    private int choiceType = 1;     // 默认为单选
    /**
     * One slot per letter, for example "A" in slot 0 and "C" in slot 2 after choosing A and C; the
     * slots are joined in A–D order to form the answer.
     */
    private String[] multipleAnswers = null;    // 多选保存

    /**
     * Letter of the current single-mode choice; it stays empty until a click and is cleared by
     * reset.
     */
    private String singleAnswer = "";

    /**
     * Rebuilt on each bindTopic call from the topic's non-null options, in A–D order.
     */
    private ArrayList<String> formattedOptions = new ArrayList<>();

    public OptionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set before setup so initIcons sees type 0 and stacks the text rows vertically.
        setType(0);
        setup(context);
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(0);
        setup(context);
    }

    public OptionLayout(Context context) {
        super(context);
        setType(0);
        setup(context);
    }

    private void setup(Context context) {
        initIcons();
    }

    public void setType(int type) {
        layoutType = type;
    }

    public void bindTopic(ExerciseModel.TopicListBean topic, int index) {
        // A null topic leaves existing children untouched; otherwise all children are removed, and
        // only topic types 2 and 3 get options rebuilt.
        if (topic != null) {
            formattedOptions.clear();
            removeAllViews();
            if (topic.topicType == 2 || topic.topicType == 3)
            {
                // Null options are skipped, so a child's list position, not its letter, decides
                // its icon and the letter it reports.
                if (topic.option.A != null)
                {
                    formattedOptions.add(ContentFormatter.formatOption(topic.option.A));
                }
                if (topic.option.B != null)
                {
                    formattedOptions.add(ContentFormatter.formatOption(topic.option.B));
                }
                if (topic.option.C != null)
                {
                    formattedOptions.add(ContentFormatter.formatOption(topic.option.C));
                }
                if (topic.option.D != null)
                {
                    formattedOptions.add(ContentFormatter.formatOption(topic.option.D));
                }
            }

            // Runs even with an empty list, in which case no children are created.
            this.addOptionViews(formattedOptions, normalIcons);
        }

    }

    /* 初始化各状态的图标资源数组 */
    protected void initIcons() {
        // Called from the constructor, so a subclass override runs before the subclass constructor
        // body.
        normalIcons[0] = R.drawable.ic_choice_a;
        normalIcons[1] = R.drawable.ic_choice_b;
        normalIcons[2] = R.drawable.ic_choice_c ;
        normalIcons[3] = R.drawable.ic_choice_d;

        selectedIcons[0] = R.drawable.ic_choice_a_h;
        selectedIcons[1] = R.drawable.ic_choice_b_h;
        selectedIcons[2] = R.drawable.ic_choice_c_h;
        selectedIcons[3] = R.drawable.ic_choice_d_h;
        
        correctIcons[0] = R.drawable.ic_choice_a_c;
        correctIcons[1] = R.drawable.ic_choice_b_c;
        correctIcons[2] = R.drawable.ic_choice_c_c;
        correctIcons[3] = R.drawable.ic_choice_d_c;
        
        wrongIcons[0] = R.drawable.ic_choice_a_e;
        wrongIcons[1] = R.drawable.ic_choice_b_e;
        wrongIcons[2] = R.drawable.ic_choice_c_e;
        wrongIcons[3] = R.drawable.ic_choice_d_e;

        // Only text rows stack vertically; image layouts keep LinearLayout's default horizontal
        // orientation.
        if (layoutType == 0) {
            this.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated image layouts get all four letter icons here without any bound topic; text
        // layouts wait for bindTopic.
        if (layoutType == 1) {
            this.addImageOptionViews(optionTexts, normalIcons);
        }
    }

    /**
     * 动态加入选项View
     */
    protected void addOptionViews(ArrayList<String> texts, int[] defaultImages) {
        // Each index i reads defaultImages[i], so texts must hold at most four entries; bindTopic
        // never supplies more.
        for (int i=0; i < texts.size(); i++) {
            // 生成imageview，设置权重相等，加入！
            if (layoutType == 1) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(defaultImages[i]);
                AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Equal weight on every icon shares the row width evenly among the options.
                lp.weight = 1;
                addView(imageView, lp);

				// The index is captured per iteration so each listener reports its own option.
				final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        onOptionClicked(v, index);
                    }
                });
            }
            else if (layoutType == 0) {
                // 设置控件属性, 再加上选项文本，文本的高度填充模式
                AutoLinearLayout.LayoutParams ver = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                AutoLinearLayout.LayoutParams lps = new AutoLinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ver.setMargins(30, 25, 30, 25);
                AutoLinearLayout lv = new AutoLinearLayout(getContext());
                lv.setOrientation(HORIZONTAL);
                lv.setGravity(Gravity.CENTER_VERTICAL);

                ImageView img = new ImageView(getContext());
                img.setImageResource(defaultImages[i]);
                lv.addView(img, ver);
                // 选项文本
                StringBuilder stringBuilder = new StringBuilder();
                MathViewLayout txt = new MathViewLayout(getContext());
                stringBuilder.append("<space/>").append(texts.get(i));
                txt.setText(stringBuilder.toString());
                lv.addView(txt, lps);
                this.addView(lv);

                final int index = i;
                // The whole row is clickable; the handler passes the row's first child, the icon,
                // so onOptionClicked can change its image just as in image mode.
                lv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        LinearLayout lv = (LinearLayout)v;
                        onOptionClicked(lv.getChildAt(0), index);
                    }
                });
            }
        }
    }


    /* 动态加入选项View */
    protected void addImageOptionViews(String[] texts, int[] defaultImages) {
        // Creates one icon per letter, and only for type 1; for other types nothing is added.
        for (int i=0; i < texts.length; i++) {
            // 生成imageview，设置权重相等，加入！
            if (layoutType == 1) {
                final ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(defaultImages[i]);
                AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                addView(imageView, lp);

                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        onOptionClicked(v, index);
                    }
                });
            }
        }
    }

    /**
     * v is always the option's icon view, since text rows pass their first child, so it can be
     * cast to ImageView.
     */
    private void onOptionClicked(View v, int index){
        // 判断单选, 多选，设置标志，设置状态图标
		if (choiceType == 1) {
            // In single mode the previous icon is reset before the new one is highlighted, so at
            // most one option shows the selected icon; clicking the same option again leaves it
            // selected. selectedIndex changes only after the listener has run.
            if (selectedIndex != -1) {
                // 清除上一个状态
                if (layoutType == 0) {
                    AutoLinearLayout lv = (AutoLinearLayout)getChildAt(selectedIndex);
                    if (lv != null) {
                        ImageView imageView = (ImageView)(lv.getChildAt(0));
                        imageView.setImageResource(normalIcons[selectedIndex]);
                    }
                }
                else if (layoutType == 1){
                    ImageView childView = (ImageView)getChildAt(selectedIndex);
                    if (childView != null) {
                        childView.setImageResource(normalIcons[selectedIndex]);
                    }
                }
            }
            ((ImageView)v).setImageResource(selectedIcons[index]);
            singleAnswer = optionTexts[index];
            if (listener != null) {
                listener.onOptionChanged(index, optionTexts[index], null);
            }
            selectedIndex = index;
		}
		else {
            // The tag tracks each icon's state. A null tag selects the icon and stores its letter,
            // while a tag of 1 deselects it and stores an empty string. After each toggle the
            // listener receives the joined letters.
            ImageView child = (ImageView)v;
            if (child.getTag() == null) {
                child.setImageResource(selectedIcons[index]);
                multipleAnswers[index] = optionTexts[index];
                child.setTag(1);
            }
            else if (((Integer) child.getTag()) == 1){
                child.setImageResource(normalIcons[index]);
                multipleAnswers[index] = "";
                child.setTag(null);
            }
            if (listener != null) {
                listener.onOptionChanged(index, null, getMultipleOption());
            }
		}
	}

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload, including inflation, ends here. An add is refused only when more
        // than four children already exist, so the fifth add still succeeds and the sixth throws.
        if (getChildCount() > optionTexts.length) {
            throw new IllegalStateException("不允许再添加View");
        }
        else {
            super.addView(child, index, params);
        }
    }

    private String getMultipleOption(){
        // Concatenates the slots in A–D order with no separator.
        return StringUtils.join(multipleAnswers, "");
    }

    public void reset(){
        // Returns every option icon to normal and clears its tag, so a later multiple-mode click
        // selects it again.
        for(int i = 0;i < getChildCount();i++){
            View child = getChildAt(i);
            ImageView option = getOptionImage(child);
            if(option != null){
                option.setImageResource(normalIcons[i]);
                option.setTag(null);
            }
        }
        setTouchEnabled(true);
        // Re-applying the current type gives multiple mode a fresh, empty answer array.
        setChoiceType(choiceType);
        singleAnswer = "";
        selectedIndex = -1;
    }

    public String getAnswer(){
        // Multiple mode (2) returns the joined letters; any other mode returns the single letter,
        // which is empty if nothing is chosen.
        return choiceType == 2 ? getMultipleOption():singleAnswer;
    }

    /** 计算选项字母个数 */
    public int countOptionLetters(String aws) {
        // Counts characters after removing commas, so "A,C" gives 2; any other characters, such as
        // spaces, count too.
        return aws.replaceAll(",", "").toUpperCase().toCharArray().length;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, the event is neither dispatched to children nor handled, and false is
        // returned.
        if(touchEnabled){
            return super.dispatchTouchEvent(ev);
        }else{
            return touchEnabled;
        }
    }

    /* 设置是否可以点击 */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /* 设置答案的选择类型 */
    public void setChoiceType(int choiceType) {
        // Choosing 2 always replaces the array and drops earlier multiple selections; choosing 1
        // leaves it as it is.
        if(choiceType == 2){
            multipleAnswers = new String[optionTexts.length];
        }
        this.choiceType = choiceType;
    }
    
    /**
     * 获取作答视图中，选项在Layout中的 图标视图
     * @param selectLayout 选项视图
     * @return 图标视图
     */
    private ImageView getOptionImage(View selectLayout) {
    	// A text row holds the icon as its first child, while in an image layout the child is the
    	// icon itself; any other type yields null.
    	ImageView tempImageView = null;
        if (layoutType == 0) {
        	tempImageView = (ImageView)(((AutoLinearLayout)selectLayout).getChildAt(0));
        }
        else if (layoutType == 1){
        	tempImageView = (ImageView)selectLayout;
        }
        return tempImageView;
    }

    /* 设置答案展示 */
    public void showAnswer(String correctAnswer, String multiAns) {
        // multiAns is the student's answer and correctAnswer the key, both as letters with
        // optional commas. Each chosen option is first tagged and given the correct icon. Then
        // each key letter gets the correct icon if chosen and the wrong icon if not. For example,
        // a student answer of "A,B" against a key of "A,C" leaves A and B correct and marks C
        // wrong.
        if (multiAns != null && !multiAns.equals("")) {
            String s = multiAns.replaceAll(",", "");
            char[] choiceChars = s.toUpperCase().toCharArray();

            int[] multiSelectes = new int[choiceChars.length];
            for(int i = 0;i < choiceChars.length;i++){
                char c = choiceChars[i];
                // A letter outside A–D leaves its slot at the array default 0 and so marks option
                // A.
                if(c == 'A'){
                    multiSelectes[i] = 0;
                }else if(c == 'B'){
                    multiSelectes[i] = 1;
                }else if(c == 'C'){
                    multiSelectes[i] = 2;
                }else if(c == 'D'){
                    multiSelectes[i] = 3;
                }
                // 设置图标状态为已点击，显示正确图标
                View childAt = getChildAt(multiSelectes[i]);

                // getChildAt yields null for an index past the created children, so a "D" on a
                // three-option topic is skipped.
                if (childAt != null) {
                	ImageView tempImageView = getOptionImage(childAt);

                    tempImageView.setTag(1);

                    if (correctIcons != null && correctIcons.length > 0) {
                    	tempImageView.setImageResource(correctIcons[multiSelectes[i]]);
                    }
                }

            }

            if (TextUtils.isEmpty(correctAnswer)) {
                LogUtils.log("OptionLayout", "传入的答案为空");
            } else {
                // 逐个判断是否包含在 multiAns 中，显示对错图标
                char[] charArr = correctAnswer.replaceAll(",", "").toUpperCase().toCharArray();

                int[] isSelect = new int[charArr.length];
                boolean[] correct = new boolean[charArr.length];

                for (int i = 0; i < charArr.length; i++){
                    char c = charArr[i];
                    if(c == 'A'){
                        isSelect[i] = 0;
                    }else if(c == 'B'){
                        isSelect[i] = 1;
                    }else if(c == 'C'){
                        isSelect[i] = 2;
                    }else if(c == 'D'){
                        isSelect[i] = 3;
                    }

                    if(s.contains(String.valueOf(c))){
                        correct[i] = true;
                    }else{
                        correct[i] = false;
                    }

                }
                // A one-letter key sets selectedIndex, so a later single-mode click resets that
                // option's icon first.
                if (isSelect.length == 1) {
                    selectedIndex = isSelect[0];
                }

                for (int i = 0; i < isSelect.length; i++) {
                    // 设置图标状态为已点击
                    View childAt = getChildAt(isSelect[i]);

                    if (childAt != null) {
                        ImageView tempImageView = getOptionImage(childAt);

                        tempImageView.setTag(1);
                        if (correct[i]) {
                            if (correctIcons != null && correctIcons.length > 0) {
                            	tempImageView.setImageResource(correctIcons[isSelect[i]]);
                            }
                        } else {
                            if (wrongIcons != null && wrongIcons.length > 0) {
                            	tempImageView.setImageResource(wrongIcons[isSelect[i]]);
                            }
                        }
                    }

                }
            }
        } else {
            // With no student answer nothing is marked, and only a short toast is shown.
            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 答题状态下设置选中的列表项
     * 通过答案的索引，设定所有选中项。
     */
    public void setChoice(String ans) {
        // An empty answer is only logged; icons and state stay unchanged.
        if (TextUtils.isEmpty(ans)) {
            LogUtils.log("OptionLayout", "传入的答案为空");
        } else {
            // 把ABCD转换成对应的索引
            if (multipleAnswers == null) {
                multipleAnswers = new String[optionTexts.length];
            }
            char[] charArr = ans.replaceAll(",", "").toUpperCase().toCharArray();

            int[] isSelect = new int[charArr.length];

            for (int i = 0; i < charArr.length; i++){
                char c = charArr[i];
                // Each letter fills both its index and its answer slot; singleAnswer is not set
                // here. A letter outside A–D maps to option A's icon.
                if(c == 'A'){
                    isSelect[i] = 0;
                    multipleAnswers[0] = "A";
                }else if(c == 'B'){
                    isSelect[i] = 1;
                    multipleAnswers[1] = "B";
                }else if(c == 'C'){
                    isSelect[i] = 2;
                    multipleAnswers[2] = "C";
                }else if(c == 'D'){
                    isSelect[i] = 3;
                    multipleAnswers[3] = "D";
                }

            }
            // A one-letter answer sets selectedIndex, so the next single-mode click resets this
            // option's icon before selecting another.
            if (isSelect.length == 1) {
                selectedIndex = isSelect[0];
            }

            for (int i = 0; i < isSelect.length; i++) {
                // 选中对应选项的图片，设置图标状态为已点击
                View childAt = getChildAt(isSelect[i]);

                // Restored icons are tagged 1, so a multiple-mode click on them deselects them;
                // indices past the created children are skipped.
                if (childAt != null) {
                    ImageView tempImageView = getOptionImage(childAt);
                    tempImageView.setTag(1);
                    tempImageView.setImageResource(selectedIcons[isSelect[i]]);
                }
            }
        }
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each click. Single mode passes the letter and null, and multiple mode passes
     * null and the joined letters; the first argument is the clicked option's index.
     */
    public interface OptionListener {
        void onOptionChanged(int selectedIndex, String singleAns, String multiAns);
    }
}
