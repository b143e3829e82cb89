package com.lornevel.stuanswer.request.models;

import java.io.Serializable;

/**
 * One pushed event. Which fields carry meaning depends on businessType, and for businessType 10 on
 * showType as well.
 */
public class PushModel implements Serializable {
    /**
     * 操作标识
     * 1-批阅
     * 2-批阅完毕
     * 3-批阅请求（退回、驳回、撤回）
     * 4-撤回
     * 5-退回
     * 6-批阅完毕
     * 7-掉线
     * <p>
     * 10-主题切换（主题消息）message：topicId、correctAnswer
     * showType :1 主题
     * 2 答案
     * <p>
     * 20-公告
     * 21-开课
     * 22-下课
     * 23-上课
     * <p>
     * 50-讲评品开关
     * message 0 ：  关闭学生端讲评品
     * 1 ：   开启学生端讲评品
     */
    public int businessType;

    /**
     * 业务类型，如 1-批阅中；2-进行中；3-放学学生作业情况页
     * 10-主题
     * 20-公告
     * workType :
     * 1-答疑作业
     * 2-默写作业
     * 3-练习作业
     */
    public int workType;

    /**
     * 作业id
     */
    public long workId;
    public long courseId;
    /**
     * message
     * businessType = 10  主题、答案
     * showType =1, topicId  当前的主题
     * showType =2, correctAnswer  正确答案
     * <p>
     * businessType = 20  公告
     * 公告内容
     * 1/2/3/4
     * 30S/25m/1h/2d
     */
    public String message;

    public int showType;
    public String topicId;
    public int topicType;
    public int size;
    public int seq;

    public int answerStatus;
    public String correctAnswer;
    public String url;

    /**
     * Starts at -1 rather than the default 0, so an identity that was never set can be told apart
     * from one set to 0.
     */
    public long identity = -1;
}
