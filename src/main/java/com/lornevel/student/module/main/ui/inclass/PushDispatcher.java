/*
 * Turns teacher push payloads into actions on InClassActivity. Payloads arrive as pass-through
 * push messages or are fetched by fetchAndDispatch, and both paths end in dispatch. dispatch drops
 * pushes for another course and already-seen identities unless viewResult is set, posts an
 * EventBus refresh event, then calls the activity method chosen by businessType. Seen identities
 * persist as a comma-separated list in a per-user file under the app's "data" directory, trimmed
 * as it grows.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.EncodeUtil;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.student.module.main.workdata.WorkResult;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.FileUtils2;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class PushDispatcher {

	/**
	 * Computed once when the class loads, from the user number current at that moment, and not
	 * recomputed later in the process.
	 */
	private static String FILE_NAME = EncodeUtil.encode("IdentifyFile" + UserInfo.getInstance().getUserNo());

	private InClassActivity activity;

	private long lastIdentity = -1L;

	PushDispatcher(InClassActivity activity) {
		this.activity = activity;
	}

	/**
	 * The payload is the JSON text under the "data" extra. A missing extras map or a null parse
	 * result dispatches nothing, and passing false means repeated identities are ignored.
	 */
	void onPassThroughMessage(MiPushMessage message) {
		BaseApplication.getLogger().wtf("in class onReceivePassThroughMessage" + message.getExtra());
		Map<String, String> extra = message.getExtra();
		PushModel pushModel = null;

		if (extra != null) {
			pushModel = JSON.parseObject(extra.get("data"), PushModel.class);
			if (pushModel != null) {
				dispatch(pushModel, false);
			}
		}
	}

	/**
	 *
	 * @param pushModel  推送动作
	 * @param viewResult 为 true 时，已处理过的推送也会执行
	 */
	void dispatch(PushModel pushModel, boolean viewResult) {
		if (!isInCourse(pushModel)) {
			return;
		}

		// isNewIdentity runs first, so the identity is recorded even when viewResult is true and a
		// forced replay still marks the push as seen.
		if (!isNewIdentity(pushModel) && !viewResult) {
			return;
		}

		// Every accepted push except code 33 posts WorkDraft, including codes the switch below
		// does not handle.
		if (pushModel.businessType != 33) {
			EventBus.getDefault().post(new WorkDraft());
		} else {
			// 老师点赞通知 解析点赞数据 Activity 中 弹框展示 给予奖励
			CongratulationQueue.getInstance().enqueue(pushModel.tutorToStudentScore);

			// 老师点赞通知 刷新列表
			EventBus.getDefault().post(new WorkResult());
		}
		
		// Several codes share one handler; for example 2, 16 and 20 all call resetScreen. Codes 5
		// and 33, and any code not listed, reach default and call nothing.
		switch (pushModel.businessType) {
		case 1:
			activity.showMaster(pushModel.workId, pushModel.workType, pushModel.answerStatus);
			break;
		case 2:
			activity.resetScreen();
			break;
		case 3:
			activity.openWork(pushModel.workId, pushModel.topicId);
			break;
		case 4:
			activity.openResultOrWork(pushModel.workId, pushModel.workType, pushModel.viewResult);
			break;
		case 6:
			activity.resetView(pushModel.workId, pushModel.workType, pushModel.showType);
			break;
		case 7:
			activity.loadExercise(pushModel.workId, pushModel.topicId, pushModel.workType);
			break;
		case 8:
			activity.openTopic(pushModel.workId, pushModel.topicId, pushModel.workType, pushModel.viewResult);
			break;
		case 9:
		case 26:
		case 28:
			activity.showRank(pushModel.workId, pushModel.workType, pushModel.showType, pushModel.topicId);
			break;
		case 10:
		case 27:
		case 29:
			activity.backToWait();
			break;
		case 11:
			activity.clearExercise();
			break;
		case 12:
			activity.showMoment(pushModel.workId, pushModel.workType, pushModel.topicType, pushModel.answerStatus);
			break;
		case 13:
			activity.showMomentWithFilter(pushModel.workId, pushModel.workType, pushModel.topicType, pushModel.correctAnswer);
			break;
		case 14:
			activity.openExerciseResult(pushModel.workId, pushModel.workType, pushModel.showType, pushModel.topicId);
			break;
		case 15:
			activity.openResult(pushModel.workId, pushModel.workType, pushModel.viewResult);
			break;
		case 16:
			activity.resetScreen();
			break;
		case 17:
			activity.clearMomentFilter();
			break;
		case 18:
			activity.openExerciseResult(pushModel.workId, pushModel.workType, pushModel.showType, pushModel.topicId);
			break;
		case 19:
			activity.openResult(pushModel.workId, pushModel.workType, pushModel.viewResult);
			break;
		case 20:
			activity.resetScreen();
			break;
		case 21:
			activity.openWork(pushModel.workId, pushModel.topicId);
			break;
		case 22:
			activity.openResultOrWork(pushModel.workId, pushModel.workType, pushModel.viewResult);
			break;
		case 23:
			activity.resetView(pushModel.workId, pushModel.workType, pushModel.showType);
			break;
		case 24:
			activity.showIntegralRank(pushModel.workId, pushModel.showType);
			break;
		case 25:
			activity.refreshToWait();
			break;
		case 30:
			activity.showWait();
			break;
		case 31:
			activity.showAfterClass(pushModel.workList);
			break;
		case 32:
			activity.showLike(pushModel.recommendId, pushModel.teacherName, pushModel.headPic);
			break;
		default:
			break;
		}
	}

	void fetchAndDispatch(String message, final boolean viewResult) {

		// Progress is hidden on both success and failure, and a null model is ignored.
		activity.showProgress();

        /* 根据消息请求推送内容后再分发 */
		StudentRequest.getInstance2().fetchMessages(message, new HttpCallback<PushModel>() {

            @Override
            public void onSuccess(PushModel model) {
                activity.hideProgress();
                if (model != null) {
                    dispatch(model, viewResult);
                }
            }

			@Override
            public void onFailure(String msg) {
            	activity.hideProgress();
            }
        });
    }
   
    /**
     * Synchronized so the read, check and record steps on the identity file do not interleave
     * across calls on the same dispatcher. A null model counts as not new. When the file is empty
     * or cannot be opened, the identity is recorded and reported as new, so without a usable file
     * every push passes.
     */
    synchronized boolean isNewIdentity(PushModel model) {
        boolean newIdentity = true;

        if (model != null) {

            String identifies = readIdentities();

            if (TextUtils.isEmpty(identifies)) {
                recordIdentity(model.identity);
            } else {

                // 文件内容为逗号分隔的 identity 列表，按整项匹配
                boolean recorded = ("," + identifies).contains("," + model.identity + ",");

                // With a file holding "12,345," the search text is ",12,345,". Identity 345
                // matches ",345,", while 45 does not, because ",45," needs a comma right before
                // the 4.
                if (!recorded)
                    recordIdentity(model.identity);

                if (recorded) {
                    newIdentity = false;
                } else {
                    newIdentity = true;
                }
            }
        } else {
            newIdentity = false;
        }
        return newIdentity;
    }

    private boolean isInCourse(PushModel model) {
        return activity.checkCourse(model.courseId, model.seq);
    }

    /**
     * Returns the identity file, creating parent folders and an empty file as needed, or null when
     * the directory is unavailable or the file cannot be created.
     */
    private File getIdentityFile() {
        File hkFile = FileUtils2.getFilesDirectory(BaseApplication.getInstance(), "data");

        if (null != hkFile) {
            File err = new File(hkFile.getAbsolutePath(), FILE_NAME);
            if (!err.getParentFile().exists())
                err.getParentFile().mkdirs();

            if (err.exists()) {
                return err;
            }
            try {
                err.createNewFile();
                return err;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String readIdentities() {
        return (null != getIdentityFile()) ? FileUtils2.readFromFile(getIdentityFile()) : null;
    }

    /**
     * Once 30 or more entries are stored, only the last 15 are kept and written back followed by
     * the new identity; with fewer, the new identity and a trailing comma are written with the
     * append flag set.
     */
    private void recordIdentity(long identity) {
        File file = getIdentityFile();
        if (null != file) {
            String cur = readIdentities();
            String[] arr = cur.split(",");
            
            // String.split drops the trailing empty piece, so "1,2," counts as 2 entries. With 30
            // entries, entries 16 to 30 survive, and the new one makes 16.
            if (arr.length >= 30) {
                String[] arr2 = new String[15];
                System.arraycopy(arr, arr.length - 15, arr2, 0, arr2.length);
                FileUtils2.writeToFile(file, StringUtil.join(arr2, ",") + "," + identity + ",", false);
            } else {
            	FileUtils2.writeToFile(file, identity + ",", true);
            }
        }
    }
}
