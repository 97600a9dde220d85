package com.ralsarex.mobile72.gsnew.data.listener;

/**
 * 公用的结果回调接口，当获取到服务器返回的数据时，会调用onResult接口，
 */
public interface BaseListener {
    /**
     * 实现这个函数可获得服务器返回的数据.要在子类中对数据做判断，并转换成具体返回类型的结果对象
     * @param successed   [true]表示数据获取成功;  [false]表示数据获取失败
     * @param data        获取成功的数据,成功有数据
     */
    void onResult(boolean successed, Object data);

}
