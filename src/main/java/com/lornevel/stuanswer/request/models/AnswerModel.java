/*
 * Holds one student's answer to one topic, together with its upload and save state. AnswerHolder
 * builds these answers from topic items with addAnswer, changes them by topic number, and looks up
 * the first unanswered and all unsaved entries. It also keeps its list across a Bundle under
 * KEY_ANSWERS. toJson builds the JSON for an answer with fastjson and drops scoring, ordering and
 * local-state properties, so mainly the identifying fields, the student answer, the sub-items and
 * the image path remain.
 */
package com.lornevel.stuanswer.request.models;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答案模型
 */
public class AnswerModel implements Serializable {

    /**
     * True only when studentAnswer is neither null nor empty; getFirstUnanswered uses the same
     * test.
     */
    public boolean isAnswered() {
        return !TextUtils.isEmpty(studentAnswer);
    }

    /**
     * 序号id
     */
    public long seqId;
    public long workId;
    public int workType;

    /**
     * 题目id
     */
    public String topicId;
    /**
     * 题目编号
     */
    public int topicNum;
    /**
     * 题目类型. 支持复合题
     */
    public int topicType;
    /**
     * 正确答案
     */
    public String correctAnswer;
    /**
     * 学生答案
     */
    public String studentAnswer;
    /**
     * 是否做对
     */
    public int answerResult;
    /**
     * Set by updateAnswer on every call for this topic: true when the new text differed from the
     * stored one, false when it was equal.
     */
    public boolean isModifyAnswer;
    /**
     * 得分
     */
    public int studentScore;

    /**
     * Filled from the topic item's getSubItems() in addAnswer.
     */
    public List<ExerciseModel.TopicListBean.SubItemsBean> subItemsBeans;
    /**
     * 0:上传成功 1: 上传中 2:上传失败
     */
    public int uploadStatus;
    /**
     * Left out of toJson output, unlike uploadImagePath.
     */
    public float uploadProgress;
    public String uploadImagePath;
    /**
     * Java serialization skips transient fields, so a callback is lost whenever the holder's list
     * is serialized through a Bundle and read back.
     */
    public transient UploadCallback uploadCallback;
    /**
     * Nothing in this file sets it to true; getUnsavedAnswers returns every answer where it is
     * still false.
     */
    public boolean isSaveSuccess =false;


    /**
     * No SerializerFeature is passed, so fastjson's defaults apply and null values such as an
     * unset studentAnswer do not appear.
     */
    public String toJson() {
        return JSON.toJSONString(AnswerModel.this, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                // Returning false drops the property; any name not listed here, such as workId,
                // topicId, studentAnswer or uploadImagePath, is written.
                if ("seqId".equals(name)||"topicType".equals(name)||"uploadStatus".equals(name)||"correctAnswer".equals(name)
                        ||"topicNum".equals(name)||"isSaveSuccess".equals(name)||"answered".equals(name)||"originTopic".equals(name)
                        ||"isModifyAnswer".equals(name)||"answerStatus".equals(name)||"answerResult".equals(name)||"studentScore".equals(name)
                        ||"uploadProgress".equals(name)||"composite_exerciseModel".equals(name)) {
                    return false;
                }
                return true;
            }
        }, new SerializerFeature[0]);
    }

    public static class AnswerHolder {

        private ArrayList<AnswerModel> answers;

        /**
         * Appends without checking for an existing topicNum; findAnswer returns the first match,
         * so a later duplicate can't be reached by topic number.
         */
        public void addAnswer(ExerciseModel.TopicListBean item, long seqId, long workId, int workType) {
            if (answers == null) {
                answers = new ArrayList<>();
            }
            AnswerModel model = new AnswerModel();
            model.seqId = seqId;
            model.workId = workId;
            model.workType = workType;
            model.topicId = item.topicId;
            model.topicNum = item.topicNum;
            // Every new answer starts unanswered, whatever studentAnswer the topic item carries.
            model.studentAnswer = null;
            model.topicType = item.topicType;
            model.correctAnswer = item.correctAnswer;
            model.answerResult = item.answerResult;
            model.studentScore = item.studentScore;
            model.subItemsBeans = item.getSubItems();
            answers.add(model);
        }

        /**
         * Unknown topic numbers are ignored; for example, stored "A" with new "A" leaves the text
         * and clears isModifyAnswer, while "B" stores "B" and sets it; passing null clears a
         * stored answer.
         */
        public void updateAnswer(int topicNum, String answer) {
            AnswerModel model = findAnswer(topicNum);
            if (model != null) {
                model.isModifyAnswer = !TextUtils.equals(model.studentAnswer,answer);
                if(model.isModifyAnswer){
                    model.studentAnswer = answer;
                }
            }

        }

        /**
         * Scans in insertion order and returns null when the list is missing or every answer is
         * non-empty.
         */
        public AnswerModel getFirstUnanswered() {
            if (answers != null) {
                for (AnswerModel answer : answers) {
                    if (TextUtils.isEmpty(answer.studentAnswer)) {
                        return answer;
                    }
                }
            }
            return null;
        }

        /**
         * Always returns a new list, which is empty rather than null when there are no answers.
         */
        public List<AnswerModel> getUnsavedAnswers() {
            List<AnswerModel> models = new ArrayList<>();
            if (answers != null) {
                for (AnswerModel model : answers) {
                    if (!model.isSaveSuccess) {
                        models.add(model);
                    }
                }
            }
            return models;
        }

        public AnswerModel findAnswer(int topicNum) {
            if (answers != null) {
                for (AnswerModel answer : answers) {
                    if (answer.topicNum == topicNum) {
                        return answer;
                    }
                }
            }
            return null;
        }


        /**
         * Same result as findAnswer.
         */
        public AnswerModel getAnswer(int topicNum) {
            return findAnswer(topicNum);
        }

        public void clear() {
            if (answers != null) {
                answers.clear();
                // Nulling the list lets the next addAnswer or restoreFromBundle create a fresh
                // one.
                answers = null;
            }
        }

        /**
         * Appends the saved answers to any already held instead of replacing them.
         */
        @SuppressWarnings("unchecked")
        public void restoreFromBundle(Bundle bundle) {
            if (bundle != null) {
                try {
                    ArrayList<AnswerModel> models = (ArrayList<AnswerModel>) bundle.getSerializable(KEY_ANSWERS);
                    if (answers == null) {
                        answers = new ArrayList<>();
                    }
                    // If the key is absent, models is null and addAll throws; the catch swallows
                    // it and leaves an empty list behind.
                    answers.addAll(models);
                } catch (Exception ignored) {

                }
            }
        }

        public void saveToBundle(Bundle outState) {
            // Writes nothing for an empty or missing list, so a later restore finds no key.
            if (answers != null && answers.size() > 0) {
                outState.putSerializable(KEY_ANSWERS, answers);
            }
        }

    }

    /**
     * The Bundle key used by both saveToBundle and restoreFromBundle.
     */
    public static final String KEY_ANSWERS = "com.lornevel.doubleteacherstudent.DATA_ANSWERS";

    /**
     * Values for uploadStatus, in the order listed in its comment.
     */
    public static final int STATUS_UPLOAD_OK = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;

    /**
     * Reports an upload's status code, image path, progress and result text.
     */
    public interface UploadCallback {
        void onUploaded(int status, String imagePath, double progress, String result);
    }
}
