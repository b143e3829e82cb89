/*
 * Describes one exercise paper: its status, score, accuracy, topic count and the list of topics in
 * it. Each topic is a TopicListBean that may hold a second level of SubItemsBean sub-topics. Both
 * levels point to their own option, voice, video and check-resource types, which are separate
 * classes with identical fields. Every class in the tree implements Serializable, so the whole
 * paper can go through Java serialization as one object graph, provided every list assigned is
 * itself serializable. Fields are public and also have getters and setters that add no logic, so
 * both paths read and write the same storage.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课前，课后练习试卷model
 */
public class ExerciseModel implements Serializable {
    public String name;
    /**
     * Stored as a raw int, and this class defines no constants for its values.
     */
    public int status;//作业状态
    public int workType;//作业类型
    public String workId;
    /**
     * A whole-number score; a fractional score cannot be held.
     */
    public int studentScore;//学生得分
    /**
     * This flag comes with the data; nothing here computes it from any start or end time.
     */
    public boolean validTime;//是否在有效时间内
    /**
     * Kept separately from topicList and never recomputed from its size, so nothing here keeps the
     * two in step.
     */
    public int topicCount;//题目总数
    /**
     * Stored as a String, so any arithmetic on it needs parsing by the caller.
     */
    public String accuracy;//正确率

    /**
     * The topic order is the order of this list. topicNum on each topic is a separate field and is
     * not derived from the position.
     */
    public List<TopicListBean> topicList;

    /**
     * These four constants match the 1 to 4 topicType codes on TopicListBean and SubItemsBean.
     * Code 5, which NewTopicModel labels, has no constant here.
     */
    public static final int TYPE_TOPIC_BLANK = 1;//填空
    public static final int TYPE_TOPIC_SIGNGLE_CHOICE = 2;//单选
    public static final int TYPE_TOPIC_MULTIPLE_CHOICE = 3;//多选
    public static final int TYPE_TOPIC_QUESTION = 4;//问答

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

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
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
     * Returns the live list rather than a copy, so changes made through it change this model.
     */
    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show up here too.
     */
    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    /**
     * One top-level topic, and also the parent of any subItems, which form the only nested level.
     */
    public static class TopicListBean implements Serializable {

        /**
         * This field and the next three have no getters or setters, so they are read and written
         * directly.
         */
        public boolean isResultFragment;
        public boolean isExample;
        /**
         * A path held as a String; nothing here checks that the file exists.
         */
        public String answerFilePath;
        public int uploadStatus;
        public String topicId;//题目id
        public int topicNum;//题号
        public String topicContent;//题干
        /**
         * Compare this value against the TYPE_TOPIC_ constants of the outer class.
         */
        public int topicType;//题目类型:1.填空，2.单选，3.多选，4.简答
        /**
         * OptionBean has exactly four slots, A to D.
         */
        public OptionBean option;//选项
        public String studentAnswer;//学生答案
        public int studentScore;//得分
        /**
         * correctAnswer and studentAnswer are both plain Strings, and no comparison between them
         * happens in this class.
         */
        public String correctAnswer;//正确答案
        public int answerResult;//答案结果
        public int answerStatus;//答案状态
        public int checkStatus;//是否检查过答案
        public String checkImage;//检查过答案图片
        public String textAnalysis;//文字解析
        /**
         * Each entry pairs a seq with a voiceUrl and a voiceSecond, as laid out in
         * VoiceAnalysisBean.
         */
        public List<VoiceAnalysisBean> voiceAnalysis;//voiceUrl音频地址 voiceSecond音频时长
        public List<VideoAnalysisBean> videoAnalysis;//视频地址
        /**
         * difficulty (a String) and degreeDifficulty (an int) are two separate fields, and neither
         * is derived from the other.
         */
        public String difficulty;//题目难度
        public int degreeDifficulty;//题目难度
        public List<String> knowledgePoint;//题目对应知识点
        public List<CheckResourcesBean> checkResources;//检查过答案资料
        /**
         * Stays null unless set. SubItemsBean has no subItems field of its own, so nesting stops
         * at two levels.
         */
        public List<SubItemsBean> subItems;//第二层小题目数据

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

        /**
         * 收藏状态
         */
        public int collectStatus;

        /**
         * collectStatus exists only on top-level topics; SubItemsBean has no such field or
         * accessor.
         */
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

        public List<SubItemsBean> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<SubItemsBean> subItems) {
            this.subItems = subItems;
        }

        /**
         * Mirrors most TopicListBean fields for a second-level topic, adds topicSecondNum, and
         * lacks collectStatus and subItems. Its option and media lists use the X-suffixed classes,
         * so lists from TopicListBean cannot be assigned here without copying each entry.
         */
        public static class SubItemsBean implements Serializable {
            public boolean isResultFragment;
            public boolean isExample;
            public String answerFilePath;
            public int uploadStatus;
            public String topicId;//题目id
            public int topicNum;//题号
            public String topicContent;//题干
            /**
             * A String, while topicNum is an int, so this field can hold labels that are not plain
             * numbers.
             */
            public String topicSecondNum;//小题目二级序号
            public int topicType;//题目类型:1.填空，2.单选，3.多选，4.简答
            /**
             * OptionBeanX has the same four slots, A to D, as OptionBean, but it is a different
             * type.
             */
            public OptionBeanX option;//选项
            public String studentAnswer;//学生答案
            public int studentScore;//得分
            public String correctAnswer;//正确答案
            public int answerResult;//答案结果
            public int answerStatus;//答案状态
            public int checkStatus;//是否检查过答案
            public String checkImage;//检查过答案图片
            public String textAnalysis;//文字解析
            public List<VoiceAnalysisBeanX> voiceAnalysis;//voiceUrl音频地址 voiceSecond音频时长
            public List<VideoAnalysisBeanX> videoAnalysis;//视频地址
            public String difficulty;//题目难度
            public int degreeDifficulty;//题目难度
            public List<String> knowledgePoint;//题目对应知识点
            public List<CheckResourcesBeanX> checkResources;//检查过答案资料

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
             * Prints every field, including the four that have no accessors. option and the three
             * resource lists print through their own toString, which none of those classes
             * overrides, so they show only as class name and hash.
             */
            @Override
            public String toString() {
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

            /**
             * Four fixed answer slots for a sub-topic; an option E or beyond has no field to go
             * in.
             */
            public static class OptionBeanX implements Serializable {
                public String A;
                public String B;
                public String C;
                public String D;

                /**
                 * Each getter and setter maps one to one onto a capitalized field, so getA returns
                 * A and setA writes A.
                 */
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
             * Has the same fields as CheckResourcesBean but is a distinct class, used only by
             * SubItemsBean.
             */
            public static class CheckResourcesBeanX implements Serializable {

                /**
                 * seq is an int carried with each entry; nothing in this class sorts or checks by
                 * it.
                 */
                public int seq;
                public String resourceUrl;
                /**
                 * An int that stays 0 until it is set.
                 */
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
             * The sub-topic counterpart of VideoAnalysisBean: a seq paired with a videoUrl.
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
             * The sub-topic counterpart of VoiceAnalysisBean. voiceSecond is the audio length
             * named in the voiceAnalysis field comment, held as a whole number.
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
        }

        /**
         * A check-resource entry for a top-level topic, holding a seq, a resourceUrl and a
         * voiceSecond.
         */
        public static class CheckResourcesBean implements Serializable {

            public int seq;
            public String resourceUrl;
            /**
             * An int, so any fraction of a second is lost; it stays 0 until set.
             */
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
         * A video entry in a top-level topic's videoAnalysis list, pairing a seq with a videoUrl.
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
         * A voice entry in a top-level topic's voiceAnalysis list. voiceSecond is the audio length
         * named in that field's comment.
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
         * 选项
         */
        public static class OptionBean implements Serializable {
            /**
             * Four answer slots, A to D, for a top-level choice topic; a topic with more options
             * cannot be held in full.
             */
            public String A;
            public String B;
            public String C;
            public String D;

            /**
             * The accessor names follow the field letters, and each setter's lowercase parameter
             * is written to the capitalized field.
             */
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
    }
}
