/*
 * Holds one student answer to a topic together with local upload and save state, and turns it into
 * JSON for sending. toJson serializes the object with fastjson. A PropertyFilter drops the display
 * and status properties, while the work and topic identifiers, answer text, image path and
 * subitems are kept.
 */
package com.lornevel.student.module.main.request.models;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;

import java.io.Serializable;
import java.util.List;

/**
 * 答案
 */

public class AnswerModel implements Serializable {
    /**
     * Upload state codes for uploadStatus: 0 is done, 1 in progress and 2 failed. An int field
     * defaults to 0, so a new object reads as STATUS_UPLOAD_OK until it is set.
     */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;
    public static final int STATUS_UPLOAD_OK = 0;
    public String workId;
    public String topicId;
    public int topicNum;
    public int topicType;
    public int workType;
    public String uploadImagePath;
    public String studentAnswer;
    public String seqId;
    public int studentScore;
    public float uploadProgress;
    public String correctAnswer;//正确答案
    public List<ExerciseModel.TopicListBean.SubItemsBean> subItemsBeans;
    public UploadCallback uploadCallback;
    public boolean isSaveSuccess = false;
    public int answerResult;
    public int uploadStatus;
    public boolean isModifyAnswer;

    /**
     * An answer counts as given only when studentAnswer is neither null nor empty, and
     * TextUtils.isEmpty covers both cases.
     */
    public boolean isAnswered() {
        return !TextUtils.isEmpty(this.studentAnswer);
    }

    public String toJson() {

        // fastjson calls apply once for each property name, and a false return omits that
        // property; e.g. seqId and topicNum are dropped, while workId, topicId and studentAnswer
        // are kept.
        return JSON.toJSONString(this, new PropertyFilter() {
            @Override
            public boolean apply(Object o, String s, Object o1) {
                // 只序列化未列出的属性
                boolean isFilter = "seqId".equals(s)
                        || "topicType".equals(s)
                        || "uploadStatus".equals(s)
                        || "correctAnswer".equals(s)
                        || "topicNum".equals(s)
                        || "isSaveSuccess".equals(s)
                        || "answered".equals(s)
                        || "originTopic".equals(s)
                        || "isModifyAnswer".equals(s)
                        || "answerStatus".equals(s)
                        || "answerResult".equals(s)
                        || "studentScore".equals(s)
                        || "uploadProgress".equals(s)
                        || "composite_exerciseModel".equals(s);

                // A true return keeps a property, so the match is negated. "answered" is the name
                // fastjson derives from isAnswered(), so that computed value is left out as well.
                return !isFilter;
            }
        });
    }

    public interface UploadCallback {
    }
}
