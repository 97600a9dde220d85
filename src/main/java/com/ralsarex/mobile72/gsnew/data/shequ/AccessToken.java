/*
 * Holds one token string with a getter but no setter.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

/**
 * 社区登录（OAuth）得到的访问令牌。
 */
public class AccessToken {

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}
}
