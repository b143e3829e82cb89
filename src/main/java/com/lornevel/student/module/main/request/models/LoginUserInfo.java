package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 登录结果: the token sent with later requests and the student's data.
 */
public class LoginUserInfo implements Serializable {
    public String token;
    public UserBean user;

    public static class UserBean implements Serializable {
        public String userId;
        public String nickname;
        public String avatar;
        public String imIdentity;
        public String imToken;
    }
}
