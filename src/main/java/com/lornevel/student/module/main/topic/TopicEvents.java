/*
 * Listener contract for a topic page. It has lifecycle callbacks for resume, pause, load start and
 * close. It also has String-carrying events for titles, tags, item selection and clicks, page
 * changes, and share, collect, report and next actions.
 */
package com.lornevel.student.module.main.topic;

/**
 * 试题事件
 */

public interface TopicEvents {

    /**
     * 页面开始
     */
    void onResume();

    /**
     * 页面结束
     */
    void onPause();

    /**
     * 题目开始
     */
    void  onLoadStart();

    /**
     * 页面关闭
     */
    void  onClose();

    /**
     * 显示信息
     */
    void showMessage(String message);

    void onTitleChanged(String title);

    void onTagAdded(String tag);

    void onTagRemoved(String tag);

    void onItemSelected(String cacheItem);

    void onItemClicked(String url);

    void onItemLongClicked(String cacheItem);

    void onPageChanged(String title);

    void onShareClicked(String data);

    void onCollectClicked(String data);

    void onReportClicked(String data);

    void onNextClicked(String data);
}
