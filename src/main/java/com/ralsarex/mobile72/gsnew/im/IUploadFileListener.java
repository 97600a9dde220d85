package com.ralsarex.mobile72.gsnew.im;

import android.os.IInterface;

/**
 * 文件上传监听（AIDL 接口，手写）。聊天服务的 registerUploadListener /
 * unregisterUploadListener 只接收它，不回调任何方法。
 */
public interface IUploadFileListener extends IInterface {
}
