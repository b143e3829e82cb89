package com.lornevel.student.module.main.ui.template;

/**
 * Implemented by TemplateActivity. Statuses 1 and 2 make the result button visible, and other
 * values hide it.
 */
public interface ViewResultListener {

    /**
     * view result status changed
     *
     * @param viewResult view result status
     */
    void onViewResultChanged(int viewResult);
}
