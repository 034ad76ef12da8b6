/*
 * Runs an automatic login for a stored account when the fragment's activity is created, and
 * reports the result through BaseFragment's local login broadcast. The stored login type decides
 * the path: three types start a third-party login flow and remove this fragment at once, while any
 * other value calls trialLogin on the shared HTTP singleton. The single listener field receives
 * every trialLogin result, including retries. On a verification-limit error it shows a
 * verification dialog whose result feeds a new trialLogin call back into the same listener, so
 * that cycle can repeat. Every other outcome finishes the holding activity.
 */
package com.belrevex.overseas.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginFragment extends BaseFragment {
    /**
     * Kept as a field so the dialog's own callback can dismiss it. Each limit error replaces it
     * with a new dialog.
     */
    TencentVerificationCode customDialog;
    /**
     * Shared by the first trialLogin call and every retry started from the verification dialog, so
     * each outcome is handled the same way whichever attempt produced it.
     */
    private ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener = new ObserverOnNextAndErrorListener<User>() {
        @Override
        public void onNext(User user) {
            LogUtil.print("onNext回调:" + user.toString());
            // A user without a uid is a failed login.
            if (user.getUid() == null) {
                ThirdPartyLoginInter.reportInfo("belrevex", "User:" + user.toString(), false);
                AutoLoginFragment.this.mActivity.finish();
            } else {
                // When the name contains the marker string, its first two characters are dropped.
                // This cuts the start of the name, not the marker itself, wherever the marker
                // appears.
                if (!TextUtils.isEmpty(user.getUsername()) && user.getUsername().contains("游客")) {
                    user.setUsername(user.getUsername().substring(2));
                }
                // Success is sent as a guest login with a fixed "guest" password before the
                // activity is finished, so receivers get the broadcast first.
                LoginInfo loginInfo = new LoginInfo(user, -2, "guest");
                loginInfo.setPassword("guest");
                AutoLoginFragment.this.sendLoginSuccessBroadcast(loginInfo);
                LogUtil.print("开始删除fragment并关闭登录页面");
                AutoLoginFragment.this.mActivity.finish();
            }
        }

        @Override
        public void onError(BelrevexException e) {
            LogUtil.print("onErorr回调:" + e.getCode() + ",msg:" + e.getMessage());
            // 验证次数超限 重新验证
            if (e.getCode() == BelrevexException.SECRET_VERIFY_LIMIT) {
                // Wrapped in runOnUiThread so the dialog is built and shown on the UI thread,
                // whichever thread delivers the error.
                getHoldingActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 创建验证码对话框
                        customDialog = new TencentVerificationCode(getHoldingActivity(), new MessageCallback() {


                            @Override
                            public void process(int callback, boolean isSuccess,
                                                String params) {
                                try {
                                    String ticket = null;
                                    String randstr = null;
                                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                                    LogUtil.e("收到验证返回结果params:" + params);
                                    //获取到返回参数里面的Randstr TICKET参数，result等信息
                                    JSONObject jsonObj = new JSONObject(params);
                                    // A missing "ret" key throws here and ends in the outer catch,
                                    // which finishes the activity.
                                    int ret = jsonObj.getInt("ret");
                                    if (ret == 0) {
                                        // A missing randstr or ticket is only logged. The code
                                        // then goes on with whatever values were read.
                                        try {
                                            randstr = jsonObj.getString("randstr");
                                            ticket = jsonObj.getString("ticket");
                                        } catch (JSONException e) {
                                            LogUtil.e("参数异常:" + e.getMessage());
                                            e.printStackTrace();
                                        }
                                        //获取randstr，ticket进行下一步操作
                                        if (randstr != null && !randstr.isEmpty()) {
                                            paramsMap.put("randStr", randstr);
                                            paramsMap.put("ticket", ticket);
                                        }
                                        customDialog.dismiss();
                                        // The retry reuses the same listener. Another limit error
                                        // therefore opens a fresh dialog, and any other result
                                        // ends the flow as usual.
                                        BelrevexHttpMethods.getInstance().trialLogin(
                                                mActivity,
                                                paramsMap,
                                                observerOnNextAndErrorListener
                                        );
                                    } else {
                                        customDialog.dismiss();
                                        // Here e is the original limit error from onError, not a
                                        // JSON exception. The catch variable above is out of scope
                                        // at this point.
                                        ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                                        getHoldingActivity().finish();
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e("登录解析异常e:" + e.getMessage());
                                    ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                                    getHoldingActivity().finish();
                                }
                            }
                        });
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();
                    }
                });
            } else {
                // Any other error, a network failure included, ends the login as failed.
                ThirdPartyLoginInter.reportInfo("belrevex", "Message:" + e.getMessage(), true);
                getHoldingActivity().finish();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before this method and shows the loading dialog, so it is hidden here
        // before any login work starts.
        dismissLoading();
        int loginType = AccountManager.getLoginType();
        LogUtil.print("autoLogin type=" + loginType);
        // 设置父View布局背景色为透明
        getHoldingActivity().findViewById(R.id.id_content).setBackgroundColor(0);
        switch (loginType) {
            case 1: // Google
                new GoogleLogin().doLogin(getHoldingActivity());
                // These three branches remove this fragment right after starting the third-party
                // flow. The listener field is not used on these paths.
                mActivity.removeFragment();
                break;
            case 2: // Facebook
                new FacebookLogin().doLogin(getHoldingActivity());
                mActivity.removeFragment();
                break;
            case 4: // VK
                new VKLogin().doLogin(getHoldingActivity());
                mActivity.removeFragment();
                break;
            // Every other stored type, 0 or an unknown value included, falls back to a trialLogin
            // with no extra parameters.
            default:
                // 登录接口请求
                BelrevexHttpMethods.getInstance().trialLogin(
                        mActivity,
                        new HashMap<String, Object>(),
                        observerOnNextAndErrorListener
                );
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showLoading();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
