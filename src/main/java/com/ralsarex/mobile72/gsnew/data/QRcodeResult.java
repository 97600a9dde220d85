/*
 * Typed reply with a single address field and its getter.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 推荐下载的二维码地址（getQRCode，Gson）。
 */
public class QRcodeResult extends BaseData {
	private static final long serialVersionUID = 5209599892815140420L;

	private String url;

	public String getUrl() {
		return url;
	}
}
