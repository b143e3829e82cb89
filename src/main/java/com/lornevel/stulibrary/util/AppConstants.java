/*
 * Holds shared integer codes and host addresses, turns work-type codes into display names, and
 * builds signed H5 page URLs. Every URL method joins the host that getBaseUrl picks from
 * EnvConfig.buildType, a page path, and the query from QuerySigner. The fields are public, static
 * and not final, so any code can change them at runtime, and later URLs follow the change.
 */
package com.lornevel.stulibrary.util;

import com.lornevel.stulibrary.request.QuerySigner;


public class AppConstants {


    public static int appTypeStudent = 1;
    public static int appTypeTeacher = 2;
    public static int appTypeParent = 3;

    public static int imSdkAppIdProd = 1400049478;
    public static int imSdkAppIdTest = 1400051114;
    public static int imSdkAppIdDev = 1400050081;

    public static int loginTypeNone = 0;
    public static int loginTypeSms = 1;

    public static int sexUnknown = 0;
    public static int sexMale = 1;
    /**
     * The female code is 3, so the sex codes are not consecutive.
     */
    public static int sexFemale = 3;

    public static int pageTypeSolo = 2;
    public static int pageTypeGroup = 1;

    public static int environmentDefault = 1;


    public static String lornevelHost = "http://app.learn-one.example";
    public static String entstudyHost = "http://app.learn-two.example";
    public static String h5Host = "http://app.h5.learn-three.example";


    /**
     * Codes without a name, such as 7, 8, 11 or 12, fall through to the default "练习"; for example,
     * 13 gives "AI练习".
     */
    public static String getWorkTypeName(int workType) {
        return workType == 1 ? "课前预习"
                : workType == 2 ? "入门测"
                : workType == 3 ? "课中Pad题"
                : workType == 4 ? "课后测"
                : workType == 5 ? "课中测试"
                : workType == 6 ? "试卷"
                : workType == 9 ? "自由组卷"
                : workType == 10 ? "出门测试"
                : workType == 13 ? "AI练习" : "练习";
    }

    /**
     * Only code 2 gets its own name; any other code gives "课中互动".
     */
    public static String getLessonWorkTypeName(int workType) {
        return workType == 2 ? "入门测" : "课中互动";
    }

    /**
     * Extra parameters follow the signed query, each with a leading '&', and values go in
     * unencoded. Booleans become 1 or 0, so analysis=true and isLessonTopic=false give
     * '&analysis=1&isLessonTopic=0'.
     */
    public static String buildTopicListUrl(String seqId, String workId, int workType, String topicId, boolean isLessonTopic, boolean analysis) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getBaseUrl() + "/studentapp-answer/topiclist" + QuerySigner.getInstance().buildSignedQuery());
        urlBuilder.append("&seqId=").append(seqId);
        urlBuilder.append("&workId=").append(workId);
        urlBuilder.append("&workType=").append(workType);
        urlBuilder.append("&topicId=").append(topicId);
        urlBuilder.append("&analysis=").append(analysis ? "1" : "0");
        urlBuilder.append("&isLessonTopic=").append(isLessonTopic ? "1" : "0");
        return urlBuilder.toString();
    }

    public static String getLatestUrl() {
        return getBaseUrl() + "/students/latest" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getTopicListUrl() {
        return getBaseUrl() + "/studentapp-answer/topiclist" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getPracticeTopicUrl() {
        return getBaseUrl() + "/studentapp-answer/practicetopic" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getTestListUrl() {
        return getBaseUrl() + "/studentapp-answer/testList" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getHandoutUrl() {
        return getBaseUrl() + "/studentapp-answer/handout" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getPreviewUrl() {
        return getBaseUrl() + "/studentapp-answer/preview" + QuerySigner.getInstance().buildSignedQuery();
    }

    public static String getPointUrl() {
        return getBaseUrl() + "/table/point" + QuerySigner.getInstance().buildSignedQuery();
    }

    /**
     * buildType 1 picks entstudyHost, 2 picks lornevelHost, and any other value picks h5Host. It
     * is read on every call.
     */
    private static String getBaseUrl() {
        return EnvConfig.buildType == 1 ? entstudyHost : (EnvConfig.buildType == 2 ? lornevelHost : h5Host);
    }

}
