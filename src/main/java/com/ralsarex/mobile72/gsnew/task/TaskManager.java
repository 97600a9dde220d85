/*
 * Turns UI requests into network tasks and broadcasts each task's outcome to registered listeners.
 * Each public request method builds its parameters through RequestUtils and wraps them in an
 * anonymous task subclass whose onSucceed and onFailed both call updateResult with the same
 * integer code. It then starts the task asynchronously through executeTask, which first hands it
 * to the shared RequestManager so it can later be stopped or found by class. updateResult
 * intercepts token expiry and passes everything else to every DataUpdateListener in the shared set
 * while holding that set's lock. Failures arrive as RemoteErrorData wrapping the exception, so a
 * listener tells outcomes apart by the code, the successed flag and the runtime type of the data.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.AdvertisementResult;
import com.ralsarex.mobile72.gsnew.data.AppDetailResult;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ContactResult;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.data.DynamicResult;
import com.ralsarex.mobile72.gsnew.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.data.GetMyAppResult;
import com.ralsarex.mobile72.gsnew.data.HotAppResult;
import com.ralsarex.mobile72.gsnew.data.IntroductionResult;
import com.ralsarex.mobile72.gsnew.data.LinkmanResult;
import com.ralsarex.mobile72.gsnew.data.ListAlbumResult;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult_sq;
import com.ralsarex.mobile72.gsnew.data.ListDiscussResult;
import com.ralsarex.mobile72.gsnew.data.ListDynamicCommentResult;
import com.ralsarex.mobile72.gsnew.data.ListDynamicResult;
import com.ralsarex.mobile72.gsnew.data.ListGroupResult;
import com.ralsarex.mobile72.gsnew.data.ListImageResult;
import com.ralsarex.mobile72.gsnew.data.ListLogResult;
import com.ralsarex.mobile72.gsnew.data.ListNoticeResult;
import com.ralsarex.mobile72.gsnew.data.ListSchoolNewResult;
import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.data.ListSmsResult;
import com.ralsarex.mobile72.gsnew.data.ListStudentRecordResult;
import com.ralsarex.mobile72.gsnew.data.ListTeacherClass;
import com.ralsarex.mobile72.gsnew.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.gsnew.data.ListVideoResult;
import com.ralsarex.mobile72.gsnew.data.LoginResult;
import com.ralsarex.mobile72.gsnew.data.MsgStatusListResult;
import com.ralsarex.mobile72.gsnew.data.NetDiskListResult;
import com.ralsarex.mobile72.gsnew.data.OneNoticeResult;
import com.ralsarex.mobile72.gsnew.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.gsnew.data.QRcodeResult;
import com.ralsarex.mobile72.gsnew.data.ReceiveBoxResult;
import com.ralsarex.mobile72.gsnew.data.RecordTeacherResult;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.data.SchoolNews;
import com.ralsarex.mobile72.gsnew.data.SchoolTableResult;
import com.ralsarex.mobile72.gsnew.data.SendBoxResult;
import com.ralsarex.mobile72.gsnew.data.SigninParentResult;
import com.ralsarex.mobile72.gsnew.data.SimpleResult;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.data.SmsCount;
import com.ralsarex.mobile72.gsnew.data.TempInfo;
import com.ralsarex.mobile72.gsnew.data.TemplateResult;
import com.ralsarex.mobile72.gsnew.data.UploadDynamicAttachmentResult;
import com.ralsarex.mobile72.gsnew.data.VersionInfo;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.data.shequ.DiskRet;
import com.ralsarex.mobile72.gsnew.data.shequ.Resource;
import com.ralsarex.mobile72.gsnew.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.gsnew.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.gsnew.exceptions.TokenExpiresException;
import com.ralsarex.mobile72.gsnew.task.clazzwork.BaseClazzWorkRequestTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.GetGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.AddAlbumTask;
import com.ralsarex.mobile72.gsnew.task.network.AddDiscussCommentTask;
import com.ralsarex.mobile72.gsnew.task.network.AddDynamicFavTask;
import com.ralsarex.mobile72.gsnew.task.network.AddDynamicTask;
import com.ralsarex.mobile72.gsnew.task.network.AddImageCommentTask;
import com.ralsarex.mobile72.gsnew.task.network.AddMyAppTask;
import com.ralsarex.mobile72.gsnew.task.network.AddTempToPrivateTask;
import com.ralsarex.mobile72.gsnew.task.network.CancelFavoriteSmsTask;
import com.ralsarex.mobile72.gsnew.task.network.CheckUpdateTask;
import com.ralsarex.mobile72.gsnew.task.network.DelMyAppTask;
import com.ralsarex.mobile72.gsnew.task.network.DeleteDynamicFavTask;
import com.ralsarex.mobile72.gsnew.task.network.DeleteTempFromPrivateTask;
import com.ralsarex.mobile72.gsnew.task.network.DissolveGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.DynamicListTask;
import com.ralsarex.mobile72.gsnew.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.gsnew.task.network.FavoriteSmsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetAddressBookTask;
import com.ralsarex.mobile72.gsnew.task.network.GetAlbumImagesTask;
import com.ralsarex.mobile72.gsnew.task.network.GetAlbumsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetContactListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetContactTask;
import com.ralsarex.mobile72.gsnew.task.network.GetCreateGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.GetDiscussCommentsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetDiscussDetailTask;
import com.ralsarex.mobile72.gsnew.task.network.GetDiscussListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetDynamicCommentTask;
import com.ralsarex.mobile72.gsnew.task.network.GetDynamicListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetEduProTask;
import com.ralsarex.mobile72.gsnew.task.network.GetGroupsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetHomeAdvertisementTask;
import com.ralsarex.mobile72.gsnew.task.network.GetHotAppTask;
import com.ralsarex.mobile72.gsnew.task.network.GetImageCommentsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetIntroductionListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetLinkmanTask;
import com.ralsarex.mobile72.gsnew.task.network.GetLogsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetMsgStatusTask;
import com.ralsarex.mobile72.gsnew.task.network.GetMyAppTask;
import com.ralsarex.mobile72.gsnew.task.network.GetNetDiskListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetNoticeListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetOneNoticeTask;
import com.ralsarex.mobile72.gsnew.task.network.GetOtherShareFilesTask;
import com.ralsarex.mobile72.gsnew.task.network.GetP2pDialGroupsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetQueryFamiliarityNumberTask;
import com.ralsarex.mobile72.gsnew.task.network.GetReceiveBoxTask;
import com.ralsarex.mobile72.gsnew.task.network.GetRecordTeacherTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSMSCountTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSchoolNewsDetailTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSchoolNewsListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSchoolTimeTableTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSendBoxTask;
import com.ralsarex.mobile72.gsnew.task.network.GetSmsTask;
import com.ralsarex.mobile72.gsnew.task.network.GetStudentRecordTask;
import com.ralsarex.mobile72.gsnew.task.network.GetTeacherClassTask;
import com.ralsarex.mobile72.gsnew.task.network.GetTempPrivateTask;
import com.ralsarex.mobile72.gsnew.task.network.GetTempPublicTask;
import com.ralsarex.mobile72.gsnew.task.network.GetTemplateListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetVCodeTask;
import com.ralsarex.mobile72.gsnew.task.network.GetVideoListTask;
import com.ralsarex.mobile72.gsnew.task.network.GetXXTContactTask;
import com.ralsarex.mobile72.gsnew.task.network.LikeDynamicTask;
import com.ralsarex.mobile72.gsnew.task.network.LoginTask;
import com.ralsarex.mobile72.gsnew.task.network.ModifyNickNameTask;
import com.ralsarex.mobile72.gsnew.task.network.QRcodeTask;
import com.ralsarex.mobile72.gsnew.task.network.QuitGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.gsnew.task.network.SendDynamicCommentTask;
import com.ralsarex.mobile72.gsnew.task.network.SendDynamicTask;
import com.ralsarex.mobile72.gsnew.task.network.SendLogTask;
import com.ralsarex.mobile72.gsnew.task.network.SendMsgAttTask;
import com.ralsarex.mobile72.gsnew.task.network.SendSmsTask;
import com.ralsarex.mobile72.gsnew.task.network.SigninParentListTask;
import com.ralsarex.mobile72.gsnew.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.gsnew.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.gsnew.task.network.UploadAvatarTask;
import com.ralsarex.mobile72.gsnew.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.gsnew.task.network.UploadDynamicAttachmentTask;
import com.ralsarex.mobile72.gsnew.task.network.UploadPersonalCenterBgTask;
import com.ralsarex.mobile72.gsnew.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.gsnew.task.shequ.GetNetworkDiskListTask;
import com.ralsarex.mobile72.gsnew.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.gsnew.task.shequ.GetResourcesListTask;
import com.ralsarex.mobile72.gsnew.task.shequ.ShuoShuoAddCommentTask;
import com.ralsarex.mobile72.gsnew.task.shequ.ShuoShuoAddTask;
import com.ralsarex.mobile72.gsnew.task.shequ.ShuoShuoCommentsTask;
import com.ralsarex.mobile72.gsnew.task.shequ.ShuoShuoGetListTask;
import com.ralsarex.mobile72.gsnew.utils.SmsCountUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据加载帮助类，该类中只提供接口实现，具体的网络请求参数封装在{@link RequestUtils}
 * 中
 */
public class TaskManager implements Consts.DATA_TYPE {

    /**
     * Set only by the constructor, so it holds the most recently built TaskManager and stays null
     * until one is built. Nothing here creates an instance on demand.
     */
    private static TaskManager sInstance = null;

    /**
     * The listener registry shared by updateResult, registerDataListener and
     * unregisterDataListener, each of which locks on this set itself. As a HashSet it keeps a
     * second registration of the same listener as one entry, so that listener is notified once per
     * event, and it notifies listeners in no fixed order.
     */
    private Set<DataUpdateListener> mListeners = new HashSet<DataUpdateListener>();
    /**
     * One RequestManager per TaskManager. Asynchronous tasks are handed to it before they start,
     * and stopTask, stopAll and the duplicate check in getP2pDialGroupsRequest all depend on that
     * record.
     */
    private RequestManager mManager;

    /**
     * Building a TaskManager also publishes it as the singleton and replaces any earlier instance.
     * After that, the earlier instance's listeners and managed tasks can no longer be reached
     * through getInstance.
     */
    public TaskManager() {
        mManager = new RequestManager();
        sInstance = this;
    }

    /**
     * Exposes the same RequestManager that executeTask registers asynchronous tasks with, so
     * outside code sees the same set of running requests.
     */
    public RequestManager getManager() {
        return mManager;
    }

    /**
     * Returns whatever the latest constructor call stored, or null if none has run yet. Callers
     * that may run before construction have to allow for null.
     */
    public static TaskManager getInstance() {
        return sInstance;
    }

    /**
     * 停止某一个请求
     * 
     * @param clss
     */
    public <T extends IManageableTask> void stopTask(Class<T> clss) {
        // Stopping is keyed by task class, so it cannot single out one of several requests of the
        // same type made through this class. Tasks run through the synchronous branch of
        // executeTask were never given to the manager and are out of its reach.
        mManager.stopTask(clss);
    }

    /**
     * 核心操作，更新结果数据
     */
    public void updateResult(int what, BaseData data, boolean successed) {
        // Token expiry is checked before any listener runs. A Result whose getResult is -10000
        // makes the top SchoolActivity handle the expiry, and the method returns at once. This
        // holds even when the Result came through onSucceed with successed true, so no listener
        // ever sees that response.
        if (data instanceof com.ralsarex.mobile72.gsnew.data.Result) {
            com.ralsarex.mobile72.gsnew.data.Result res = (com.ralsarex.mobile72.gsnew.data.Result) data;
            if (res.getResult() == -10000) {
                SchoolActivity activity = SchoolActivity
                        .getTopSchoolActivity();
                activity.onTokenExpires();
                return;
            }
        }
        // Second expiry path: a failure whose RemoteErrorData wraps a TokenExpiresException is
        // also turned into onTokenExpires on the top SchoolActivity and swallowed. Any other
        // exception inside RemoteErrorData, and any data that is neither kind, falls through to
        // the listeners unchanged.
        if(data instanceof RemoteErrorData){
        	RemoteErrorData error = (RemoteErrorData)data;
        	Exception e  = error.getException();
        	if(e instanceof TokenExpiresException){
        		SchoolActivity activity = SchoolActivity
                        .getTopSchoolActivity();
                activity.onTokenExpires();
        		return;
        	}
        }
        // Listeners run while the set's lock is held, so a registration from another thread waits
        // until the loop ends. Because Java monitors are reentrant, a listener that registers or
        // unregisters from inside onUpdate would change the HashSet during iteration, which its
        // iterator rejects with ConcurrentModificationException. Listeners must therefore not
        // change the registry from within onUpdate.
        synchronized (mListeners) {
            for (DataUpdateListener listener : mListeners) {
                listener.onUpdate(what, data, successed);
            }
        }
    }

    /**
     * Registering an already present listener changes nothing. A registered listener receives
     * every code this class raises and must filter by what itself.
     */
    public void registerDataListener(DataUpdateListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added is harmless. Requests already started keep calling
     * updateResult afterwards, so unregistering stops delivery to this listener but does not stop
     * any request.
     */
    public void unregisterDataListener(DataUpdateListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Stops whatever the shared RequestManager holds. That covers only tasks started with async
     * true, because the synchronous branch of executeTask never registers its task.
     */
    public void stopAll() {
        mManager.stopAll();
    }

    /**
     * 请求一个网络请求过程
     * 
     * @param async
     * @param task
     * @return
     */
    private <T> boolean executeTask(boolean async,
            AbstractAsyncRequestTask<T> task) {
        // The return value means different things in each branch. In the synchronous branch it is
        // the task's own success after syncExecute has finished on the calling thread. In the
        // asynchronous branch it is always true and only says the task was started. Every call in
        // this class passes true and ignores the return value.
        boolean succeed;
        if (!async) {
            // The synchronous path never touches mManager, so a task run this way cannot be
            // stopped through stopTask or stopAll, nor found by contains.
            task.syncExecute();
            succeed = task.isSucceed();
        } else {
            // The task is registered before execute is called, so it is already visible to
            // stopTask, stopAll and contains by the time it starts.
            mManager.manageTask(task);
            task.execute();
            succeed = true;
        }
        return succeed;
    }

    /**
     * 请求一个网络请求过程
     * 
     * @param async
     * @param task
     * @return
     */
    private <T> boolean executeTask(boolean async,
            BaseClazzWorkRequestTask<T> task) {
        // Same contract as the other executeTask, for tasks that derive from
        // BaseClazzWorkRequestTask. Java picks the overload from the task's static type, so a
        // change to one body that is not made to the other makes the two task families behave
        // differently.
        boolean succeed;
        if (!async) {
            task.syncExecute();
            succeed = task.isSucceed();
        } else {
            mManager.manageTask(task);
            task.execute();
            succeed = true;
        }
        return succeed;
    }

    public void login(String username, String password, long classId,
            String phoneModel, String phoneOs, String imei, String key) {
        // All seven arguments go to createLoginParams in the order received. Success and failure
        // both use code 1, so a listener separates them with the successed flag or by checking for
        // RemoteErrorData.
        executeTask(true, new LoginTask(RequestUtils.createLoginParams(
                username, password, classId, phoneModel, phoneOs, imei, key)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(1, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(LoginResult result) {
                updateResult(1, result, true);
            }
        });
    }

    /**
     * 登陆班级作业
     */
    public void loginIClass(String userId) {
        // The name is fully qualified because the imported LoginTask is the network one. This is
        // the clazzwork task: it is built from userId alone and reports under 401 with the
        // clazzwork LoginResult type.
        executeTask(true, new com.ralsarex.mobile72.gsnew.task.clazzwork.LoginTask(
                RequestUtils.createLoginClazzWorkParams(userId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(401, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(
                    com.ralsarex.mobile72.gsnew.data.clazzwork.LoginResult result) {
                updateResult(401, result, true);
            }
        });
    }

    /**
     * 联系人
     */
    public void getGroupList(String userId, String type,
            String groupId) {
        // The clazzwork GetGroupTask answers with a CommonRet of ClazzWorkContactGroup lists under
        // 402. getGroups builds identical parameters with the same builder but uses a different
        // task, result type and code.
        executeTask(true, new GetGroupTask(RequestUtils.createGetGroupParams(
                userId, type, groupId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(402, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(
                    CommonRet<List<ClazzWorkContactGroup>> result) {
                updateResult(402, result, true);
            }
        });
    }

    /**
     * 加载教师班级列表
     */
    public void getTeacherClass() {
        // Takes no caller input, since createGetTeacherClassParams supplies everything. Code 2
        // carries a ListTeacherClass on success.
        executeTask(true, new GetTeacherClassTask(
                RequestUtils.createGetTeacherClassParams()) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(2, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListTeacherClass result) {
                updateResult(2, result, true);
            }
        });
    }

    /**
     * 读取家校收件箱中信息
     */
    public void getHSInbox(int smsType, String month) {
        // First page of this inbox. 0L stands where getHSInboxMore passes msgId, and the empty
        // string stands where queryHSInbox passes queryKey. The constant 8 is the same in all
        // three calls. Code 4.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createParams(smsType, month, 8, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(4, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(4, result, true);
            }
        });
    }

    /**
     * 读取家校发件箱中信息
     */
    public void getHSOutbox(int smsType, String month) {
        // Outbox counterpart of getHSInbox with the same argument pattern. The box comes from
        // SmsBoxType.OUTBOX while the builder stays createParams, and the result is reported under
        // 5.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createParams(smsType, month, 8, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(5, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(5, result, true);
            }
        });
    }

    /**
     * 读取校讯网通收件箱中信息
     */
    public void getJSInbox(String month) {
        // Unlike the HS methods this takes no smsType and no constant 8, and uses
        // createJSInboxParams. The 0L and empty string are in the slots where the More and query
        // variants put msgId and queryKey. Code 6.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(month, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(6, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(6, result, true);
            }
        });
    }

    /**
     * 读取校讯网通发件箱中信息
     */
    public void getJSOutbox(String month) {
        // Same shape as getJSInbox but with the OUTBOX box type and createJSOutboxParams. Code 7.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(month, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(7, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(7, result, true);
            }
        });
    }

    /**
     * 读取平安收件箱中信息
     */
    public void getPAInbox(String month) {
        // Code 15 falls outside the run 4 to 9 used by the other first-page box reads, so
        // listeners must match each code exactly rather than test a range.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(month, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(15, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(15, result, true);
            }
        });
    }

    /**
     * 读取家校收藏箱中信息
     */
    public void getHSFavbox(String month) {
        // Favourite box read through createHSFavboxParams, with no smsType. Code 8. Its More and
        // query variants report under 20 and 27.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(month, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(8, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(8, result, true);
            }
        });
    }

    /**
     * 读取校讯通收藏箱中信息
     */
    public void getJSFavbox(String month) {
        // Favourite box read through createJSFavboxParams. Code 9, paired with getJSFavboxMore at
        // 22 and queryJSFavbox at 28.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(month, 0L, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(9, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(9, result, true);
            }
        });
    }

    /**
     * 读取更多家校收件箱中信息
     * 
     * @see #getHSInbox(int, String)
     */
    public void getHSInboxMore(int smsType, String month, long msgId) {
        // Identical to getHSInbox except that the caller's msgId replaces 0L and the code is 16
        // instead of 4. smsType and month should match the earlier page so the request stays
        // within the same listing.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createParams(smsType, month, 8, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(16, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(16, result, true);
            }
        });
    }

    public void getDynamics(long msgId) {
        // Requests the dynamic list from msgId with the constant 8 and reports under 202.
        // getMoreDynamics builds exactly the same request but reports under 208, so which of the
        // two codes arrives depends only on the method called.
        executeTask(true, new GetDynamicListTask(
                RequestUtils.createGetDynamicListParams(msgId, 8)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(202, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListDynamicResult result) {
                updateResult(202, result, true);
            }
        });
    }

    public void getDynamics(long msgId, final String msg) {
        // Same request and same code 202 as the one-argument overload. The only addition is that
        // msg travels with the result.
        executeTask(true, new GetDynamicListTask(
                RequestUtils.createGetDynamicListParams(msgId, 8)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(202, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListDynamicResult result) {
                // The caller's msg is set on the result before listeners see it, so listeners on
                // 202 get it together with the list. A null result is forwarded without it instead
                // of failing here.
                if (result != null) {
                    result.setMsg(msg);
                }
                updateResult(202, result, true);
            }
        });
    }

    public void getMoreDynamics(long msgId) {
        // Same parameters as getDynamics, but both outcomes report under 208 so listeners can
        // append instead of replace.
        executeTask(true, new GetDynamicListTask(
                RequestUtils.createGetDynamicListParams(msgId, 8)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(208,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDynamicResult result) {
                updateResult(208, result, true);
            }
        });
    }

    public void getNotices() {
        // Sends an empty Bundle, so the request carries no caller parameters at all. Code 206 with
        // a ListNoticeResult.
        executeTask(true, new GetNoticeListTask(new Bundle()) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(206, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListNoticeResult result) {
                updateResult(206, result, true);
            }

        });
    }

    public void getDynamicComments(long msgId, long dynamicId) {
        // Comments for dynamicId starting at msgId, with the constant 8. Code 203.
        // getMoreDynamicComments sends the identical request under 209.
        executeTask(true, new GetDynamicCommentTask(
                RequestUtils.createGetDynamicCommentListParams(msgId,
                        dynamicId, 8)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(203,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDynamicCommentResult result) {
                updateResult(203, result, true);
            }
        });
    }

    public void getMoreDynamicComments(long msgId, long dynamicId) {
        // Identical to getDynamicComments apart from code 209. Paging is carried entirely by the
        // msgId the caller passes.
        executeTask(true, new GetDynamicCommentTask(
                RequestUtils.createGetDynamicCommentListParams(msgId, dynamicId, 8)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(209,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDynamicCommentResult result) {
                updateResult(209, result,
                        true);
            }
        });
    }

    public void sendDynamic(String content, String audioAttachmentId,
            String imageAttachmentId, String videoAttachmentId) {
        // The three attachment ids pass through as given, so they must already have been uploaded,
        // for example via sendDynamicAttachment. Code 201 covers both outcomes.
        executeTask(true, new SendDynamicTask(RequestUtils
                .createSendDynamicParams(content, audioAttachmentId,
                        imageAttachmentId, videoAttachmentId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(201, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(201, result, true);
            }
        });
    }

    public void sendDynamicComment(String content, long dynamicId) {
        // Content and dynamicId go straight to the builder. Code 205.
        executeTask(true, new SendDynamicCommentTask(RequestUtils
                .createSendDynamicCommentParams(content, dynamicId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(205,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(205, result, true);
            }
        });
    }

    public void sendDynamicAttachment(String path, String attachmentType,
            String length) {
        // 附件类型"0"与其他类型使用不同的结果类型
        final int datatype = "0".equals(attachmentType) ? 204
                : 207;
        // Example: attachmentType "0" reports as 204, while "1" or null reports as 207, because
        // equals is called on the literal and tolerates null. Both callbacks capture the same
        // datatype, so success and failure of one upload share a code.
        executeTask(true, new UploadDynamicAttachmentTask(RequestUtils
                .createUploadDynamicAttachmentParams(path, attachmentType,
                        length)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(UploadDynamicAttachmentResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    public void uploadPersonalCenterBg(String path) {
        // Only the local path is passed, and the builder turns it into upload parameters. Code
        // 211.
        executeTask(true, new UploadPersonalCenterBgTask(RequestUtils
                .createUploadPersonalCenterBgParams(path)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(211, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(211, result, true);
            }
        });
    }

    /**
     * 读取更多家校发件箱中信息
     */
    public void getHSOutboxMore(int smsType, String month, long msgId) {
        // Outbox page after msgId. It differs from getHSOutbox only in msgId and in code 17.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createParams(smsType, month, 8, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(17, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(17, result, true);
            }
        });
    }

    /**
     * 读取校讯通收件箱更多信息
     */
    public void getJSInboxMore(String month, long msgId) {
        // Continues the JS inbox after msgId with no query. Code 18.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(month, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(18, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(18, result, true);
            }
        });
    }

    /**
     * 读取校讯通发件箱更多信息
     * 
     */
    public void getJSOutboxMore(String month, long msgId) {
        // Continues the JS outbox after msgId. Code 19.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(month, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(19, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(19, result, true);
            }
        });
    }

    /**
     * 读取平安收件箱更多信息
     * 
     */
    public void getPAInboxMore(String month, long msgId) {
        // Code 21, whereas the HS favourite continuation uses 20. The More codes do not follow the
        // order of their first-page counterparts.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(month, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(21, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(21, result, true);
            }
        });
    }

    /**
     * 读取家校收藏箱更多信息
     * 
     */
    public void getHSFavboxMore(String month, long msgId) {
        // Continues the HS favourite box after msgId. Code 20.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(month, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(20, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(20, result, true);
            }
        });
    }

    /**
     * 读取校讯通收藏箱更多信息
     * 
     */
    public void getJSFavboxMore(String month, long msgId) {
        // Continues the JS favourite box after msgId. Code 22.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(month, msgId, "")) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(22, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(22, result, true);
            }
        });
    }

    /**
     * 查询家校收件箱中信息
     */
    public void queryHSInbox(int smsType, String month, String queryKey) {
        // A search always starts from 0L as getHSInbox does, but puts queryKey where the plain
        // read puts the empty string. Code 23.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils
                .createParams(smsType, month, 8, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(23, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(23, result, true);
            }
        });
    }

    /**
     * 查询家校发件箱中信息
     */
    public void queryHSOutbox(int smsType, String month, String queryKey) {
        // Outbox search with queryKey and start 0L. Code 24.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils
                .createParams(smsType, month, 8, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(24, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(24, result, true);
            }
        });
    }

    /**
     * 查询校讯通收件箱中信息
     */
    public void queryJSInbox(String month, String queryKey) {
        // JS inbox search through createJSInboxParams. Code 25.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createJSInboxParams(month, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(25, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(25, result, true);
            }
        });
    }

    /**
     * 查询校讯通发件箱中信息
     */
    public void queryJSOutbox(String month, String queryKey) {
        // JS outbox search. Code 26.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX,
                RequestUtils.createJSOutboxParams(month, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(26, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(26, result, true);
            }
        });
    }

    /**
     * 查询平安收件箱中信息
     */
    public void queryPAInbox(String month, String queryKey) {
        // Code 29. The HS and JS favourite searches take 27 and 28, so the query codes are not in
        // the order of the read codes.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX,
                RequestUtils.createPingAnInboxParams(month, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(29, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(29, result, true);
            }
        });
    }

    /**
     * 查询家校收藏箱中信息
     */
    public void queryHSFavbox(String month, String queryKey) {
        // HS favourite search. Code 27.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createHSFavboxParams(month, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(27, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(27, result, true);
            }
        });
    }

    /**
     * 查询校讯通收藏箱中信息
     */
    public void queryJSFavbox(String month, String queryKey) {
        // JS favourite search. Code 28.
        executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX,
                RequestUtils.createJSFavboxParams(month, 0L, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(28, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsResult result) {
                updateResult(28, result, true);
            }
        });
    }

    /**
     * 发送短信接口
     * 
     * @param smsType
     *            短信类型
     * @param senderId
     *            发送者ID
     * @param sendMode
     *            发送方式
     * @param receiverIds
     *            接收者ID
     * @param receivedClassIds
     *            班级ID
     * @param replyedSmsId
     *            回复的短信ID
     * @param sendTime
     *            发送时间
     * @param content
     *            短信内容
     */
    public void sendSms(int smsType, long senderId, int sendMode,
            String receiverIds, String receivedClassIds, long replyedSmsId,
            String sendTime, String content) {
        // Each setter returns the builder, so the chain fills all eight fields before build is
        // called. The builder is local to this call, so two concurrent sends do not share state.
        RequestUtils.SendSmsBuilder builder = new RequestUtils.SendSmsBuilder();
        builder.setSmsType(smsType).setSenderId(senderId).setSendMode(sendMode)
                .setReceiverIds(receiverIds)
                .setReceivedClassIds(receivedClassIds)
                .setReplyedSmsId(replyedSmsId).setSendTime(sendTime)
                .setContent(content);

        // Code 10 for both outcomes, shared with the Bundle overload, so listeners on 10 cannot
        // tell which overload made the request.
        executeTask(true, new SendSmsTask(builder.build()) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(10, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(10, result, true);
            }
        });
    }

    public void sendSms(Bundle params) {
        // Takes a ready-made Bundle and skips SendSmsBuilder entirely, so the caller must supply
        // every field the task needs. Reports under the same 10 as the typed overload.
        executeTask(true, new SendSmsTask(params) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(10, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(10, result, true);
            }
        });
    }

    public void modifyNickname(String nickname) {
        // Only the nickname is sent. Code 210.
        executeTask(true, new ModifyNickNameTask(
                RequestUtils.createModifyNicknameParams(nickname)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(210, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(210, result, true);
            }
        });
    }

    public void likeDynamic(long dynamicId) {
        // dynamicId is converted to a String for the builder. likeDynamicTask sends the same kind
        // of request from a String id but reports under 414 instead of 212.
        executeTask(true, new LikeDynamicTask(RequestUtils
                .createLikeDynamicParams(String.valueOf(dynamicId))) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(212, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(212, result, true);
            }
        });
    }

    public void getSmsContact(int type, int groupType, long groupId) {
        // Shares code 11 and createGetSmsContactParams with getAddressBook. Only the task class
        // differs, so listeners on 11 cannot tell the two apart by code or by the ListSmsContact
        // result type.
        executeTask(true, new GetContactTask(
                RequestUtils.createGetSmsContactParams(type, groupType, groupId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(11, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsContact result) {
                updateResult(11, result, true);
            }
        });
    }

    public void getAddressBook(int type, int groupType, long groupId) {
        // Same parameters and the same code 11 as getSmsContact, sent through GetAddressBookTask.
        executeTask(true, new GetAddressBookTask(
                RequestUtils.createGetSmsContactParams(type, groupType, groupId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(11, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListSmsContact result) {
                updateResult(11, result, true);
            }
        });
    }

    public void getVCode(String username) {
        // The username alone drives the request. Code 12, with a Result on success.
        executeTask(true, new GetVCodeTask(
                RequestUtils.createVCodeParams(username)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(12, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(12, data, true);
            }
        });
    }

    public void resetPassword(String username, int userType, String vcode,
            String newPassword) {
        // Four arguments go straight into createResetPwdParams, including the vcode obtained
        // through getVCode. Code 13.
        executeTask(true, new ResetPasswordTask(RequestUtils.createResetPwdParams(
                username, userType, vcode, newPassword)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(13, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(13, data, true);
            }
        });
    }

    public void updatePassword(String oldPwd, String newPwd) {
        // Old and new password go to createUpdatePwdParams. Code 14.
        executeTask(true, new UpdatePasswordTask(RequestUtils.createUpdatePwdParams(
                oldPwd, newPwd)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(14, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(14, data, true);
            }
        });
    }

    public void favoriteSms(Sms sms) {
        // The whole Sms object goes to createFavoriteSmsParams, which picks what it needs. Code
        // 30.
        executeTask(true, new FavoriteSmsTask(RequestUtils
                .createFavoriteSmsParams(sms)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(30, new RemoteErrorData(e),
                        false);

            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(30, data, true);
            }
        });
    }

    public void cancelFavoriteSms(long smsId) {
        // Only the sms id is needed to undo a favourite. Code 31.
        executeTask(true, new CancelFavoriteSmsTask(RequestUtils
                .createUnFavoriteSmsParams(smsId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(31,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(31, data, true);
            }
        });
    }

    /**
     * 获取班级圈讨论区列表
     * 
     * @param classId
     *            班级id
     */
    public void getDiscusses(long classId) {
        // The first page starts from 0L with the constant 25. getDiscussesMore puts minId in that
        // slot and reports 33 instead of 32.
        executeTask(true, new GetDiscussListTask(
                RequestUtils.createGetDiscussListParams(classId, 0L, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(32, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDiscussResult data) {
                updateResult(32, data, true);
            }
        });
    }

    /**
     * 获取班级圈讨论区更多列表
     * 
     * @param classId
     *            班级id
     * @param minId
     *            加载这个id之后的消息
     */
    public void getDiscussesMore(long classId, long minId) {
        // Continues from minId with the same constant 25. Code 33.
        executeTask(true, new GetDiscussListTask(
                RequestUtils.createGetDiscussListParams(classId, minId, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(33, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDiscussResult data) {
                updateResult(33, data, true);
            }
        });
    }

    /**
     * 获取班级圈讨论区列表
     * 
     * @param id
     *            班级id或用户id
     * @param type
     *            id的类型
     */
    public void getDiscusses(long id, int type) {
        // Passes type as an extra builder argument but reports under 32 like the classId-only
        // overload, so listeners receive both under the same code.
        executeTask(true, new GetDiscussListTask(
                RequestUtils.createGetDiscussListParams(id, 0L, 25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(32, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListDiscussResult data) {
                updateResult(32, data, true);
            }
        });
    }

    /**
     * 获取班级圈讨论区更多列表
     * 
     * @param Id
     *            班级id或用户id
     * @param minId
     *            加载这个id之后的消息
     * @param type
     *            id的类型
     */
    public void getDiscussesMore(long Id, long minId, int type) {
        // Typed counterpart of getDiscussesMore. Code 33 is shared with the untyped version.
        executeTask(true, new GetDiscussListTask(
                RequestUtils.createGetDiscussListParams(Id, minId, 25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(33,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListDiscussResult data) {
                updateResult(33, data, true);
            }
        });
    }

    public void getAlbumes(long Id, int type) {
        // First page of albums from 0L with the constant 25. Code 34. getAlbumesMore puts its int
        // minId in that slot and reports 35.
        executeTask(true, new GetAlbumsTask(RequestUtils.createGetAlbumsParams(
                Id, type, 0L, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(34, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListAlbumResult data) {
                updateResult(34, data, true);

            }
        });
    }

    public void getAlbumesMore(long Id, int type, int minId) {
        // Continues the album list from minId. Code 35.
        executeTask(true, new GetAlbumsTask(RequestUtils.createGetAlbumsParams(
                Id, type, minId, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(35,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListAlbumResult data) {
                updateResult(35, data, true);

            }
        });
    }

    public void getAlbumImages(long Id, int type, long albumId) {
        // Images of albumId from 0L. Code 36, with more pages under 37 from getAlbumImagesMore.
        executeTask(true, new GetAlbumImagesTask(RequestUtils
                .createGetAlbumImagesParams(Id, type, albumId, 0L, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(36,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListImageResult data) {
                updateResult(36, data, true);

            }
        });
    }

    public void getAlbumImagesMore(long Id, int type, long albumId,
            long minId) {
        // Same builder with minId in place of 0L. Code 37.
        executeTask(true, new GetAlbumImagesTask(RequestUtils
                .createGetAlbumImagesParams(Id, type, albumId, minId, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(37,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListImageResult data) {
                updateResult(37, data, true);
            }
        });
    }

    /**
     * 获取图片评论
     */
    public void getImageComments(long id, long albumId, int type) {
        // Builder order is id, albumId, start, 25, type, with start 0L for the first page. Code
        // 38.
        executeTask(true, new GetImageCommentsTask(RequestUtils
                .createGetImageCommentsParams(id, albumId, 0L, 25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(38,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(38, data, true);
            }
        });
    }

    public void getImageCommentsMore(long id, long albumId,
            long minId, int type) {
        // Same order with minId as start. Code 39.
        executeTask(true, new GetImageCommentsTask(RequestUtils
                .createGetImageCommentsParams(id, albumId, minId,
                        25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(39,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(39, data, true);
            }
        });
    }

    public void addImageComment(long imageId, String content, String username,
            int type, String userid) {
        // All five arguments go to createAddImageCommentParams unchanged. Code 40.
        executeTask(
                true,
                new AddImageCommentTask(RequestUtils.createAddImageCommentParams(
                        imageId, content, username, type, userid)) {
                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(40,
                                new RemoteErrorData(e), false);
                    }

                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                        updateResult(40, data, true);
                    }
                });
    }

    public void getDiscussComments(long id, int type) {
        // Typed comment list from 0L with 25. Code 42, shared with the untyped overload.
        executeTask(true, new GetDiscussCommentsTask(RequestUtils
                .createGetDiscussComments(id, 0L, 25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(42,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(42, data, true);
            }
        });
    }

    public void getDiscussCommentsMore(long id, long minId, int type) {
        // Typed continuation from minId. Code 43, shared with the untyped overload.
        executeTask(true, new GetDiscussCommentsTask(RequestUtils
                .createGetDiscussComments(id, minId, 25, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(43,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(43, data, true);
            }
        });
    }

    public void addDiscussComment(long discussId, String content,
            String username, long classId, int forwardFlag, String userid,int type) {
        // The seven-argument form adds userid and type. Both addDiscussComment overloads report
        // 44, so listeners cannot tell which one was used.
        executeTask(true, new AddDiscussCommentTask(RequestUtils
                .createAddDiscussComment(discussId, content, username, classId,
                        forwardFlag, userid, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(44,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(44, data, true);
            }
        });
    }

    public void writeDiscuss(String content, long classId, String picPath,
            long forwardId, String username, int type, String userid) {
        // The typed writeDiscuss passes type and userid on top of the untyped form's arguments.
        // Both forms report 45.
        executeTask(true, new WriteDiscussTask(RequestUtils.createWriteDiscussParams(
                content, classId, picPath, forwardId, username, type, userid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(45, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(45, data, true);
            }
        });
    }

    public void getDiscussDetail(long id, int type) {
        // Typed detail request. Both getDiscussDetail overloads deliver a Discuss under 41.
        executeTask(true, new GetDiscussDetailTask(
                RequestUtils.createGetDiscussDetailParams(id, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(41,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(Discuss data) {
                updateResult(41, data, true);
            }
        });
    }

    public void getDiscussDetail(long id) {
        // The untyped detail request uses the single-argument builder but the same code 41.
        executeTask(true, new GetDiscussDetailTask(
                RequestUtils.createGetDiscussDetailParams(id)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(41,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(Discuss data) {
                updateResult(41, data, true);
            }
        });
    }

    public void getDiscussComments(long id) {
        // Untyped first page of comments from 0L. Code 42.
        executeTask(true, new GetDiscussCommentsTask(
                RequestUtils.createGetDiscussComments(id, 0L, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(42,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(42, data, true);
            }
        });
    }

    public void getDiscussCommentsMore(long id, long minId) {
        // Untyped continuation from minId. Code 43.
        executeTask(true, new GetDiscussCommentsTask(
                RequestUtils.createGetDiscussComments(id, minId, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(43,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult data) {
                updateResult(43, data, true);
            }
        });
    }

    public void addDiscussComment(long discussId, String content,
            String username, long classId, int forwardFlag) {
        // The five-argument form has no userid and no type. Code 44.
        executeTask(true, new AddDiscussCommentTask(RequestUtils
                .createAddDiscussComment(discussId, content, username, classId,
                        forwardFlag)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(44,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(44, data, true);
            }
        });
    }

    public void writeDiscuss(String content, long classId, String picPath,
            long forwardId, String username) {
        // The untyped post uses a five-argument builder. Code 45.
        executeTask(true, new WriteDiscussTask(RequestUtils.createWriteDiscussParams(
                content, classId, picPath, forwardId, username)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(45, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(45, data, true);
            }
        });
    }

    public void uploadDiscussImage(String imagePath, long classId) {
        // Uploads one image for the class discussion. Code 46.
        executeTask(true, new UploadDiscussImageTask(
                RequestUtils.createUploadDiscussImageParams(imagePath, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(46,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(46, data, true);
            }
        });
    }

    public void getSchoolNewsList(long userId, long classId) {
        // School news for the user and class from 0L with the constant 25. Code 48, with
        // continuation under 49.
        executeTask(true, new GetSchoolNewsListTask(
                RequestUtils.createGetSchoolNewsParams(userId, classId, 0L, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(48,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSchoolNewResult data) {
                updateResult(48, data, true);

            }
        });
    }

    public void getSchoolNewsListMore(long userId, long classId, long minNewsId) {
        // minNewsId replaces 0L. Code 49.
        executeTask(true, new GetSchoolNewsListTask(
                RequestUtils.createGetSchoolNewsParams(userId, classId,
                        minNewsId, 25)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(49,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListSchoolNewResult data) {
                updateResult(49, data, true);

            }
        });
    }

    public void getSchoolNewsDetail(long userId, long newsId) {
        // A single news item as SchoolNews. Code 50.
        executeTask(true, new GetSchoolNewsDetailTask(
                RequestUtils.createGetSchoolNewsDetailParams(userId, newsId)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(50,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SchoolNews data) {
                updateResult(50, data, true);

            }
        });
    }

    public void createAlbum(String albumName, long classId, String username) {
        // Album name, class and username go to createAddAlbumParams. Code 51.
        executeTask(true, new AddAlbumTask(RequestUtils.createAddAlbumParams(
                albumName, classId, username)) {

            @Override
            protected void onFailed(Exception e) {
                updateResult(51, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(51, data, true);
            }
        });
    }

    public void getVideo() {
        // The task is built with its no-argument constructor, so no caller parameters are sent.
        // Code 52.
        executeTask(true, new GetVideoListTask() {

            @Override
            protected void onFailed(Exception e) {
                updateResult(52, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(ListVideoResult data) {
                updateResult(52, data, true);
            }
        });
    }

    public void getNetDiskList(final int folderId, long fileId) {
    	// 结果类型随目录id变化
    	final int type = folderId + 5500;
        // The code depends on folderId. For example, folderId 3 gives 5503 and -1 gives 5499,
        // while folderId 1 and 2 give 5501 and 5502, the same codes getNetDiskListXXT and
        // getOtherNetDiskListXXT use. A listener then has to tell them apart by the data's type.
        // Both ids are sent as strings.
        executeTask(true, new GetNetworkDiskListTask(true,AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetNetDiskListParams(
                        String.valueOf(folderId), String.valueOf(fileId))) {

            @Override
            protected void onFailed(java.lang.Exception e) {
                updateResult(type, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.shequ.CommonRet<List<DiskRet>> data) {
                updateResult(type, data, true);
            };
        });
    }

    public void getNetDiskListXXT(String start_id,int userType){
        // start_id and userType go to the XXT builder. Both outcomes use the fixed 5501, which
        // getNetDiskList also produces when folderId is 1.
        executeTask(true,new GetNetDiskListTask(RequestUtils.createGetNetDiskListXXTParams(start_id,userType)){

			@Override
			protected void onSucceed(NetDiskListResult result) {
				updateResult(5501, result, true);
			}

			@Override
			protected void onFailed(Exception e) {
                updateResult(5501, new RemoteErrorData(e),
                        false);
			}});
    }
    
    public void getOtherNetDiskListXXT(long user_id,int userType,int start_id,int all){
    	// Four arguments, including the all flag, go to createOthersNetDiskListXXTParams. Code
    	// 5502.
    	executeTask(true,new GetOtherShareFilesTask(RequestUtils.createOthersNetDiskListXXTParams(user_id, userType, start_id, all)) {
    		
    		@Override
    		protected void onSucceed(NetDiskListResult result) {
    			updateResult(5502, result, true);
    		}
    		
    		@Override
    		protected void onFailed(Exception e) {
    			updateResult(5502, new RemoteErrorData(e),
    					false);
    		}
    	});
    }

    public void getResourcesList(int typeId, String subjectId, int tag,
            String keyword, String grade, String version, long last_id) {
        // Built with true and RequestMethod.GET like the other shequ tasks here. The builder gets
        // the constant 25 between keyword and grade. Code 56, with a CommonRet of Resource lists.
        executeTask(true, new GetResourcesListTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetResourcesListParams(typeId, subjectId,
                        tag, keyword, 25, grade, version, last_id)) {
            @Override
            protected void onFailed(java.lang.Exception e) {
                updateResult(56,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.shequ.CommonRet<List<Resource>> data) {
                updateResult(56, data, true);
            };
        });
    }

    public void getResourcesInfo(int resId) {
        // A single resource by resId, with the same true and GET arguments. Code 57.
        executeTask(true, new GetResourcesInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET,
                RequestUtils.createGetResourcesInfoParams(resId)) {
            @Override
            protected void onFailed(java.lang.Exception e) {
                updateResult(57,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.shequ.CommonRet<ResourceInfo> data) {
                updateResult(57, data, true);
            };
        });
    }

    public void getSchoolTimeTable(long classId, String date) {
        // Timetable for classId on date. Code 53.
        executeTask(
                true,
                new GetSchoolTimeTableTask(RequestUtils
                        .createGetSchoolTimeTableParams(classId, date)) {
                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(53,
                                new RemoteErrorData(e), false);
                    }

                    @Override
                    protected void onSucceed(SchoolTableResult data) {
                        updateResult(53, data,
                                true);
                    }
                });
    }

    public void checkVersionInfo(String clientinfo) {
        // The clientinfo string is the only input. Code 54, with a VersionInfo on success.
        executeTask(true, new CheckUpdateTask(RequestUtils
                .createCheckUpdateParams(clientinfo)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(54, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(VersionInfo data) {
                updateResult(54, data, true);
            }
        });
    }

    /**
     * 获得个人临时空间列表
     */
    public void getPrivateTempList(String userId, int pageSize, int pages) {
        // The private and public lists share code 76 and the same CommonRet of TempInfo lists, so
        // a listener cannot tell from the notification which one it asked for.
        executeTask(true,
                new GetTempPrivateTask(RequestUtils.getPrivateTemp(userId,
                        pageSize, pages)) {
                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.shequ.CommonRet<List<TempInfo>> result) {
                        updateResult(76, result, true);
                    }

                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(76,
                                new RemoteErrorData(e), false);
                    }
                });
    }

    /**
     * 获得公共临时空间列表
     */
    public void getPublicTempList(int pageSize, int pages) {
        // Takes no user id, only pageSize and pages. It also reports under 76.
        executeTask(true,
                new GetTempPublicTask(RequestUtils.getPublicTemp(pageSize, pages)) {
                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.shequ.CommonRet<List<TempInfo>> result) {
                        updateResult(76, result, true);
                    }

                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(76,
                                new RemoteErrorData(e), false);
                    }
                });
    }

    /**
     * 向私人空间添加临时文件
     */
    public void addTempToPrivate(String userId, String tempId) {
        // Argument order userId then tempId matches the builder's. Code 74.
        executeTask(true,
                new AddTempToPrivateTask(RequestUtils.addPrivateTemp(userId,
                        tempId)) {
                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                        updateResult(74, result, true);
                    }

                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(74,
                                new RemoteErrorData(e), false);
                    }
                });
    }

    /**
     * 从私人空间删除文件
     */
    public void deleteTempFromPrivate(String userId, String tempId) {
        // Same argument order as addTempToPrivate. Code 75.
        executeTask(true,
                new DeleteTempFromPrivateTask(RequestUtils.deletePrivateTemp(
                        userId, tempId)) {
                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                        updateResult(75, result,
                                true);
                    }

                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(75,
                                new RemoteErrorData(e), false);
                    }
                });
    }

    public void getsmsCount(int usertype, final SmsCountUtils util,
            final String accountname, final String month) {
        // The request carries only usertype and an empty Bundle. accountname and month never reach
        // the network and are used only when the count is stored through util.
        executeTask(true, new GetSMSCountTask(usertype, new Bundle()) {
            @Override
            protected void onSucceed(SmsCount result) {
                // util is updated before listeners are notified, so a listener on 60 that reads
                // from it already sees this count.
                util.setCountLasted(false, accountname, month, result);
                updateResult(60, result, true);
            }

            @Override
            protected void onFailed(Exception e) {
                updateResult(60, new RemoteErrorData(e),
                        false);
            }
        });
    }

    public void uploadAvatarImage(String path) {
        // Code 58, which notifyAvatarChanged also raises without a request.
        executeTask(true, new UploadAvatarTask(RequestUtils
                .createUploadAvatarParams(path)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(58, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(58, data, true);
            }
        });
    }

    public void uploadPhotoImage(String path, String albumId, String aid,
            String caption, String clazzid, String username) {
        // UploadPhotoTask is named in full from this package. Both uploadPhotoImage overloads
        // report under 59: this one passes clazzid, the other passes id and type.
        executeTask(true,
                new com.ralsarex.mobile72.gsnew.task.UploadPhotoTask(
                        RequestUtils.createUploadPhotoParams(path, albumId,
                                aid, caption, clazzid, username)) {
                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(59,
                                new RemoteErrorData(e), false);
                    }

                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                        updateResult(59, data, true);
                    }
                });
    }

    public void uploadPhotoImage(String path, String albumId, String aid,
            String caption, String id, String username, int type) {
        // Typed upload. It shares code 59 with the class-based overload above.
        executeTask(
                true,
                new com.ralsarex.mobile72.gsnew.task.UploadPhotoTask(
                        RequestUtils.createUploadPhotoParams(path, albumId,
                                aid, caption, id, username, type)) {
                    @Override
                    protected void onFailed(Exception e) {
                        updateResult(59,
                                new RemoteErrorData(e), false);
                    }

                    @Override
                    protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                        updateResult(59, data, true);
                    }
                });
    }

    public void getShuoShuoList(long ownerId) {
        // Always asks for page 1 with the constant 25. Code 61.
        executeTask(true, new ShuoShuoGetListTask(
                RequestUtils.createGetShuoShuoListParams(ownerId, 1, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(61, new RemoteErrorData(
                        e), false);
            }

            @Override
            protected void onSucceed(ShuoShuo.ListShuoShuoResult data) {
                updateResult(61, data, true);
            }
        });
    }

    public void getShuoshuoListMore(long ownerId, int page) {
        // The caller supplies the page. Passing 1 repeats the first page but still reports under
        // 62.
        executeTask(true, new ShuoShuoGetListTask(
                RequestUtils.createGetShuoShuoListParams(ownerId, page, 25)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(62,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ShuoShuo.ListShuoShuoResult data) {
                updateResult(62, data, true);
            }
        });
    }

    public void writeShuoShuo(String content) {
        // Only the content is sent. Code 67.
        executeTask(true, new ShuoShuoAddTask(
                RequestUtils.createAddShuoShuoParams(content)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(67, new RemoteErrorData(e),
                        false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(67, data, true);
            }
        });
    }

    public void getShuoShuoComments(long ssId) {
        // Comments start at page 1. Code 64.
        executeTask(true, new ShuoShuoCommentsTask(
                RequestUtils.createGetShuoShuoComments(ssId, 1)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(64,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult_sq data) {
                updateResult(64, data, true);
            }
        });
    }

    public void getShuoShuoCommentsMore(long ssId, int page) {
        // Caller-chosen page. Code 65.
        executeTask(true, new ShuoShuoCommentsTask(
                RequestUtils.createGetShuoShuoComments(ssId, page)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(65,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListCommentResult_sq data) {
                updateResult(65, data, true);
            }
        });
    }

    public void addShuoShuoComment(long ownerId, long ssId, String content) {
        // ownerId, ssId and content go to the builder in that order. Code 66.
        executeTask(true, new ShuoShuoAddCommentTask(
                RequestUtils.createAddShuoShuoAddComment(ownerId, ssId,
                        content)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(66,
                        new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result data) {
                updateResult(66, data, true);
            }
        });
    }

    public void notifyAvatarChanged() {
        // The fresh Result goes through updateResult like any network answer, so listeners on 58
        // receive it with successed true and no request behind it.
        updateResult(58, new com.ralsarex.mobile72.gsnew.data.Result(), true);
    }

    public void Teacherp2pDialRequest(int type, String tel, long studentid) {
        // type, tel and studentid go to createTeacherp2pDialParams. Code 69.
        executeTask(true, new Teacherp2pDialRequestTask(RequestUtils
                .createTeacherp2pDialParams(type, tel, studentid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(69, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(69, result, true);
            }
        });
    }

    public void QueryFamiliarityNumberRequest() {
        // No caller input. Code 70, with a ListTeacherFamiliarityNumberResult.
        executeTask(true, new GetQueryFamiliarityNumberTask(RequestUtils
                .createQueryFamiliarityNumberParams()) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(70, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListTeacherFamiliarityNumberResult result) {
                updateResult(70, result, true);
            }
        });
    }
   
    public void getP2pDialGroupsRequest(int groupType, long groupId) {
    	// The task object is built before the duplicate check. If it is discarded, neither
    	// callback ever runs and this call produces no notification under 72.
    	GetP2pDialGroupsTask task = new GetP2pDialGroupsTask(RequestUtils
    	                .createGetP2pDialGroupsParams(groupType, groupId)) {
    	            @Override
    	            protected void onFailed(Exception e) {
    	                updateResult(72, new RemoteErrorData(e), false);
    	            }
    	
    	            @Override
    	            protected void onSucceed(P2pDialGroupResultList result) {
    	            	// groupType is copied into the result because code 72 is the same for
    	            	// every group type. This is how listeners learn which group the list
    	            	// belongs to.
    	            	result.grouptype = groupType;
    	                updateResult(72, result, true);
    	            }
    	        };
    	// 已有同类请求在执行时不再重复发起
    	if(!mManager.contains(GetP2pDialGroupsTask.class)){
    		// Runs only when mManager holds no GetP2pDialGroupsTask, so the check depends on
    		// RequestManager's record of tasks started asynchronously.
    		executeTask(true,task);
    	}
    }
    
    public void EditFamiliarityNumRequest(int type,String name,String tel,int position) {
        // type, name, tel and position go to the builder in that order. Both outcomes use code 71.
        executeTask(true, new EditFamiliarityNumTask(RequestUtils
                .createEditFamiliarityNumberParams(type,name,tel,position)){

					@Override
					protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
						// On success the raw Result is wrapped together with the edit type so a
						// listener on 71 knows which kind of edit it answers. Failures are not
						// wrapped and arrive as plain RemoteErrorData.
						EditFamiliarityNumResult r = new EditFamiliarityNumResult();
						r.edittype = type;
						r.result = result;
						updateResult(71, r, true);
					}

					@Override
					protected void onFailed(Exception e) {
						 updateResult(71, new RemoteErrorData(e), false);
					}});
    				 
    }
    
    public void getXXTContact(String userid,String name,String type,int grouptype,int groupid) {
        // All five arguments go to createGetClassWorkContact in the same order. The task's result
        // type is a plain String, and a failure reaches listeners under 73.
        executeTask(true, new GetXXTContactTask(RequestUtils
                .createGetClassWorkContact(userid,name,type,grouptype,groupid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(73, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(String data) {
            }
        });
    }

    public void getLog(String userid){
    	// This builder takes userid, the constant 25, then the start id, which is a different
    	// order from most builders here. 0L gives the first page under 175.
    	executeTask(true, new GetLogsTask(RequestUtils.createGetLogsParams(userid,25,0L)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(175, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListLogResult result) {
                updateResult(175, result, true);
            }
        });
    }
    
    public void getLogMore(String userid,long msgId){
    	// The caller's msgId replaces 0L. Code 176.
    	executeTask(true, new GetLogsTask(RequestUtils.createGetLogsParams(userid,25,msgId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(176, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListLogResult result) {
                updateResult(176, result, true);
            }
        });
    }
    
    public void sendLog(String userid,String title,String content,int flag){
    	// userid, title, content and flag pass straight through. Code 177.
    	executeTask(true, new SendLogTask(RequestUtils.createSendLogParams(userid,title,content,flag)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(177, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(177, result, true);
            }
        });
    }
    
    
    
    /**
     * 班级动态列表(type "0" 班级动态, "1" 我的动态)
     */
    public void getDynamicListTask(String msgId, String type, String classId) {
        // First page, code 411. getMoreDynamicListTask reports under 412.
        executeTask(true, new DynamicListTask(RequestUtils.createDynamicListParams(
                msgId, type, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(411, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(DynamicResult result) {
                // The DynamicResult is forwarded unchanged. Which page it represents follows only
                // from the msgId the caller sent.
                updateResult(411, result, true);
            }
        });
    }

    public void getMoreDynamicListTask(String msgId, String type, String classId) {
        // Builds exactly the same request as getDynamicListTask for the same arguments, so only
        // the reported code separates a continuation from a first load.
        executeTask(true, new DynamicListTask(RequestUtils.createDynamicListParams(
                msgId, type, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(412, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(DynamicResult result) {
                updateResult(412, result, true);
            }
        });
    }

    /**
     * 动态点赞
     */
    public void likeDynamicTask(String dynamicId) {
        // Code 414.
        executeTask(true, new LikeDynamicTask(RequestUtils
                .createLikeDynamicParams(dynamicId)) {
            // The String id goes straight to the builder, whereas likeDynamic converts a long.
            // Apart from the code, the two requests are built alike.
            @Override
            protected void onFailed(Exception e) {
                updateResult(414, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(414, result, true);
            }
        });
    }

    /**
     * 发动态: 图片逐张作为动态附件上传, 全部上传后再发布动态
     */
    public void addDynamicTask(String classId, String content,
            ArrayList<String> imagePaths) {
        // Code 413, for a failed image upload as well as for the dynamic itself.
        addDynamicWithImages(classId, content, imagePaths, 0, new StringBuilder());
    }

    /**
     * One step of a sequential upload chain. Each step uploads the image at index, appends its
     * attachment id, then calls itself with index plus one from inside onSucceed. The last step
     * posts the dynamic with the joined ids. The StringBuilder is shared by every step of one
     * chain and belongs to that chain alone, since addDynamicTask creates a new one per call.
     */
    private void addDynamicWithImages(final String classId, final String content,
            final ArrayList<String> imagePaths, final int index,
            final StringBuilder imageIds) {
        // Base case: a null list, an empty list or an index past the last path all post the
        // dynamic with the ids gathered so far. For a null or empty list that is the empty string.
        if (imagePaths == null || index >= imagePaths.size()) {
            executeTask(true, new AddDynamicTask(RequestUtils.createAddDynamicParams(
                    classId, content, imageIds.toString())) {
                @Override
                protected void onFailed(Exception e) {
                    updateResult(413, new RemoteErrorData(e), false);
                }

                @Override
                protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                    updateResult(413, result, true);
                }
            });
            return;
        }
        // Uploads one image as attachment type "0" with an empty length. The next step starts only
        // from this task's onSucceed, so images go up one at a time in list order.
        executeTask(true, new UploadDynamicAttachmentTask(RequestUtils
                .createUploadDynamicAttachmentParams(imagePaths.get(index), "0", "")) {
            @Override
            protected void onFailed(Exception e) {
                // A failed upload ends the chain: later images are not uploaded, the dynamic is
                // not posted, and listeners see only this failure.
                updateResult(413, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(UploadDynamicAttachmentResult result) {
                // A comma goes before every id after the first. Example: attachment ids 11, 12 and
                // 13 build 11, then 11,12, then 11,12,13, which becomes the image id string of the
                // post.
                if (imageIds.length() > 0) {
                    imageIds.append(",");
                }
                imageIds.append(result.getAttachmentId());
                // The same classId, content and list travel to every step. Only index and the
                // contents of imageIds change between steps.
                addDynamicWithImages(classId, content, imagePaths, index + 1, imageIds);
            }
        });
    }

    /**
     * 收藏动态
     */
    public void addDynamicFavTask(String dynamicId, String classId) {
        // Code 419.
        executeTask(true, new AddDynamicFavTask(RequestUtils
                .createAddDynamicFavParams(dynamicId, classId)) {
            // dynamicId and classId go to the favourite builder. A successful answer is a plain
            // Result.
            @Override
            protected void onFailed(Exception e) {
                updateResult(419, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(419, result, true);
            }
        });
    }

    /**
     * 删除动态收藏
     */
    public void delteDynamicFavTask(String favId) {
        // Code 424.
        executeTask(true, new DeleteDynamicFavTask(RequestUtils
                .createDeleteDynamicFavParams(favId)) {
            // Takes favId, the id of the favourite entry itself. cancelDynamicFavTask instead
            // takes the message id.
            @Override
            protected void onFailed(Exception e) {
                updateResult(424, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(424, result, true);
            }
        });
    }

    /**
     * 取消动态收藏
     */
    public void cancelDynamicFavTask(String msgId) {
        // Shares code 424 with delteDynamicFavTask: both end a favourite.
        executeTask(true, new CancelDynamicFavTask(RequestUtils
                .createCancelDynamicFavParams(msgId)) {
            // Listeners on 424 cannot tell whether this call or delteDynamicFavTask produced a
            // notification, because code and result type are the same.
            @Override
            protected void onFailed(Exception e) {
                updateResult(424, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(424, result, true);
            }
        });
    }

    /**
     * 班级群组及成员
     */
    public void getGroups(String userId, String type, String groupId) {
        // Code 403.
        executeTask(true, new GetGroupsTask(RequestUtils.createGetGroupParams(
                userId, type, groupId)) {
            // Same parameters as getGroupList, but this uses GetGroupsTask and delivers a
            // ListGroupResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(403, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListGroupResult result) {
                updateResult(403, result, true);
            }
        });
    }

    /**
     * 创建群组
     */
    public void getCreateGroup(String name, String desc, String classId) {
        // Code 404.
        executeTask(true, new GetCreateGroupTask(RequestUtils
                .createCreateGroupParams(name, desc, classId)) {
            // name, desc and classId pass through unchanged, and a plain Result comes back.
            @Override
            protected void onFailed(Exception e) {
                updateResult(404, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(404, result, true);
            }
        });
    }

    /**
     * 退出群组
     */
    public void getQuitGroup(String userId, String groupId) {
        // Code 407.
        executeTask(true, new QuitGroupTask(RequestUtils.creatQuitGroupParams(
                groupId, userId)) {
            // The builder takes groupId before userId, which is the reverse of this method's
            // parameter order.
            @Override
            protected void onFailed(Exception e) {
                updateResult(407, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(407, result, true);
            }
        });
    }

    /**
     * 解散群组
     */
    public void getDissolveGroup(String token, String groupId) {
        // Code 408.
        executeTask(true, new DissolveGroupTask(RequestUtils
                .createDissolveGroupParams(token, groupId)) {
            // The token is taken from the caller rather than from anywhere in this class, so the
            // caller must pass a current one.
            @Override
            protected void onFailed(Exception e) {
                updateResult(408, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(408, result, true);
            }
        });
    }

    /**
     * 班级联系人(家长, 老师及分组)
     */
    public void getLinkmanTask(String classId) {
        // Code 410.
        executeTask(true, new GetLinkmanTask(RequestUtils
                .createGetLinkmanParams(classId)) {
            // Only classId is sent, and a LinkmanResult comes back.
            @Override
            protected void onFailed(Exception e) {
                updateResult(410, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(LinkmanResult result) {
                updateResult(410, result, true);
            }
        });
    }

    /**
     * 考勤: 单个学生某月的刷卡记录
     */
    public void getRecordByStudent(String studentId, String month) {
        // Code 420.
        executeTask(true, new SigninParentListTask(RequestUtils
                .createGetRecordByStudentParams(studentId, month)) {
            // Uses SigninParentListTask and SigninParentResult for a whole month. getStudentRecord
            // asks for a single date and uses a different task and result.
            @Override
            protected void onFailed(Exception e) {
                updateResult(420, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SigninParentResult result) {
                updateResult(420, result, true);
            }
        });
    }

    /**
     * 考勤: 老师查询班级某天的考勤
     */
    public void getRecordFromTeacher(String classId, String date) {
        // Code 421.
        executeTask(true, new GetRecordTeacherTask(RequestUtils
                .createGetRecordTeacherParams(classId, date)) {
            // classId and date go to createGetRecordTeacherParams. The answer is a
            // RecordTeacherResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(421, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(RecordTeacherResult result) {
                updateResult(421, result, true);
            }
        });
    }

    /**
     * 考勤: 单个学生某天的刷卡记录
     */
    public void getStudentRecord(String studentId, String date) {
        // Code 422.
        executeTask(true, new GetStudentRecordTask(RequestUtils
                .createGetStudentRecordParams(studentId, date)) {
            // studentId and date give a ListStudentRecordResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(422, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ListStudentRecordResult result) {
                updateResult(422, result, true);
            }
        });
    }

    /**
     * 选择联系人列表
     */
    public void getSelectContactListTask(String type) {
        // Code 425.
        executeTask(true, new GetContactListTask(RequestUtils
                .createGetSelectContactListParams(type)) {
            // Only the contact list type is sent, and a ContactResult comes back.
            @Override
            protected void onFailed(Exception e) {
                updateResult(425, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ContactResult result) {
                updateResult(425, result, true);
            }
        });
    }

    /**
     * 发作业
     */
    public void sendHomeworkTask(String userId, String recivid, String content,
            String classId) {
        // Code 426. The message type is the send box type of homework, "6".
        executeTask(true, new SendMsgAttTask(RequestUtils.createSendMsgAttParams(
                "6", userId, recivid, content, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(426, new RemoteErrorData(e), false);
            }

            // sendHomeworkTask, sendSMSTask and sendNoticeTask share SendMsgAttTask and the same
            // builder. Only the leading type literal and the code differ, and recivid, content and
            // classId pass through untouched.
            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(426, result, true);
            }
        });
    }

    /**
     * 发办公短信
     */
    public void sendSMSTask(String userId, String recivid, String content,
            String classId) {
        // Code 429, message type "1".
        executeTask(true, new SendMsgAttTask(RequestUtils.createSendMsgAttParams(
                "1", userId, recivid, content, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(429, new RemoteErrorData(e), false);
            }

            // Same shape as sendHomeworkTask with type "1". A plain Result on success.
            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(429, result, true);
            }
        });
    }

    /**
     * 发通知
     */
    public void sendNoticeTask(String userId, String recivid, String content,
            String classId) {
        // Code 432, message type "3".
        executeTask(true, new SendMsgAttTask(RequestUtils.createSendMsgAttParams(
                "3", userId, recivid, content, classId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(432, new RemoteErrorData(e), false);
            }

            // Same shape as sendHomeworkTask with type "3". A plain Result on success.
            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                updateResult(432, result, true);
            }
        });
    }

    /**
     * 我的发件箱(type "6" 作业, "3" 通知, "1" 办公短信)
     */
    public void getMySendTask(String type, String classId, String month,
            String queryKey) {
        // 结果类型随发件类型变化: "6" 435, "3" 436, 其他 437
        final int datatype = "6".equals(type) ? 435 : "3".equals(type) ? 436 : 437;
        // equals is called on the literal, so a null type falls through to 437 like "1". The first
        // page always sends "0" as the message id.
        executeTask(true, new GetSendBoxTask(RequestUtils.createGetSendBoxParams(
                type, "0", classId, month, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SendBoxResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    public void getMySendMoreTask(String type, String msgId, String classId,
            String month, String queryKey) {
        // Next page after msgId: "6" 439, "3" 440, other 441.
        final int datatype = "6".equals(type) ? 439 : "3".equals(type) ? 440 : 441;
        // The caller's msgId replaces the "0" that getMySendTask sends. type selects both the box
        // in the request and the code.
        executeTask(true, new GetSendBoxTask(RequestUtils.createGetSendBoxParams(
                type, msgId, classId, month, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SendBoxResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    public void getQueryMySendTask(String type, String classId, String month,
            String queryKey) {
        // Searches start from id 0 and report under 452 whatever the type.
        executeTask(true, new GetSendBoxTask(RequestUtils.createGetSendBoxParams(
                type, "0", classId, month, queryKey)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(452, new RemoteErrorData(e), false);
            }

            // For equal arguments this request matches getMySendTask's exactly, so only code 452
            // marks the answer as a search result.
            @Override
            protected void onSucceed(SendBoxResult result) {
                updateResult(452, result, true);
            }
        });
    }

    /**
     * 首页及应用中心广告("1" 首页, "3" 应用中心)
     */
    public void getAdvertisementTask(String type) {
        // Code 438.
        executeTask(true, new GetHomeAdvertisementTask(RequestUtils
                .createGetAdvertisementParams(type)) {
            // The type string goes to the builder unchanged. Listeners get an AdvertisementResult
            // whichever placement was asked for.
            @Override
            protected void onFailed(Exception e) {
                updateResult(438, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(AdvertisementResult result) {
                updateResult(438, result, true);
            }
        });
    }

    /**
     * 短信模板, tid为"0"时取第一页
     */
    public void createTemplateListTask(String tid) {
        // "0" gives 444, a later page 445.
        final int datatype = "0".equals(tid) ? 444 : 445;
        // A null tid also gives 445, because equals is called on the literal.
        executeTask(true, new GetTemplateListTask(RequestUtils
                .createGetTemplateListParams(tid)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(TemplateResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    /**
     * 收件箱(作业和通知), query_type "0" 为全部
     */
    public void getReceiverBoxTask(String queryType, String msgId, String month,
            String classId, String studentId) {
        // "0" (all kinds) gives 447, a single kind 446.
        final int datatype = "0".equals(queryType) ? 447 : 446;
        // msgId is passed even on this first-page path, so the caller chooses the starting point.
        // Any queryType other than "0", including null, reports 446 here and 448 through
        // getReceiverBoxMoreTask.
        executeTask(true, new GetReceiveBoxTask(RequestUtils
                .createGetReceiveBoxParams(queryType, msgId, month, classId, studentId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ReceiveBoxResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    public void getReceiverBoxMoreTask(String queryType, String msgId,
            String month, String classId, String studentId) {
        // Next page after msgId: "0" gives 449, a single kind 448.
        final int datatype = "0".equals(queryType) ? 449 : 448;
        // The request is identical to getReceiverBoxTask's for the same arguments. Only the code
        // changes.
        executeTask(true, new GetReceiveBoxTask(RequestUtils
                .createGetReceiveBoxParams(queryType, msgId, month, classId, studentId)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(ReceiveBoxResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    /**
     * 使用帮助
     */
    public void getIntroductionListTask() {
        // Code 450.
        executeTask(true, new GetIntroductionListTask(new Bundle()) {
            // Empty Bundle: no caller parameters. The answer is an IntroductionResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(450, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(IntroductionResult result) {
                updateResult(450, result, true);
            }
        });
    }

    /**
     * 推荐二维码
     */
    public void getQRcodeTask() {
        // Code 451.
        executeTask(true, new QRcodeTask(new Bundle()) {
            // Empty Bundle as well. The answer is a QRcodeResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(451, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(QRcodeResult result) {
                updateResult(451, result, true);
            }
        });
    }

    /**
     * 已发消息的接收状态
     */
    public void getMsgStatus(String sendMsgId, String date) {
        // Code 453.
        executeTask(true, new GetMsgStatusTask(RequestUtils
                .createGetMsgStatusParams(sendMsgId, date)) {
            // sendMsgId and date go to createGetMsgStatusParams. The answer is a
            // MsgStatusListResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(453, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(MsgStatusListResult result) {
                updateResult(453, result, true);
            }
        });
    }

    /**
     * 教育产品的访问地址(首页广告)
     */
    public void getEduProTask(String params, String type) {
        // Code 454.
        getEduProTask(params, type, 454);
    }

    /**
     * 教育产品的访问地址, 结果以调用者给的id返回
     */
    public void getEduProTask(String params, String type, final int datatype) {
        // Both callbacks capture datatype, so each call sends its answer to a code the caller
        // chooses. Picking a code that another method here already uses would mix the two streams
        // for listeners.
        executeTask(true, new GetEduProTask(RequestUtils.createGetEduProParams(
                params, type)) {
            @Override
            protected void onFailed(Exception e) {
                updateResult(datatype, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(EduProResult result) {
                updateResult(datatype, result, true);
            }
        });
    }

    /**
     * 个人通知的预设内容("1" 短信, "2" 通知)
     */
    public void getOneNoticeTask(String type) {
        // Code 455.
        executeTask(true, new GetOneNoticeTask(RequestUtils
                .createGetOneNoticeParams(type)) {
            // type goes to the builder unchanged, and an OneNoticeResult comes back.
            @Override
            protected void onFailed(Exception e) {
                updateResult(455, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(OneNoticeResult result) {
                updateResult(455, result, true);
            }
        });
    }

    /**
     * 我的应用
     */
    public void getMyAppTask() {
        // Code 456.
        executeTask(true, new GetMyAppTask(new Bundle()) {
            // Empty Bundle. The answer is a GetMyAppResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(456, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(GetMyAppResult result) {
                updateResult(456, result, true);
            }
        });
    }

    public void addMyAppTask(String appId) {
        // Code 457.
        executeTask(true, new AddMyAppTask(RequestUtils.createAddMyAppParams(appId)) {
            // Answers with a SimpleResult. delMyAppTask uses the same result type under 458.
            @Override
            protected void onFailed(Exception e) {
                updateResult(457, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SimpleResult result) {
                updateResult(457, result, true);
            }
        });
    }

    public void delMyAppTask(String id) {
        // Code 458.
        executeTask(true, new DelMyAppTask(RequestUtils.createDelMyAppParams(id)) {
            // Takes the id of the entry to remove, and answers with a SimpleResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(458, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(SimpleResult result) {
                updateResult(458, result, true);
            }
        });
    }

    /**
     * 热门应用
     */
    public void getHotAppTask() {
        // Code 459.
        executeTask(true, new GetHotAppTask(new Bundle()) {
            // Empty Bundle. The answer is a HotAppResult.
            @Override
            protected void onFailed(Exception e) {
                updateResult(459, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(HotAppResult result) {
                updateResult(459, result, true);
            }
        });
    }

    /**
     * 应用详情
     */
    public void getAppDetailTask(String appId) {
        // Code 462.
        executeTask(true, new GetAppDetailTask(RequestUtils
                .createGetAppDetailParams(appId)) {
            // appId goes to createGetAppDetailParams, and an AppDetailResult comes back.
            @Override
            protected void onFailed(Exception e) {
                updateResult(462, new RemoteErrorData(e), false);
            }

            @Override
            protected void onSucceed(AppDetailResult result) {
                updateResult(462, result, true);
            }
        });
    }

    /**
     * what is the request code chosen by the TaskManager method. On success data carries the
     * parsed result or a wrapper such as EditFamiliarityNumResult, and on failure a
     * RemoteErrorData. Token expiry never reaches listeners.
     */
    public interface DataUpdateListener {
        /**
         * Called from updateResult with the listener set locked, once per registered listener per
         * event. It should return quickly, because other threads cannot register or unregister
         * until every listener has run.
         */
        void onUpdate(int what, BaseData data, boolean successed);
    }
}
