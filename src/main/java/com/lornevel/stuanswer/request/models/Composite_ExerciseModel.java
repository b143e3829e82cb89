/*
 * Holds one composite topic. The data fields are private and are read and written only through
 * getter and setter pairs, which store and return the given values and references unchanged. The
 * four public fields at the end are set directly and carry local screen and upload state next to
 * the topic data. The class and its nested option type both implement Serializable, so a whole
 * topic can be passed as one serialized object.
 */
package com.lornevel.stuanswer.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 复合题
 */
public class Composite_ExerciseModel implements Serializable {
    private String topicId;
    private int topicNum;
    private String topicContent;
    private int topicType;
    /**
     * ExerciseOption declares no fields, so this object carries no option data of its own when
     * serialized.
     */
    private ExerciseOption option;
    private String studentAnswer;
    private int studentScore;
    private String correctAnswer;
    private int answerResult;
    private int answerStatus;
    private int checkStatus;
    private String checkImage;
    private String textAnalysis;
    private String difficulty;
    private int degreeDifficulty;
    /**
     * Returned and stored as the same list reference, so changes made through the getter's result
     * change this object.
     */
    private List<String> knowledgePoint;
    /**
     * Typed as List<Object>, so callers must check element types themselves, and serializing
     * requires the elements to be serializable.
     */
    private List<Object> checkResources;
    private List<Object> videoAnalysis;
    private List<Object> voiceAnalysis;
    /**
     * Public and without accessors, unlike the fields above, so it is read and written directly.
     */
    public boolean isResultFragment;//临时变量，选择题答案是否正确
    public boolean isExample;//判断是否是范例
    public String answerFilePath; //临时变量，保存答案图片地址
    /**
     * An int with no constants defined in this class; AnswerModel's STATUS_UPLOAD_OK,
     * STATUS_UPLOADING and STATUS_UPLOAD_FAIL cover the same uploadStatus name.
     */
    public int uploadStatus;//临时变量

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public ExerciseOption getOption() {
        return option;
    }

    public void setOption(ExerciseOption option) {
        this.option = option;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(int studentScore) {
        this.studentScore = studentScore;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckImage() {
        return checkImage;
    }

    public void setCheckImage(String checkImage) {
        this.checkImage = checkImage;
    }

    public String getTextAnalysis() {
        return textAnalysis;
    }

    public void setTextAnalysis(String textAnalysis) {
        this.textAnalysis = textAnalysis;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getDegreeDifficulty() {
        return degreeDifficulty;
    }

    public void setDegreeDifficulty(int degreeDifficulty) {
        this.degreeDifficulty = degreeDifficulty;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(List<String> knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public List<Object> getCheckResources() {
        return checkResources;
    }

    public void setCheckResources(List<Object> checkResources) {
        this.checkResources = checkResources;
    }

    public List<Object> getVideoAnalysis() {
        return videoAnalysis;
    }

    public void setVideoAnalysis(List<Object> videoAnalysis) {
        this.videoAnalysis = videoAnalysis;
    }

    public List<Object> getVoiceAnalysis() {
        return voiceAnalysis;
    }

    public void setVoiceAnalysis(List<Object> voiceAnalysis) {
        this.voiceAnalysis = voiceAnalysis;
    }

    /**
     * Empty serializable holder; it exists only so option can be typed and serialized with the
     * topic.
     */
    public static class ExerciseOption implements Serializable {

    }
}
