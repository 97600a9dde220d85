/*
 * Logs the stored account in through an OAuth request and then caches that user's profile on disk.
 * onCreate takes the shared account manager, and each start request runs doLogin. doLogin cancels
 * earlier tasks, clears the cached profile and sends the prefixed credentials. On success,
 * onLoginSucced saves the token, syncs the account, fetches the profile, writes it to the files
 * directory and reports to the task manager. Failures at either step are only logged.
 */
package com.ralsarex.mobile72.gsnew.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.shequ.AccessToken;
import com.ralsarex.mobile72.gsnew.data.shequ.User;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.task.shequ.GetUserInfoTask;
import com.ralsarex.mobile72.gsnew.task.shequ.OAuthTask;
import com.ralsarex.mobile72.gsnew.task.shequ.SheQuRequestUtils;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;

public class LoginSqService extends Service implements Consts.DATA_TYPE {

    private AccountManager mAccountManager;// 全局账号管理

    private OAuthTask mOAuthTask;
    
    private GetUserInfoTask mGetUserInfoTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service is driven only by start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any onStart call, because doLogin reads the account through it.
        mAccountManager = SchoolApp.getInstance().getAccountManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start repeats the whole login, and doLogin first cancels any tasks still running
        // from an earlier start.
        doLogin();
    }

    /**
     * 登录获取社区token
     * 
     */
    private void doLogin() {
        // 取消正在进行的OAuth登录
        CleanUtil.cancelTask(mOAuthTask);
        CleanUtil.cancelTask(mGetUserInfoTask);
        // Removes the cached profile so an earlier user's file is not left behind, and the profile
        // request writes it back at this path after a successful login.
        FileUtil.deleteFile(getApplicationContext().getFilesDir() + "/user");
        Account account = mAccountManager.getAccount();
        // With no stored account, no request is sent, and the cancelled tasks and deleted profile
        // stay as they are.
        if (account != null) {
            // 学校号登录前加前缀
            String account_name = "SH_" + account.getAccountName();
            String account_password = account.getAccountPassword();
            int account_type = 1;
            mOAuthTask = new OAuthTask(
                    SheQuRequestUtils.createOAuthParams(account_name, account_password, account_type)) {

                @Override
                protected void onFailed(Exception e) {
                    L.d(this, "chat service login is fail");
                }

                // 保存accountToken
                @Override
                protected void onSucceed(AccessToken result) {
                    L.d(this, "chat service login is success");
                    onLoginSucced(result);
                }
            };
            // The result arrives through onFailed or onSucceed, and a failure leaves no new token
            // saved and no profile file.
            mOAuthTask.execute();
        }
    }

    /**
     * 社区登录成功后保存及数据更新
     * 
     * @param result
     */
    private void onLoginSucced(AccessToken result) {
        // 同步账号
        mAccountManager.sync(false);
        // 保存AccessToken
        Account account = mAccountManager.getAccount();
        // Stores the new token under the name of the account read after the first sync.
        SchoolApp.getInstance().getDataSource()
        .updateAccountSheQuAccessToken(account.getAccountName(), result.getAccessToken());
        // 社区登录成功，同步本地数据缓存
        mAccountManager.sync(false);
        
        // The profile is requested only after the token has been saved and the account synced
        // again.
        mGetUserInfoTask= new GetUserInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.getUserInfo("")) {
            @Override
            protected void onFailed(Exception e) {
                L.d(this, "GetUserInfoTask is fail");
            }

            @Override
            protected void onSucceed(User result) {

                L.d(this, "GetUserInfoTask is success");
                // Writes to the same path that doLogin deletes before each login.
                FileUtil.saveUser(result, LoginSqService.this.getApplicationContext().getFilesDir() + "/user");
                // Called only after the profile file has been written.
                SchoolApp.getInstance().getTaskManager().updateResult(58,null,true);
            }
        };
        mGetUserInfoTask.execute();
    }

}
