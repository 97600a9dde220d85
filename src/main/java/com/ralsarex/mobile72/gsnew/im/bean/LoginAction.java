/*
 * Builds a login message that carries the given access token and a fixed android source marker.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

public class LoginAction extends Action {
    public LoginAction(String accessToken) {
        super();
        // 登陆参数
        put(KEY_ACTION, VALUE_LOGIN);
        put("token", accessToken);
        put("from", "android");
    }
}
