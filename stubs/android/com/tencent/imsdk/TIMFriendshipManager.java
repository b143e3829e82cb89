// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Profiles. Only the logged-in user's own profile is known. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers, on the main thread, the profile of the user logged in now, or an error when no
     * one is logged in.
     */
    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (user == null || user.isEmpty()) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    callBack.onSuccess(new TIMUserProfile(user));
                }
            }
        });
    }
}
