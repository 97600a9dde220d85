/*
 * Shows the signed-in user's avatar, name and class. For a parent account it also offers a
 * drop-down PopMenu that switches the active child's class. onCreate restores the chosen index
 * from the "notice" preferences, and onCreateView clears the image caches, loads the avatar, fills
 * the menu and wires the selection. A selection rewrites the account's class id and name (and, for
 * parents, the user id) and persists the index. onUpdate reacts to task results: code 2 swaps the
 * loading bar for the class container, and a successful code 58 raises a static flag that makes
 * the next onResume clear caches and reload the avatar.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.fragment.main.SchoolFragment;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.widget.PopMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends SchoolFragment {

    private static final String TAG = "UserInfoFragment";

    private TextView mUserNameView;
    private TextView mUserClassesView;
    private View mLoadingBar;
    private View mClasesContainerView;
    private View mArrowDownView;
    private PopMenu mPopMenu;
    /**
     * Backing list handed to every PopMenu created in loadUserClass.
     */
    private ArrayList<PopMenu.UserClass> mData = new ArrayList<PopMenu.UserClass>();
    private SharedPreferences mSP;
    /**
     * Index of the selected class entry. It is restored from "userinfo_index" (default 0),
     * replaced on each menu selection, and used to pick which child's name a parent sees.
     */
    private int pos;
    private SharedPreferences.Editor edit;
    private Animation mRotateDownAnima;
    private Animation mRotateUpAnima;
    /**
     * Static, so it outlives this instance: onUpdate sets it on a successful code 58 and onResume
     * consumes and resets it.
     */
    public static boolean ISUPLOADSUCC = false;
    /**
     * Static so the static clearCache can cancel its pending display; it holds the avatar view of
     * the most recently created view.
     */
    private static ImageView mAvatarView;
    private SchoolApp mApp;
    private View view;
    private static String avaterUrl = "";

    private Context mContext = getActivity();

    public static UserInfoFragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        return fragment;
    }

    /**
     * Cancels any pending load into the avatar view, then wipes the loader's disk and memory
     * caches so the next display fetches the image again instead of reusing a cached copy.
     */
    public static void clearCache() {
        //清除缓存
        ImageLoader.getInstance().cancelDisplayTask(mAvatarView);
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = SchoolApp.getInstance();
        mSP = mApp.getSharedPreferences("notice", Context.MODE_MULTI_PROCESS);
        // One editor is kept and reused by the menu selection listener below.
        edit = mSP.edit();
        pos = mSP.getInt("userinfo_index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.personinfo_layout, container, false);

        // Runs on every view creation, so the avatar shown is never a cached copy from an earlier
        // visit.
        clearCache();

        mAvatarView = (ImageView) view.findViewById(R.id.personinfo_avatar_iv);
        mUserNameView = (TextView) view.findViewById(R.id.personinfo_username_tv);
        mUserClassesView = (TextView) view.findViewById(R.id.personinfo_classname_tv);
        mLoadingBar = view.findViewById(R.id.loading_bar);
        mArrowDownView = view.findViewById(R.id.arrow_down);
        mClasesContainerView = view.findViewById(R.id.user_classes_container);

        // Needs mAvatarView assigned just above, since the loader displays into it.
        loadAvatarPhoto();

        mRotateUpAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_up);
        mRotateDownAnima = AnimationUtils.loadAnimation(getSchoolActivity(), R.anim.arrow_down);

        // Builds mPopMenu here because the click listener below dereferences it.
        loadUserClass();

        // Any exception here, including the IllegalStateException from getAccount when no account
        // exists, is printed and the partly filled view is still returned.
        try {
            if (isParent()) {
                // The drop-down is offered only when the parent has at least one class entry;
                // otherwise the arrow is hidden and clicks do nothing.
                if (getAccount().getParentClass().length > 0) {
                    mArrowDownView.setVisibility(View.VISIBLE);
                    mUserClassesView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mArrowDownView.startAnimation(mRotateDownAnima);

                            // The listener is installed on each click, replacing the previous one
                            // before the menu is shown.
                            mPopMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    // Persisted with a synchronous commit so the next onCreate
                                    // restores this choice into pos.
                                    edit.putInt("userinfo_index", index);
                                    edit.commit();
                                    pos = index;
                                    mPopMenu.dismiss();
                                    mArrowDownView.startAnimation(mRotateUpAnima);
                                    // The menu was filled from the same array, so item index i
                                    // maps to entry i. For example, picking the second parent
                                    // entry (index 1) copies class id, class name and parent id
                                    // from getParentClass()[1] and sets the label to that child's
                                    // name plus "的家长".
                                    if (isTeacher()) {
                                        mUserClassesView.setText(getAccount().getTeacherClass()[index].getName());
                                        getAccount().setClassId(getAccount().getTeacherClass()[index].getId());
                                        getAccount().setClassName(getAccount().getTeacherClass()[index].getName());
                                    } else if (isParent()) {
                                        mUserClassesView.setText(getAccount().getParentClass()[index]
                                                .getClassName());
                                        getAccount().setClassId(getAccount().getParentClass()[index].getClassId());
                                        getAccount().setClassName(getAccount().getParentClass()[index]
                                                .getClassName());
                                        getAccount().setUserId(getAccount().getParentClass()[index].getParentid());
                                        mUserNameView.setText(getAccount().getParentClass()[index].getChildName() + "的家长");
                                    }
                                }
                            });
                            // Anchors the menu below the clicked label, shifted 200 px right and
                            // 100 px down.
                            mPopMenu.showAsDropDown(v, 200, 100);
                        }
                    });

                } else {
                    mArrowDownView.setVisibility(View.GONE);
                }
                // Uses the restored pos, so a stored index at or beyond the array length throws
                // here and the catch leaves the name unset.
                mUserNameView.setText(getAccount().getParentClass()[pos].getChildName() + "的家长");
            } else {
                // Non-parent accounts get no drop-down and show name and class straight from the
                // account.
                mArrowDownView.setVisibility(View.GONE);
                mUserNameView.setText(SchoolApp.getInstance().getAccountManager().getAccount()
                        .getUserName());
                mUserClassesView.setText(SchoolApp.getInstance().getAccountManager().getAccount()
                        .getClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshed on every resume so a class chosen elsewhere shows up here.
            mUserClassesView.setText(SchoolApp.getInstance().getAccountManager().getAccount()
                    .getClassName());
            if (ISUPLOADSUCC) {
                clearCache();
                loadAvatarPhoto();
                ISUPLOADSUCC = false;
            }
            loadAvatarPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the avatar URL as a fixed prefix plus the account name plus ".jpg" and passes the
     * user type to the display helper. Failures such as a missing account are printed and leave
     * the view as it was.
     */
    private void loadAvatarPhoto() {
        try {
            avaterUrl = "http://203.0.113.10:8085/classSpace/upload/header/big/mid/"
                    + SchoolApp.getInstance().getAccountManager().getAccount().getAccountName()
                    + ".jpg";
            ImageUtils.displayAvatar(avaterUrl, mAvatarView, SchoolApp.getInstance()
                    .getAccountManager().getAccount().getUserType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh menu over mData each call. Teachers get teacher classes, parents get parent
     * classes, and other user types get an empty menu.
     */
    private void loadUserClass() {
        mPopMenu = new PopMenu(getActivity(), mData);
        if (isTeacher()) {
            mPopMenu.addItems(getAccount().getTeacherClass());
        } else if (isParent()) {
            mPopMenu.addItems(getAccount().getParentClass());
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Code 2 ends the class loading state the same way whether it succeeded or failed.
        if (what == 2) {
            if (successed) {
                onGetTeacherClassSucced(data);
            } else {
                onGetTeacherClassFail();
            }
        }
        // Only a successful code 58 raises the flag; a failure leaves it as it was.
        if (what == 58) {
            if (successed) {
                ISUPLOADSUCC = true;
            }
        }
    }

    private void onGetTeacherClassSucced(BaseData data) {
        mLoadingBar.setVisibility(View.GONE);
        mClasesContainerView.setVisibility(View.VISIBLE);
    }

    private void onGetTeacherClassFail() {
        mLoadingBar.setVisibility(View.GONE);
        mClasesContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Inverse of the two handlers above: hides the class container and shows the loading bar.
     */
    private void syncTeacherClass() {
        mClasesContainerView.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the given classes for the current account on a background thread. Only when the
     * insert succeeds does it stamp the sync time with the current millis and call sync(false). On
     * a true result, onPostExecute rebuilds the menu on the UI thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private List<TeacherClass> list;

        public SaveTask(List<TeacherClass> list) {
            this.list = list;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean succed = mDataSource.insertTeacherClass(getAccount().getAccountName(),
                    list);
            if (succed) {
                mDataSource.updateAccountSyncTeacherClassTime(getAccount().getAccountName(),
                        System.currentTimeMillis());
                mAccountManager.sync(false);
            }
            return succed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadUserClass();
            }
        }
    }
}
