/*
 * Shows four answer options A to D as images, tracks a single or multiple choice made by tapping
 * them, and reports each change to an OptionListener. In type 0 the options are inflated child
 * layouts whose first child is the option image; in type 1 the ImageViews are created here after
 * inflation. A tap swaps an image among four parallel drawable arrays indexed by option position.
 * selectedIndex, singleAnswer, multipleChoices and the image tags hold the current choice.
 * markAnswers and setChoice redraw the options from answer strings such as "A,C", and reset
 * returns everything to the unselected state.
 */
package com.lornevel.student.module.main.widgets.optionlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.util.StringUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class OptionLayout extends AutoLinearLayout {
    //选项显示类型：0.纵向布局  1.图片选项布局
    private int type = -1;
    //选项标识数组
    private String[] optionLabels = new String[]{"A", "B", "C", "D"};
    //选项未选中图片资源
    protected int[] normalImageIds = new int[4];
    //选项已选中图片资源
    protected int[] selectedImageIds = new int[4];
    //选项正确答案图片资源
    protected int[] correctImageIds = new int[4];
    //选项错误答案图片资源
    protected int[] wrongImageIds = new int[4];
    //被选中的选项位置
    private int selectedIndex = -1;

    /**
     * When false, dispatchTouchEvent drops every touch, so the options cannot change.
     */
    private boolean touchEnabled = true;
    private int choiceType = 1;// 1单选，2多选
    /**
     * Holds one slot per option: its label when picked and "" when unpicked. It stays null until
     * setChoiceType(2) or setChoice allocates it, and multiple-choice clicks write into it.
     */
    private String[] multipleChoices = null;
    /**
     * Label of the current single choice, or "" when there is none; getAnswer returns it in single
     * mode.
     */
    private String singleAnswer = "";
    private ArrayList<String> pendingChoices = new ArrayList<String>();

    public OptionLayout(Context context) {
        super(context);
        // The type is set before init because loadImageResources reads it to decide on vertical
        // orientation.
        setType(0);
        init(context);
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(0);
        init(context);
    }

    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(0);
        init(context);
    }

    private void init(Context context) {
        loadImageResources();
    }

    public void setType(int type) {
        this.type = type;
    }

    protected void loadImageResources() {
        normalImageIds[0] = AppResources.DrawableRes.ic_choice_a;
        normalImageIds[1] = AppResources.DrawableRes.ic_choice_b;
        normalImageIds[2] = AppResources.DrawableRes.ic_choice_c;
        normalImageIds[3] = AppResources.DrawableRes.ic_choice_d;
        selectedImageIds[0] = AppResources.DrawableRes.ic_choice_a_h;
        selectedImageIds[1] = AppResources.DrawableRes.ic_choice_b_h;
        selectedImageIds[2] = AppResources.DrawableRes.ic_choice_c_h;
        selectedImageIds[3] = AppResources.DrawableRes.ic_choice_d_h;
        correctImageIds[0] = AppResources.DrawableRes.ic_choice_a_c;
        correctImageIds[1] = AppResources.DrawableRes.ic_choice_b_c;
        correctImageIds[2] = AppResources.DrawableRes.ic_choice_c_c;
        correctImageIds[3] = AppResources.DrawableRes.ic_choice_d_c;
        wrongImageIds[0] = AppResources.DrawableRes.ic_choice_a_e;
        wrongImageIds[1] = AppResources.DrawableRes.ic_choice_b_e;
        wrongImageIds[2] = AppResources.DrawableRes.ic_choice_c_e;
        wrongImageIds[3] = AppResources.DrawableRes.ic_choice_d_e;

        // Only type 0 stacks its option rows vertically. Type 1 keeps LinearLayout's default
        // orientation, with the images sharing the width by weight.
        if (type == 0) {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Type 1 has no inflated children, so it builds its four ImageViews here. Type 0 attaches
        // click handling to the image inside each inflated child, and the child's position becomes
        // the option index.
        if (type == 1) {
            addOptionViews(optionLabels, normalImageIds);
        } else if (type == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final int index = i;
                getOptionImage(getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionClicked(v, index);
                    }
                });
            }
        }
    }

    /**
     * Only type 1 creates views; for any other type the loop adds nothing. Each image gets weight
     * 1 and keeps its index i, which picks the label and drawables when it is clicked.
     */
    protected void addOptionViews(String[] options, int[] images) {
        for (int i = 0; i < options.length; i++) {
            if (type == 1) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(images[i]);
                AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                // This goes through the addView override below, which limits the child count.
                addView(imageView, params);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionClicked(v, index);
                    }
                });
            }
        }
    }

    /**
     * In single mode only one image at a time shows its selected drawable. In multiple mode each
     * image toggles on its own.
     */
    private void onOptionClicked(View v, final int index) {
        // 单选
        if (choiceType == 1) {
            // The previously chosen option is restored to its normal drawable before the new one
            // is highlighted. In type 0 the code has to reach into the row layout to get the
            // image.
            if (selectedIndex != -1) {
                if (type == 0) {
                    AutoLinearLayout layout = (AutoLinearLayout) getChildAt(selectedIndex);
                    if (layout != null) {
                        ImageView s = (ImageView) layout.getChildAt(0);
                        s.setImageResource(normalImageIds[selectedIndex]);
                    }
                } else if (type == 1) {
                    ImageView s = (ImageView) getChildAt(selectedIndex);
                    if (s != null) {
                        s.setImageResource(normalImageIds[selectedIndex]);
                    }
                }
            }
            ((ImageView) v).setImageResource(selectedImageIds[index]);
            singleAnswer = optionLabels[index];
            if (optionListener != null) {
                optionListener.onOptionChanged(index, optionLabels[index], null);
            }
            // selectedIndex is updated after the listener call, so during the callback it still
            // holds the previous option.
            selectedIndex = index;
        } else {//多选
            ImageView image = (ImageView) v;
            // A null tag means not picked and tag 1 means picked. markAnswers and setChoice set
            // the same tag, so tapping a restored option unpicks it.
            if (image.getTag() == null) {
                image.setImageResource(selectedImageIds[index]);
                // Labels are stored by position, so picking C and then A still gives slots A and C
                // in option order when they are joined.
                multipleChoices[index] = optionLabels[index];
                image.setTag(1);
            } else if ((int) image.getTag() == 1) {
                image.setImageResource(normalImageIds[index]);
                multipleChoices[index] = "";
                image.setTag(null);
            }

            if (optionListener != null) {
                optionListener.onOptionChanged(index, null, getMultipleOption());
            }
        }

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The count is checked before the child is added, so the exception appears only once more
        // than four children are already present.
        if (getChildCount() > optionLabels.length) {
            throw new IllegalStateException("不允许再添加View");
        } else {
            super.addView(child, index, params);
        }

    }

    private String getMultipleOption() {
        return StringUtil.join(multipleChoices, "");
    }

    /**
     * 重置选项视图
     */
    public void reset() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Handles both layouts: type 1 children are the images themselves, while type 0 rows
            // hold the image as their first child.
            ImageView option = child instanceof ImageView ? (ImageView) child : getOptionImage(child);
            if (option != null) {
                option.setImageResource(normalImageIds[i]);
                option.setTag(null);
            }
        }
        setTouchEnabled(true);
        // Calling setChoiceType with the current value gives multiple mode a fresh, empty slot
        // array, which clears earlier picks.
        setChoiceType(choiceType);
        singleAnswer = "";
        selectedIndex = -1;
    }

    /**
     * 获取选项答案
     */
    public String getAnswer() {
        return choiceType == 2 ? getMultipleOption() : singleAnswer;
    }

    /**
     * 统计"A,B,C"中选项个数
     *
     * @param options 字符串
     */
    public int countOptions(String options) {
        // Commas are removed and the remaining characters are counted, so "A,B,C" gives 3 and "AB"
        // gives 2.
        return options.replaceAll(",", "").toUpperCase().toCharArray().length;
    }

    /**
     * 选项监听
     */
    public interface OptionListener {
        /**
         * @param pos            选中位置
         * @param singleAnswer   单选文字
         * @param multipleAnswer 多选文字
         */
        void onOptionChanged(int pos, String singleAnswer, String multipleAnswer);
    }

    /**
     * This is null until setOptionListener is called; clicks check for null before notifying.
     */
    private OptionListener optionListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touch is disabled, the event reaches neither this layout nor its children and is
        // reported as not handled.
        return touchEnabled ? super.dispatchTouchEvent(ev) : touchEnabled;
    }

    /**
     * 设置是否可触
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * 设置选项类型
     *
     * @param choiceType 1单选，2多选
     */
    public void setChoiceType(int choiceType) {
        // Any value other than 2 keeps the existing slot array. Choosing 2 replaces it, which
        // drops earlier multiple picks.
        if (choiceType == 2) {
            multipleChoices = new String[optionLabels.length];
        }
        this.choiceType = choiceType;
    }

    private ImageView getOptionImage(View child) {
        ImageView option = null;
        // Any type other than 0 or 1 yields null.
        if (type == 0) {
            AutoLinearLayout layout = (AutoLinearLayout) child;
            option = (ImageView) layout.getChildAt(0);
        } else if (type == 1) {
            option = (ImageView) child;
        }
        return option;
    }

    /**
     * 填写答案,标记对错
     *
     * @param answer  用户答案
     * @param correct 正确答案
     */
    public void markAnswers(String answer, String correct) {
        //1、标记正确答案
        if (TextUtils.isEmpty(correct)) {
            // When there is no correct answer nothing is marked, not even the user's answer.
            Toast.makeText(getContext(), "答案为空", Toast.LENGTH_SHORT).show();
        } else {
            // Example: "a,c" becomes "AC", so options 0 and 2 get their correct drawables and tag
            // 1.
            correct = correct.replaceAll(",", "").toUpperCase();
            char[] correctChars = correct.toCharArray();
            int[] correctPos = new int[correctChars.length];
            for (int i = 0; i < correctChars.length; i++) {
                // A character outside A to D leaves its slot at the int default of 0, so it is
                // drawn on option A.
                if (correctChars[i] == 'A') {
                    correctPos[i] = 0;
                } else if (correctChars[i] == 'B') {
                    correctPos[i] = 1;
                } else if (correctChars[i] == 'C') {
                    correctPos[i] = 2;
                } else if (correctChars[i] == 'D') {
                    correctPos[i] = 3;
                }

                // getChildAt returns null for a position that has no child, and that position is
                // skipped.
                View answerChild = getChildAt(correctPos[i]);
                if (answerChild != null) {
                    ImageView imageView = getOptionImage(answerChild);
                    imageView.setTag(1);
                    if (correctImageIds != null && correctImageIds.length > 0) {
                        imageView.setImageResource(correctImageIds[correctPos[i]]);
                    }
                }
            }

            //2、标记用户答案
            if (TextUtils.isEmpty(answer)) {
                Logger2.i("OptionLayout", "传入的答案为空");
            } else {
                char[] answerChars = answer.replaceAll(",", "").toUpperCase().toCharArray();
                int[] answerPos = new int[answerChars.length];
                boolean[] answerState = new boolean[answerChars.length];
                for (int i = 0; i < answerChars.length; i++) {
                    if (answerChars[i] == 'A') {
                        answerPos[i] = 0;
                    } else if (answerChars[i] == 'B') {
                        answerPos[i] = 1;
                    } else if (answerChars[i] == 'C') {
                        answerPos[i] = 2;
                    } else if (answerChars[i] == 'D') {
                        answerPos[i] = 3;
                    }
                    // Each letter is judged against the normalized correct string. With answer
                    // "B,C" and correct "AC", B is marked wrong and C correct, while A keeps its
                    // correct mark from step 1.
                    answerState[i] = correct.contains(String.valueOf(answerChars[i]));
                }

                // Only a one-letter answer becomes selectedIndex, so a later single-mode tap can
                // restore that option to normal.
                if (answerPos.length == 1) {
                    selectedIndex = answerPos[0];
                }

                // This pass runs after the correct marks. A right pick redraws the same correct
                // image, and a wrong pick lands on a position that was not marked correct.
                for (int i = 0; i < answerPos.length; i++) {
                    View answerChild = getChildAt(answerPos[i]);
                    if (answerChild != null) {
                        ImageView imageView = getOptionImage(answerChild);
                        imageView.setTag(1);
                        if (answerState[i]) {
                            if (correctImageIds != null && correctImageIds.length > 0) {
                                imageView.setImageResource(correctImageIds[answerPos[i]]);
                            }
                        } else if (wrongImageIds != null && wrongImageIds.length > 0) {
                            imageView.setImageResource(wrongImageIds[answerPos[i]]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws a saved choice such as "B,D" as selected and fills multipleChoices by position,
     * whatever the current choice type. singleAnswer is not set here, so getAnswer in single mode
     * still returns its earlier value.
     */
    public void setChoice(String choice) {
        if (TextUtils.isEmpty(choice)) {
            Logger2.i("OptionLayout", "传入的答案为空");
        } else {
            if (multipleChoices == null) {
                multipleChoices = new String[optionLabels.length];
            }
            choice = choice.replaceAll(",", "").toUpperCase();
            char[] chars = choice.toCharArray();
            int[] pos = new int[chars.length];
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == 'A') {
                    pos[i] = 0;
                    multipleChoices[0] = "A";
                } else if (chars[i] == 'B') {
                    pos[i] = 1;
                    multipleChoices[1] = "B";
                } else if (chars[i] == 'C') {
                    pos[i] = 2;
                    multipleChoices[2] = "C";
                } else if (chars[i] == 'D') {
                    pos[i] = 3;
                    multipleChoices[3] = "D";
                }
            }

            // A one-letter choice also becomes selectedIndex, so a single-mode tap replaces it.
            if (pos.length == 1) {
                selectedIndex = pos[0];
            }

            for (int i = 0; i < pos.length; i++) {
                View child = getChildAt(pos[i]);
                if (child != null) {
                    ImageView option = getOptionImage(child);
                    option.setTag(1);
                    // Tag 1 lets a multiple-mode tap unpick this restored option.
                    option.setImageResource(selectedImageIds[pos[i]]);
                }
            }

        }
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setOptionListener(OptionListener l) {
        optionListener = l;
    }
}
