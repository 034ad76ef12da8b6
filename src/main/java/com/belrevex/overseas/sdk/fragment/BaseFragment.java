/*
 * Base class for the login fragments. It keeps a reference to the host activity, captured on
 * attach, and passes fragment adding and removing on to that activity. It also sends the login
 * result as a local broadcast and owns a lazily created loading dialog. mActivity is set in
 * onAttach, so every helper here needs the fragment to be attached first.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;

public abstract class BaseFragment extends Fragment {

    private MyProgressDialog loadingDialog;
    protected BaseActivity mActivity;

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host, since which one runs depends on the platform
        // level. Either cast fails with ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    /**
     * A null fragment is silently ignored.
     */
    public void addFragment(BaseFragment fragment) {
        if (fragment != null)
            mActivity.addFragment(fragment);
    }

    public void addFragment(BaseFragment fragment, boolean earlyRemoveByThis) {
        if (fragment != null)
            mActivity.addFragment(fragment, earlyRemoveByThis);
    }

    /**
     * fragment的移除由Activity自行管理
     */
    protected void removeFragment() {

        mActivity.removeFragment();
    }

    public String getPackageName() {
        return mActivity.getPackageName();
    }


    protected void sendLoginSuccessBroadcast(LoginInfo loginInfo) {
        sendLoginResultBroadcast(true, loginInfo, "");
    }


    protected void sendLoginFailBroadcast(String msg) {
        sendLoginResultBroadcast(false, null, msg);
    }

    /**
     * The intent always carries loginResult. On success it also carries user, and on failure it
     * carries failMsg, never both. It is sent only within the app through LocalBroadcastManager.
     */
    private void sendLoginResultBroadcast(boolean isSuccess, LoginInfo user, String msg) {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intent.putExtra("loginResult", isSuccess);
        if (isSuccess) intent.putExtra("user", user);
        else intent.putExtra("failMsg", msg);
        LocalBroadcastManager.getInstance(getHoldingActivity()).sendBroadcast(intent);
    }


    public void showLoading() {
        // The dialog is created once and reused. On the first call mActivity must already be set,
        // since the dialog is built from it.
        if (loadingDialog == null && mActivity != null) {
            loadingDialog = new MyProgressDialog(mActivity);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The isShowing check makes this a no-op when nothing is shown, so calling it twice or
        // before showLoading does no harm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
