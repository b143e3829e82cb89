/*
 * Models one topic of a composite exercise. Server-supplied content, answers, scores and analysis
 * resources sit in private fields reached through getters and setters. uploadStatus,
 * isResultFragment, answerFilePath and isExample are public fields with no accessors and are set
 * directly by callers. The nested Option class declares no members.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 综合
 */

public class Composite_ExerciseModel implements Serializable {
    private String topicId;
    private int topicNum;
    private String topicContent;
    private int topicType;
    private Option option;
    private String studentAnswer;
    private int studentScore;
    private String correctAnswer;
    private int answerResult;
    private int answerStatus;
    /**
     * answerResult, answerStatus and checkStatus are separate int fields, and nothing in this
     * class derives one from another.
     */
    private int checkStatus;//批改状态
    private String checkImage;
    private String textAnalysis;
    private String difficulty;
    /**
     * degreeDifficulty is an int held alongside the String difficulty, and neither is computed
     * from the other here.
     */
    private int degreeDifficulty;
    private List<String> knowledgePoint;
    /**
     * checkResources, videoAnalysis and voiceAnalysis are typed List<Object>, so code reading them
     * must inspect or cast each element itself.
     */
    private List<Object> checkResources;
    private List<Object> videoAnalysis;
    private List<Object> voiceAnalysis;
    /**
     * These four public fields have no getters or setters, so code that works only through
     * accessors will not see them.
     */
    public int uploadStatus;
    public boolean isResultFragment;
    public String answerFilePath;
    public boolean isExample;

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

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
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
     * The list getters return the stored list itself, so changes made through the returned list
     * show up in this object.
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

    /**
     * The list setters store the given reference as is, and null is accepted.
     */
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
     * Option declares no fields, so a parsed option carries no data of its own.
     */
    public static class Option implements Serializable {
    }
}
