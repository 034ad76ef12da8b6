/*
 * Wraps a LoginCallback: each callback is re-posted through ChannelInterfaceProxy.runGlThread,
 * updates the shared login state and is then passed to the wrapped implementation. All state is
 * static, so the last proxy constructed sets the delegate and the last setContext call sets the
 * context. setContext must run first with an Activity context, because the handler it builds, the
 * dialog and the heartbeat start all use that context. Handler message 3 shows a dialog, 5 logs
 * out and 6 leaves the app.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class LoginCallbackProxy implements LoginCallback {
	public static LoginCallback actualImpl = null;
	
	private static boolean isLoginSuccess = false;
	public static AlertDialog alertDialog = null;
	private static boolean isStart = false;
	private static Context context = null;
	private static Handler handler = null;
	
	private static AbstractChannelInterfaceImpl channelInterface;
	
	  //退出  
    private static View.OnClickListener exit = new View.OnClickListener() {  
          
        @Override  
        public void onClick(View v) { //退出游戏按钮点击事件
        	if(handler != null) {
        		handler.sendEmptyMessage(6);
        	}
        }  
    };  
      
  //注销登陆  
    private static View.OnClickListener logout = new View.OnClickListener() {  
          
        @Override  
        public void onClick(View v) { //返回登陆按钮点击事件
			if(handler != null) { //发送注销登陆链接;
				handler.sendEmptyMessage(5);
        	}
        }  
    }; 
	
	/**
	 * The delegate is stored in a static field, so a new proxy replaces the delegate of every
	 * earlier one.
	 */
	public LoginCallbackProxy(LoginCallback impl) { //构造函数
		actualImpl = impl;
	}
	
	public static void setContext(AbstractChannelInterfaceImpl channelInterfaceImpl, String puk) {
		if(channelInterfaceImpl == null) {//***AbstractChannelInterfaceImpl为空***
			return;
		}
		channelInterface = channelInterfaceImpl;
		context = channelInterface.getCurrentContext();//获得当前上下文
		if(context == null) { //***context为空***
			return;
		}
		// The handler is built only on the first call with a non-null context. Later calls only
		// swap the context, which the callback reads each time a message runs.
		if(handler == null) {
			handler = new Handler(context.getMainLooper(), new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					
					// Message 1 while isStart is false is rewritten to 2 and handled again, which
					// only clears isStart. Message 1 while isStart is true matches no branch.
					if(msg.what == 1 && isStart == false) { //登陆按钮处理
						msg.what = 2;
						handleMessage(msg);
					} else if(msg.what == 2) { 
						isStart = false; 
					} else if(msg.what == 3) {	//显示提示框
						String phone = "";
						if(msg.obj != null && msg.obj instanceof String) {
							phone = (String) msg.obj;
						}
						
						// The context must be an Activity here. The phone text falls back to an
						// empty string when the message carries no String.
						alertDialog = AlertUtil.showAlertDialog((Activity) context,
									false, "提示", logout, "返回登陆",
									exit, "退出游戏", phone); 
						
					} else if(msg.what == 5) { //注销登陆链接
						if (alertDialog != null) {
							if(alertDialog.isShowing()){
								alertDialog.dismiss(); //关闭提示框
							}
						}
						if(handler != null) {
							// Pending 1 and 2 messages are dropped so none of them runs after the
							// logout.
							handler.removeMessages(1); //handler移除队列里所有包含what=1的项
							handler.removeMessages(2); //handler移除队列里所有包含what=2的项
						}
						
						try {				
							FastSdk.logout(context, null); //用户注销登陆
						} catch (Exception e) { //捕捉到其它异常
							e.printStackTrace();
						}
						// The check is repeated after FastSdk.logout returns, so a dialog showing
						// at that point is also closed.
						if (alertDialog != null) {
							if(alertDialog.isShowing()){ 
								alertDialog.dismiss(); //关闭提示框
							}
						}
					} else if(msg.what == 6) { //闪退链接
						((Activity) context).moveTaskToBack(true);
						((Activity) context).finish();
					    // After the activity finishes, the home screen is started, and only then
					    // is the process killed.
					    Intent intent = new Intent(Intent.ACTION_MAIN);
					    intent.addCategory(Intent.CATEGORY_HOME);
					    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    context.startActivity(intent);
					    android.os.Process.killProcess(android.os.Process.myPid());
					}
					return true;
				}
			});
		}
	}
	
	@Override
	public void onLoginFailed(final String msg) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("onLoginFailed");
				isLoginSuccess = false;
				if(actualImpl != null) { //用户登陆失败
					actualImpl.onLoginFailed(msg);
				}
				
			}
		});
		
		
	}

	@Override
	public void onLoginSuccess(final UserLoginResponse data) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("onLoginSuccess");
				if(data != null ) {//UserLoginResponse对象不为空
					AbstractChannelInterfaceImpl.userLoginResponse = data;
					CrashSightUtils.setUserId("" + data.getUid()); //CrashSight设置用户ID
				}
				isLoginSuccess = true;
				if(actualImpl != null) {
					actualImpl.onLoginSuccess(data); //用户登陆成功
				}
				// The heartbeat starts after the delegate has been told, and it needs the context
				// set by setContext to be an Activity.
				BiHeartImpl.getInterface().startHeart((Activity) context); //开始心跳埋点
			}
		});
	}
	
	@Override
	public void onLogout(final Object ...obj) {
		// isStart is cleared on the calling thread, before the posted work runs.
		isStart = false;
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.d("onLogout");
				BiHeartImpl.getInterface().stopHeart(context); //停止心跳埋点
				isLoginSuccess = false;
				if(actualImpl != null) {
					actualImpl.onLogout(obj);//用户注销登陆成功
				}
			}
		});
	}

}
