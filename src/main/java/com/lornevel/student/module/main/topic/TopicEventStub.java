/*
 * No-op implementation of TopicEvents: every callback has an empty body, so a subclass overrides
 * only the events it handles and ignores the rest.
 */
package com.lornevel.student.module.main.topic;

public class TopicEventStub implements TopicEvents {

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTagAdded(String tag) {

    }

    @Override
    public void onTagRemoved(String tag) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onItemSelected(String cacheItem) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onItemClicked(String url) {

    }


    @Override
    public void onItemLongClicked(String cacheItem) {

    }


    @Override
    public void onPageChanged(String title) {

    }

    /**
     * The parameter is named wechat here but message in TopicEvents; only the name differs, and
     * the same String arrives.
     */
    @Override
    public void showMessage(String wechat) {

    }

    @Override
    public void onShareClicked(String data) {

    }

    @Override
    public void onCollectClicked(String data) {

    }

    @Override
    public void onReportClicked(String data) {

    }

    @Override
    public void onNextClicked(String data) {

    }

}
