package com.ralsarex.mobile72.gsnew;

/**
 * 全局常量
 */
public interface Consts {

	/**
	 * 数据类型
	 */
	public interface DATA_TYPE {
	}

	/**
	 * 短信条数提醒
	 */
	public interface RATE_SMSCOUNT_NOTICE {
	}
}
