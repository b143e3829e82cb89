/*
 * Serializable list of the video parts of one lesson. Each VideoListBean holds an order number, a
 * URL string and a list of ratios, with getters and setters that pass references through
 * unchanged.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课中视频回放: the parts of one lesson video, each with its playable ratios.
 */
public class VideoReplayBean implements Serializable {
    private List<VideoListBean> videoList;

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public static class VideoListBean implements Serializable {
        /**
         * An int position; nothing here sorts videoList by it, so the list order and seq may
         * differ.
         */
        private int seq;
        private String url;
        /**
         * Boxed Integers, so entries may be null, and unboxing a null entry throws
         * NullPointerException.
         */
        private List<Integer> ratios;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<Integer> getRatios() {
            return ratios;
        }

        public void setRatios(List<Integer> ratios) {
            this.ratios = ratios;
        }
    }
}
