package com.ralsarex.mobile72.gsnew.data.shequ;

import com.ralsarex.mobile72.gsnew.data.BaseData;

/**
 * 社区接口通用应答：result（1 成功）、desc 说明、obj 数据。
 *
 * @param <T> obj 的类型
 */
public class CommonRet<T> extends BaseData {
	private static final long serialVersionUID = 3102586428313387466L;
	public int result;
	public String desc;
	public T obj;

	public T getObj() {
		return obj;
	}
}
