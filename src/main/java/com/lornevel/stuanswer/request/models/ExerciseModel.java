/*
 * Holds one homework assignment as a tree of serializable data objects: fields for the assignment,
 * a list of topics, and for each topic optional sub-items plus option texts and lists of check,
 * video and voice resources. No method does more than read or write one field, so there is no
 * validation, no call order and no state shared between objects. Callers fill and read the tree
 * either through the public fields or through the paired accessors, and both reach the same
 * storage. Sub-items repeat most topic fields under their own nested types, so objects from the
 * two levels cannot be swapped. SubItemsBean is the one type here that overrides toString.
 */
package com.lornevel.stuanswer.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * Every class in this tree implements Serializable so the whole graph can be written by Java
 * serialization. The List objects assigned to the list fields must also be serializable at
 * runtime, or writing fails with NotSerializableException. No serialVersionUID is declared, so the
 * JVM derives one from the class shape, and adding, removing or retyping a field makes previously
 * serialized copies unreadable.
 */
public class ExerciseModel implements Serializable {
    /**
     * These four codes use the same numbering as the topicType fields of TopicListBean and
     * SubItemsBean, so a topicType can be compared directly against them.
     */
    public static final int TYPE_TOPIC_BLANK = 1;
    public static final int TYPE_TOPIC_SIGNGLE_CHOICE = 2;
    public static final int TYPE_TOPIC_MULTIPLE_CHOICE = 3;
    public static final int TYPE_TOPIC_QUESTION = 4;
    public String name;
    /**
     * Reachable only as a public field, because unlike the other fields here it has no getter or
     * setter.
     */
    public long seqId;
    /**
     *   作业状态1-未布置2-保存草稿3-已提交4-等待他人 5-他人已提交
     *   6-我已批阅7-已批阅8-逾期未提交9-逾期已提交11-等待我批阅
     *   12-待讲评13-讲评完成
     */
    public int status;
    /**
     *      1-答疑作业
     *      2-默写作业
     *      3-练习作业
     */
    public int workType;
    /**
     * Kept as a long, although setWorkId below only accepts an int.
     */
    public long workId;
    /**
     * Stored as given; nothing in this class adds it up from the studentScore values of the
     * topics.
     */
    public int studentScore;
    /**
     * Defaults to false when never set.
     */
    public boolean validTime;
    /**
     * Kept separately from topicList; nothing here checks that it equals topicList.size(), and
     * either can be set without the other.
     */
    public int topicCount;
    /**
     * Kept as text, so a caller that needs a number must parse it itself.
     */
    public String accuracy;
    /**
     * Null until assigned, since no initializer creates a list, so readers cannot assume an empty
     * list.
     */
    public List<TopicListBean> topicList;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public long getWorkId() {
        return workId;
    }

    /**
     * Takes an int and widens it into the long field, so ids above 2147483647 can only be stored
     * by assigning workId directly.
     */
    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(int studentScore) {
        this.studentScore = studentScore;
    }

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing topics through it changes
     * this model.
     */
    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * Stores the caller's reference, so later changes the caller makes to that list show up here
     * too.
     */
    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    /**
     * One topic of the assignment. Its int code fields default to 0 when never set. For
     * uploadStatus that is the failed value and for answerStatus the correcting value, and for
     * collectStatus it means not collected, while for answerResult and checkStatus 0 is none of
     * the listed codes.
     */
    public static class TopicListBean implements Serializable {
        /**
         * isResultFragment, isExample, uploadStatus and answerFilePath have no accessors, so they
         * are only read and written as public fields. The two booleans default to false.
         */
        public boolean isResultFragment;
        public boolean isExample;
        /**
         * 上传结果 0 失败 1 成功 2 上传中 3 上传失败需要重新上传
         */
        public int uploadStatus;
        public String answerFilePath;
        /**
         * 主辅题questionNo  如2(1)
         */
        public String topicId;

        /**
         * 顺序号，无需展示，只用于复合题排序
         */
        public int topicNum;
        /**
         * 主题内容，支持HTML
         */
        public String topicContent;
        /**
         * 1：填空题  2：单选题 3 多选题 4 计算题  5 复合题
         */
        public int topicType;
        /**
         * Null unless set; it holds at most four option texts, one per letter.
         */
        public OptionBean option;
        /**
         * answerResult is stored separately; nothing in this class compares studentAnswer with
         * correctAnswer to work it out.
         */
        public String studentAnswer;
        public int studentScore;
        public String correctAnswer;

        /**
         * 本题正确结果
         * 1-对 2-错 3-未做 4-半对
         */
        public int answerResult;
        /**
         * 0-批改 1-讲评  2-未提交
         */
        public int answerStatus;
        /**
         * 1：已对错  2：未对错
         */
        public int checkStatus;
        public String checkImage;

        public String textAnalysis;
        /**
         * The text difficulty and the numeric degreeDifficulty are stored independently; neither
         * is derived from the other here.
         */
        public String difficulty;
        public int degreeDifficulty;
        /**
         * 0:未收藏， 1：已收藏
         */
        public int collectStatus;
        /**
         * Null until set, like every list field in this model.
         */
        public List<String> knowledgePoint;

        /**
         * The element types are the topic-level nested classes. Sub-items use separate ...X
         * classes, so a list or element cannot be moved between the two levels without copying
         * each field.
         */
        public List<CheckResourcesBean> checkResources;

        public List<VideoAnalysisBean> videoAnalysis;
        public List<VoiceAnalysisBean> voiceAnalysis;
        /**
         * SubItemsBean has no subItems field of its own, so nesting stops at two levels. This
         * class does not sort the list.
         */
        public List<SubItemsBean> subItems;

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

        public OptionBean getOption() {
            return option;
        }

        public void setOption(OptionBean option) {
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

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        public List<String> getKnowledgePoint() {
            return knowledgePoint;
        }

        public void setKnowledgePoint(List<String> knowledgePoint) {
            this.knowledgePoint = knowledgePoint;
        }

        public List<CheckResourcesBean> getCheckResources() {
            return checkResources;
        }

        public void setCheckResources(List<CheckResourcesBean> checkResources) {
            this.checkResources = checkResources;
        }

        public List<VideoAnalysisBean> getVideoAnalysis() {
            return videoAnalysis;
        }

        public void setVideoAnalysis(List<VideoAnalysisBean> videoAnalysis) {
            this.videoAnalysis = videoAnalysis;
        }

        public List<VoiceAnalysisBean> getVoiceAnalysis() {
            return voiceAnalysis;
        }

        public void setVoiceAnalysis(List<VoiceAnalysisBean> voiceAnalysis) {
            this.voiceAnalysis = voiceAnalysis;
        }

        /**
         * Returns the live list, so changes made through it change this topic.
         */
        public List<SubItemsBean> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<SubItemsBean> subItems) {
            this.subItems = subItems;
        }

        /**
         * Keeps one text per answer letter in fields named after the letters A to D. A topic with
         * more than four options has no place here for the rest. Each setter takes a lowercase
         * parameter and assigns the uppercase field.
         */
        public static class OptionBean implements Serializable {
            public String A;
            public String B;
            public String C;
            public String D;

            public String getA() {
                return A;
            }

            public void setA(String a) {
                A = a;
            }

            public String getB() {
                return B;
            }

            public void setB(String b) {
                B = b;
            }

            public String getC() {
                return C;
            }

            public void setC(String c) {
                C = c;
            }

            public String getD() {
                return D;
            }

            public void setD(String d) {
                D = d;
            }
        }

        /**
         * One resource in a topic's check list. Nothing here sorts a list by seq or checks
         * resourceUrl.
         */
        public static class CheckResourcesBean implements Serializable {
            public int seq;
            public String resourceUrl;
            public int voiceSecond;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public int getVoiceSecond() {
                return voiceSecond;
            }

            public void setVoiceSecond(int voiceSecond) {
                this.voiceSecond = voiceSecond;
            }
        }

        /**
         * One video entry for a topic. Nothing here orders entries by seq.
         */
        public static class VideoAnalysisBean implements Serializable {
            public int seq;
            public String videoUrl;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }
        }

        /**
         * One voice entry for a topic. It has the same shape as CheckResourcesBean but a separate
         * type, so the two cannot be swapped.
         */
        public static class VoiceAnalysisBean implements Serializable {
            public int seq;
            public String voiceUrl;
            public int voiceSecond;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getVoiceUrl() {
                return voiceUrl;
            }

            public void setVoiceUrl(String voiceUrl) {
                this.voiceUrl = voiceUrl;
            }

            public int getVoiceSecond() {
                return voiceSecond;
            }

            public void setVoiceSecond(int voiceSecond) {
                this.voiceSecond = voiceSecond;
            }
        }

        /**
         * Repeats the topic fields, adds topicSecondNum, and drops collectStatus and subItems. Its
         * option and resource lists use the ...X classes declared inside it. It is the one type in
         * this model that overrides toString.
         */
        public static class SubItemsBean implements Serializable {
            /**
             * Like the topic-level fields of the same names, these four have no accessors. The
             * booleans default to false and uploadStatus to 0.
             */
            public boolean isResultFragment;
            public boolean isExample;
            public String answerFilePath;
            public int uploadStatus;
            /**
             * *.* ，前一个数字表示展示第几个fragment，后表示从接口来的topicNum
             */
            public String topicSecondNum;
            /**
             * 主辅题questionNo  如2(1)
             */
            public String topicId;
            /**
             * 顺序号，无需展示，只用于复合题排序
             */
            public int topicNum;
            /**
             * 主题内容，支持HTML
             */
            public String topicContent;
            /**
             * 1：填空题  2：单选题 3 多选题 4 计算题  5 复合题
             */
            public int topicType;
            /**
             * Null unless set; OptionBeanX is a separate class from OptionBean, even though the
             * fields are the same.
             */
            public OptionBeanX option;
            public String studentAnswer;
            public int studentScore;
            public String correctAnswer;
            /**
             * 本题正确结果
             * 1-对 2-错 3-未做 4-半对
             */
            public int answerResult;
            /**
             * 0-批改 1-讲评  2-未提交
             */
            public int answerStatus;
            /**
             * 1：已对错  2：未对错
             */
            public int checkStatus;
            public String checkImage;
            public String textAnalysis;
            public String difficulty;
            public int degreeDifficulty;
            public List<String> knowledgePoint;

            /**
             * Null until set. The element types differ from the topic-level lists, even though
             * their fields match.
             */
            public List<CheckResourcesBeanX> checkResources;

            public List<VideoAnalysisBeanX> videoAnalysis;
            public List<VoiceAnalysisBeanX> voiceAnalysis;

            /**
             * Returns the text exactly as stored; nothing here splits its two numbers, so a caller
             * that needs them must parse the string.
             */
            public String getTopicSecondNum() {
                return topicSecondNum;
            }

            public void setTopicSecondNum(String topicSecondNum) {
                this.topicSecondNum = topicSecondNum;
            }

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

            /**
             * Returns the stored object, not a copy, so setting a letter through it changes this
             * sub-item.
             */
            public OptionBeanX getOption() {
                return option;
            }

            public void setOption(OptionBeanX option) {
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

            public List<String> getKnowledgePoint() {
                return knowledgePoint;
            }

            public void setKnowledgePoint(List<String> knowledgePoint) {
                this.knowledgePoint = knowledgePoint;
            }

            /**
             * Returns the live list, so changes through it alter this sub-item.
             */
            public List<CheckResourcesBeanX> getCheckResources() {
                return checkResources;
            }

            public void setCheckResources(List<CheckResourcesBeanX> checkResources) {
                this.checkResources = checkResources;
            }

            public List<VideoAnalysisBeanX> getVideoAnalysis() {
                return videoAnalysis;
            }

            public void setVideoAnalysis(List<VideoAnalysisBeanX> videoAnalysis) {
                this.videoAnalysis = videoAnalysis;
            }

            public List<VoiceAnalysisBeanX> getVoiceAnalysis() {
                return voiceAnalysis;
            }

            public void setVoiceAnalysis(List<VoiceAnalysisBeanX> voiceAnalysis) {
                this.voiceAnalysis = voiceAnalysis;
            }

            /**
             * Has the same four letter fields as OptionBean but is a different class, so an
             * OptionBean cannot be assigned to a sub-item. Copying one across means setting A to D
             * one by one.
             */
            public static class OptionBeanX implements Serializable {
                public String A;
                public String B;
                public String C;
                public String D;

                public String getA() {
                    return A;
                }

                public void setA(String a) {
                    A = a;
                }

                public String getB() {
                    return B;
                }

                public void setB(String b) {
                    B = b;
                }

                public String getC() {
                    return C;
                }

                public void setC(String c) {
                    C = c;
                }

                public String getD() {
                    return D;
                }

                public void setD(String d) {
                    D = d;
                }
            }

            /**
             * Has the same fields as CheckResourcesBean but is a distinct type, used only inside
             * sub-items.
             */
            public static class CheckResourcesBeanX implements Serializable {
                public int seq;
                public String resourceUrl;
                public int voiceSecond;

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getResourceUrl() {
                    return resourceUrl;
                }

                public void setResourceUrl(String resourceUrl) {
                    this.resourceUrl = resourceUrl;
                }

                public int getVoiceSecond() {
                    return voiceSecond;
                }

                public void setVoiceSecond(int voiceSecond) {
                    this.voiceSecond = voiceSecond;
                }
            }

            /**
             * The sub-item counterpart of VideoAnalysisBean, with the same two fields.
             */
            public static class VideoAnalysisBeanX implements Serializable {
                public int seq;
                public String videoUrl;

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }
            }

            /**
             * The sub-item counterpart of VoiceAnalysisBean, with the same three fields.
             */
            public static class VoiceAnalysisBeanX implements Serializable {
                public int seq;
                public String voiceUrl;
                public int voiceSecond;

                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                public String getVoiceUrl() {
                    return voiceUrl;
                }

                public void setVoiceUrl(String voiceUrl) {
                    this.voiceUrl = voiceUrl;
                }

                public int getVoiceSecond() {
                    return voiceSecond;
                }

                public void setVoiceSecond(int voiceSecond) {
                    this.voiceSecond = voiceSecond;
                }
            }

            /**
             * Builds one line that lists every field of the sub-item. Each String field is wrapped
             * in single quotes, so a null prints as 'null' and looks like the text null.
             * topicSecondNum comes after topicContent rather than in declaration order. The full
             * HTML of topicContent is included, so the result can be long.
             */
            @Override
            public String toString() {
                // option and the resource objects do not override toString, so they print through
                // Object.toString as a class name and hash code rather than their contents.
                return "SubItemsBean{" +
                        "isResultFragment=" + isResultFragment +
                        ", isExample=" + isExample +
                        ", answerFilePath='" + answerFilePath + '\'' +
                        ", uploadStatus=" + uploadStatus +
                        ", topicId='" + topicId + '\'' +
                        ", topicNum=" + topicNum +
                        ", topicContent='" + topicContent + '\'' +
                        ", topicSecondNum='" + topicSecondNum + '\'' +
                        ", topicType=" + topicType +
                        ", option=" + option +
                        ", studentAnswer='" + studentAnswer + '\'' +
                        ", studentScore=" + studentScore +
                        ", correctAnswer='" + correctAnswer + '\'' +
                        ", answerResult=" + answerResult +
                        ", answerStatus=" + answerStatus +
                        ", checkStatus=" + checkStatus +
                        ", checkImage='" + checkImage + '\'' +
                        ", textAnalysis='" + textAnalysis + '\'' +
                        ", difficulty='" + difficulty + '\'' +
                        ", degreeDifficulty=" + degreeDifficulty +
                        ", knowledgePoint=" + knowledgePoint +
                        ", checkResources=" + checkResources +
                        ", videoAnalysis=" + videoAnalysis +
                        ", voiceAnalysis=" + voiceAnalysis +
                        '}';
            }
        }
    }
}
