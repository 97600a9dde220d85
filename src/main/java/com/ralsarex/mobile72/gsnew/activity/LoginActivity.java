/*
 * Shows the sign-in screen, fills it from the stored default account, and logs in automatically
 * when the remember-password box is checked and both fields hold text. A login runs as a chain of
 * task-manager requests, and each reply arrives in onUpdate. The code 1 reply carries the main
 * login result, which onLoginSucceed stores before it requests code 401. The 401 reply adds the
 * chat token to the stored account and requests the group list. The 402 reply saves contacts,
 * opens the main screen and logs into chat. Each step reads fields set by the step before it, so
 * the steps only work in this order.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.DecorTitleActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.LoginResult;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.adapter.IGetView;
import com.ralsarex.mobile72.gsnew.data.adapter.ListDataAdapter;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.im.ChatNotifyUtils;
import com.ralsarex.mobile72.gsnew.task.ThreadsManager;
import com.ralsarex.mobile72.gsnew.topic.TopicActivity;
import com.ralsarex.mobile72.gsnew.utils.ArrayUtils;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.utils.Utilities;
import com.ralsarex.mobile72.gsnew.widget.ListPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginActivity extends DecorTitleActivity {

	/**
	 * Trimmed username taken by login(); the later steps of the chain store and look up the
	 * account by this value rather than by reading the field again.
	 */
	private String mAccountName;

    /**
     * Password exactly as typed, not trimmed; it is written to storage only when remember-password
     * is checked at the moment a reply is handled.
     */
    private String mAccountPassword;
    
    /**
     * Main login reply, set on a successful code 1 update; onLoginSucceed and the 401 handler both
     * read it.
     */
    private LoginResult mLoginResult = null;
    
    /**
     * Chat login reply from the 401 step; its token is used again when logging into the chat
     * service after the 402 step.
     */
    private com.ralsarex.mobile72.gsnew.data.clazzwork.LoginResult mImLoginResult = null;
    
    private CheckBox mRemeberPwdCk;
    
    /**
     * Rebuilt by loadHistoryAccounts; popup rows read their account from it by position.
     */
    private ListDataAdapter<Account> mAdapter;
    
    /**
     * Null when no accounts are saved, which turns showHistoryAccounts into a no-op.
     */
    private ListPopupWindow mPopWindow;
    
    private EditText mUsernameEdit;
    private EditText mPasswordEdit;
    private ImageView mMain_info;
    
    @Override
    protected void onResume() {
    	// onCreate never builds the history popup, so this call builds it first and rebuilds it
    	// each time the screen resumes.
    	super.onResume();
    	loadHistoryAccounts();
    	
    }
    
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.login);
        findViewById(R.id.ll_login).setBackgroundResource(R.drawable.login_page_bg);
        mUsernameEdit = (EditText) findViewById(R.id.input_username);
        mPasswordEdit = (EditText) findViewById(R.id.input_password);
        mMain_info=(ImageView) findViewById(R.id.main_info);
        mMain_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 TopicActivity.start(LoginActivity.this, 0);
			}
		});
       

        mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the Enter key, is consumed: it hides the keyboard without logging
                // in, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    hideKeyboard(mPasswordEdit.getWindowToken());
                    return true;
                }
                return false;
            }
        });

        TextView forgetPwdLink = (TextView) findViewById(R.id.reset_password_link);
        forgetPwdLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToForgetPasswordActivity();
            }
        });
        
        findViewById(R.id.show_history_accounts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHistoryAccounts();
			}
        });

        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
        });

        mRemeberPwdCk = (CheckBox) findViewById(R.id.remeber_password_checkbox);
        
        // A password saved without remember is stored as an empty string, so in that case the
        // password field stays empty and the auto-login check does not fire.
        Account acc = getDataSource().getDefaultAccount();
        if (acc != null) {
        	mUsernameEdit.setText(acc.getAccountName());
        	mPasswordEdit.setText(acc.getAccountPassword());
        }

        // Runs after the fields are filled, so the auto-login check sees the saved credentials.
        startAutoLogin();
    }

    private void sendToForgetPasswordActivity() {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }
    
    private void showHistoryAccounts() {
        if (mPopWindow != null) {
            if (!mPopWindow.isShowing()) {
                mPopWindow.show();
            } else {
                mPopWindow.dismiss();
            }
        }
    }
    
    private void startAutoLogin() {
    	// A zero delay still defers the check until the current main-thread message finishes, so
    	// it runs after onCreate has returned.
    	Handler h = new Handler();
    	h.postDelayed(new Runnable() {
			public void run() {
		    	// login() checks for empty fields again after trimming the name, so a name of only
		    	// spaces passes here but is rejected there with a toast.
		    	if (mRemeberPwdCk.isChecked() && 
						(mUsernameEdit.getText().toString() != null && 
								!"".equals(mUsernameEdit.getText().toString())) && 
								(mPasswordEdit.getText().toString() != null  &&
								!"".equals(mPasswordEdit.getText().toString()))) 
		    	{
		    		login();
		    	}
			}
    	}, 0);
    }
    
    /**
     * With no saved accounts the popup is dropped. Otherwise an existing popup is reused and gets
     * a fresh adapter and item listener each time.
     */
    private void loadHistoryAccounts() {
        Account[] accounts = mDataSource.getAccounts();
        if (accounts.length <= 0) {
            mPopWindow = null;
        } else {
            mAdapter = ListDataAdapter.createAdapter(mDataSource.getAccounts(), mGetView);
            if (mPopWindow == null) {
                mPopWindow = new ListPopupWindow(this);
            }
            mPopWindow.setAnchorView(mUsernameEdit);
            mPopWindow.setAdapter(mAdapter);
            mPopWindow.setModal(true);
            mPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    updateWidget(mAdapter.getItem(position));
                    mPopWindow.dismiss();
                }
            });
        }
    }
    
    /**
     * Binds one history row. A recycled view gets a new delete listener on every bind, so a click
     * always targets the account now at that position.
     */
    private IGetView mGetView = new IGetView() {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.account_item, parent, false);
            }
            final Account account = mAdapter.getItem(position);
            
            TextView nameView = (TextView) view.findViewById(R.id.account_name);
            nameView.setText(account.getAccountName());
           
            View delView = view.findViewById(R.id.delete_account);
            
            delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAccount(account.getAccountName());
				}
            });
            return view;
        }
    };
    
    /**
     * Only accounts saved with remember 1 restore the password. Otherwise the box is unchecked and
     * the password field keeps its current text.
     */
    private void updateWidget(Account account) {
    	mUsernameEdit.setText(account.getAccountName());
    	if (account.getRemember() == 1) {
    		mPasswordEdit.setText(account.getAccountPassword());
    		mRemeberPwdCk.setChecked(true);
    	} else {
    		mRemeberPwdCk.setChecked(false);
    	}
    }
    
    /**
     * Delete buttons exist only in popup rows, so mPopWindow is non-null here. It is dismissed
     * before the reload because the reload sets it to null once the last account is gone.
     */
    private void deleteAccount(String accountName) {
    	mDataSource.deleteAccount(accountName);
    	mPopWindow.dismiss();
    	loadHistoryAccounts();
    }
    
    /**
     * Checks the input and starts the request chain; the progress dialog stays open until the 402
     * step or a failure closes it. For example, "  bob " with "pw" is sent as "bob" and "pw".
     */
    private void login() {
        mAccountName = mUsernameEdit.getEditableText().toString().trim();
        mAccountPassword = mPasswordEdit.getEditableText().toString();

        if (TextUtils.isEmpty(mAccountName) || TextUtils.isEmpty(mAccountPassword)) {
            UIUtilities.showToast(this, R.string.empty_username_password);
        } else {
            showDialog(LoginingDialog.class);
            startLogin(mAccountName, mAccountPassword);
        }
    }

    /**
     * Hides the keyboard from whichever field has focus and records a "login" analytics event. It
     * then sends the credentials with the device model, SDK, IMEI and current time, and the reply
     * comes back as code 1.
     */
    private void startLogin(String username, String password) {
        if (mUsernameEdit.isFocused()) {
            hideKeyboard(mUsernameEdit.getWindowToken());
        }
        if (mPasswordEdit.isFocused()) {
            hideKeyboard(mPasswordEdit.getWindowToken());
        }
        MobclickAgent.onEvent(this, "login");
        getTaskManager().login(username, password, 0L, Utilities.model(), Utilities.sdk(), Utilities.getIMEI(this),
                Utilities.formatNow(null));
    }

    /**
     * Builds the saved-account row from the login reply. For parents (type 3) the first class in
     * the class list becomes the current class and user_id is that child's id; an empty list shows
     * a toast and ends the chain. For teachers (type 1) the class and id come from the reply
     * itself. It then saves the row, updates avatars, syncs, and requests the chat-side login.
     */
    private void onLoginSucceed() {
        L.d(this, "onLoginSucceed");
        ContentValues cv = new ContentValues();
        cv.put("account_name", mAccountName);
        boolean remeberPassword = mRemeberPwdCk.isChecked();

        if (remeberPassword) {
        	cv.put("account_password", mAccountPassword);
        	cv.put("remember", 1);
        } else {
        	// When the box is unchecked, the password column is overwritten with an empty string,
        	// so a password stored earlier for this name is not kept.
        	cv.put("account_password", "");
        	cv.put("remember", 0);
        }

        DataSource dataSource = getDataSource();
        cv.put("user_name", mLoginResult.getName());
        cv.put("nickname", mLoginResult.getNickname());
        cv.put("user_type", mLoginResult.getType());
        cv.put("xxt_access_token", mLoginResult.getAccessToken());
        cv.put("flag_is_default", 1);
        cv.put("last_login_date", System.currentTimeMillis());

        // 3: parent account, 1: teacher account
        if (mLoginResult.getType() == 3) {
        	ParentClass firstPc = ArrayUtils.first(mLoginResult.getParentClassList());
        	if(firstPc == null){
        		Toast.makeText(this, "该家长账号下孩子没有班级，无法登录", Toast.LENGTH_SHORT).show();
        		dismissDialog(LoginingDialog.class);
        		return;
        	}
            cv.put("current_class_id", firstPc.getClassId());
            cv.put("current_class_name", firstPc.getClassName());
            cv.put("user_id", firstPc.getChildId());

            // insert parent class list
            dataSource.insertParentClass(mAccountName, mLoginResult.getParentClassList());
        } else if (mLoginResult.getType() == 1) {
            cv.put("current_class_id", mLoginResult.getClassId());
            cv.put("current_class_name", mLoginResult.getClassName());
            cv.put("user_id", mLoginResult.getId());
        }
        if (mLoginResult.getBgUrl() != null)
            cv.put("personal_center_bg", mLoginResult.getBgUrl());

        dataSource.clearDefaultAccount();
        // insert or update account
        dataSource.addAccount(cv);
        mDataSource.updateCSAvatar(mAccountName, mLoginResult.getBigAvatarUrl(),
                mLoginResult.getMiddleAvatarUrl(), mLoginResult.getSmallAvatarUrl());
        // sync after login
        getAccountManager().sync(true);
        ThreadsManager.initInstance(this);
        
        // Chat-side id: a teacher sends their numeric id as text (42 becomes "42"), a parent sends
        // the account name, and any other type sends an empty string. The reply arrives as code
        // 401.
        String userid = "";
        int userType = mLoginResult.getType();
        if (userType == 1) {
            userid = String.valueOf(mLoginResult.getId());
        } else if (userType == 3) {
            userid = mAccountName;
        }
        getTaskManager().loginIClass(userid);
    }

    private void sendToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    
    /**
     * Defers the chat login until the app reports its chat service connected; a RemoteException
     * from that service is only printed.
     */
    private void loginIm(final String token, final String username, final int userId) {
		SchoolApp.getInstance().callWhenServiceConnected(new Runnable() {
			public void run() {
				try {
					SchoolApp.getInstance().getChatService()
					        .login(token, username, userId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Closes the progress dialog before passing the failed reply to the shared error handler.
     */
    private void loginFailed(BaseData data) {
    	L.e(this, "loginFailed"); 
        dismissDialog(LoginingDialog.class);
        onRequestFail(data);
    }
    
    /**
     * Teachers need a nonzero class id and parents a non-empty class list; any other user type is
     * refused. Each refusal shows its own toast and returns false.
     */
    private boolean isAllowLogin() {
    	boolean allowLogin = true;
    	int userType = mLoginResult.getType();
        if (userType == 1) {
        	if (mLoginResult.getClassId() == 0) {
        		UIUtilities.showToast(this, R.string.teahcer_has_no_class);
        		allowLogin = false;
        	}
        	
        } else if(userType == 3) {
        	if (mLoginResult.getParentClassList() == null 
        			|| mLoginResult.getParentClassList().size() == 0) {
        		UIUtilities.showToast(this, R.string.parent_has_no_child);
        		allowLogin = false;
        	}
        } else {
        	UIUtilities.showToast(this, R.string.user_has_no_type);
    		allowLogin = false;
        }
        return allowLogin;
    }
    
    @Override
    public void onUpdate(int what, BaseData result, boolean successed) {
    	
        if (what == 1) {
        	
	            if (successed) {
	                // Stored before onLoginSucceed runs, because that method and the later 401
	                // handler both read it.
	                mLoginResult = (LoginResult) result;
	                onLoginSucceed();
	            } else {
	                loginFailed(result);
	            }
	        }
        
        if (what == 401) {
        
        	// Only a successful reply of the chat LoginResult type continues the chain. A
        	// successful reply of another type does nothing, and a failure goes to loginFailed.
        	if (what == 401 && successed && result instanceof com.ralsarex.mobile72.gsnew.data.clazzwork.LoginResult) {
        		mImLoginResult = (com.ralsarex.mobile72.gsnew.data.clazzwork.LoginResult) result;
        		// A null or blank token ends the chain here with a toast and a closed dialog, and
        		// the user stays on this screen.
        		if(mImLoginResult.token == null || mImLoginResult.token.trim().equals("")) {
        			UIUtilities.showToast(this, "该账号在聊天服务器不存在，请切换其他账号");
                    dismissDialog(LoginingDialog.class);
        			return;
        		} 
        		DataSource dataSource = getDataSource();
        		
        		// Rebuilds the same row as onLoginSucceed and adds im_token and im_id, so the
        		// stored account now carries the chat identity.
        		ContentValues cv = new ContentValues();
                cv.put("account_name", mAccountName);
                boolean remeberPassword = mRemeberPwdCk.isChecked();

                if (remeberPassword) {
                	cv.put("account_password", mAccountPassword);
                	cv.put("remember", 1);
                } else {
                	cv.put("account_password", "");
                	cv.put("remember", 0);
                }

                cv.put("user_name", mLoginResult.getName());
                cv.put("nickname", mLoginResult.getNickname());
        		cv.put("im_token", mImLoginResult.token);
        		cv.put("im_id", mImLoginResult.shequUser.id);
                cv.put("user_type", mLoginResult.getType());
                cv.put("xxt_access_token", mLoginResult.getAccessToken());
                cv.put("flag_is_default", 1);
                cv.put("last_login_date", System.currentTimeMillis());
                
                if (mLoginResult.getType() == 3) {
                    // In the chain started by onLoginSucceed, a parent with no class has already
                    // stopped there, so a first class exists at this point.
                    ParentClass firstPc = ArrayUtils.first(mLoginResult.getParentClassList());
                    cv.put("current_class_id", firstPc.getClassId());
                    cv.put("current_class_name", firstPc.getClassName());
                    cv.put("user_id", firstPc.getChildId());
                    // insert parent class list
                    dataSource.insertParentClass(mAccountName, mLoginResult.getParentClassList());
                } else if (mLoginResult.getType() == 1) {
                    cv.put("current_class_id", mLoginResult.getClassId());
                    cv.put("current_class_name", mLoginResult.getClassName());
                    cv.put("user_id", mLoginResult.getId());
                }
                if (mLoginResult.getBgUrl() != null)
                    cv.put("personal_center_bg", mLoginResult.getBgUrl());
                
                dataSource.clearDefaultAccount();
                // insert or update account
                dataSource.addAccount(cv);
                mDataSource.updateCSAvatar(mAccountName, mLoginResult.getBigAvatarUrl(),
                        mLoginResult.getMiddleAvatarUrl(), mLoginResult.getSmallAvatarUrl());
                // sync after login
                getAccountManager().sync(true);
                
                ChatNotifyUtils.setDefaultSettings(this,mAccountName);
                
                
                FileUtil.saveUser(null,getFilesDir()+"/user");
                
                // Requests the contact groups; the reply arrives as code 402.
                getTaskManager().getGroupList("", String.valueOf(0), "");
        	} else if (!successed) {
        		loginFailed(result);
        	}
        }
        
        // 402 也是主界面联系人页的请求码：已打开主界面（finish 中）时不再处理
        if (what == 402 && result instanceof CommonRet && !isFinishing()) {
        	// The instanceof test checks only for CommonRet, not its element type, so this cast is
        	// unchecked.
        	@SuppressWarnings("unchecked")
			CommonRet<List<ClazzWorkContactGroup>> groups = (CommonRet<List<ClazzWorkContactGroup>>) result;
                    
        	// Threads are fetched only when the contact insert reports success, but the main
        	// screen opens either way.
        	if (mDataSource.insertContact(mAccountName, groups.list)) {
        		ThreadsManager.getInstance(this).fetchThreads();
        	}
        	
        	sendToMainActivity();
        	// The chat login is queued after the screen switch; it waits for the chat service
        	// connection, not for this activity.
        	loginIm(mImLoginResult.token, "", 1);
        	
            dismissDialog(LoginingDialog.class);
        }
    }

    /**
     * Shown for the whole request chain. Cancelling it stops every running task-manager task,
     * which ends the chain before the remaining replies.
     */
    public static class LoginingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.logining);
        }

        @Override
        protected void onCancel() {
            mTaskManager.stopAll();
        }
    }
}
