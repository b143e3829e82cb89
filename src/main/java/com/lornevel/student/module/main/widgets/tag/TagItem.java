/*
 * Holds the display settings for one tag: an id, its text, a text size and the resource ids of its
 * background and text-color selectors, all set through one private init call.
 */
package com.lornevel.student.module.main.widgets.tag;

import com.lornevel.student.module.main.R;

public class TagItem {
    public int id;
    public String text;
    public int backgroundSelector;
    public int textColorSelector;
    public int textSize;


    /**
     * Sets id 0 and text size 14 and uses the tag selector drawables; init takes the text-color
     * selector before the background one.
     */
    public TagItem(String text) {
        init(0,
                text,
                14,
                R.drawable.tag_text_selector,
                R.drawable.bg_tag_selector);
    }


    private void init(int id, String text, int textSize, int textColorSelector, int backgroundSelector) {
        this.id = id;
        this.text = text;
        this.textColorSelector = textColorSelector;
        this.backgroundSelector = backgroundSelector;
        this.textSize = textSize;
    }

}
