/*
 * Runs the three-step password reset for an account: request a verification code, enter it, then
 * set a new password. The three LinearLayout panels are shown or hidden to move between steps.
 * Both network calls run on the app-wide executor, and their results come back as the MSG_* codes
 * handled in onHandleMessage. After a code is sent, a one-second scheduled tick counts
 * GET_VERIFICATION_CODE_DELAY down to zero. While it runs, the re-request text is disabled. The
 * code must be requested before Next and Complete are used, because Complete sends the account and
 * code stored in fields by those earlier clicks.
 */
package com.melnevik.gw1smarthome.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.globalConstant.ConstantValue;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.tools.TsvLogger;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.melnevik.gw1smarthome.widgets.ClearableEditText;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ResetPasswordPActivity extends BaseActivity implements View.OnClickListener{

	ImageView imgBack;
	LinearLayout llGetVerificationCode,llSetVerificationCode,llSetNewPassword;
	ClearableEditText editAccount,editVerificationCode,editPassword,editPasswordConfirm;
	Button btnGetVerificationCode,btnNext,btnComplete;
	TextView textGetVerificationCode;
	/**
	 * account is captured when a code is requested and is not re-read on Complete. Editing the
	 * account box afterwards does not change which account is reset unless a new code is
	 * requested.
	 */
	String account="",password="",passwordConfirm="";
	/**
	 * Set only by the Next click. It stays 0 until a valid six-character code has been parsed.
	 */
	int verificationCode = 0;
	Activity mThis;
	Context mContext;
	String TAG = "ResetPasswordPActivity";
	
	/**
	 * What codes sent to handler and switched on in onHandleMessage; the success message carries
	 * the returned code string in msg.obj.
	 */
	private static final int MSG_UPDATE_VERIFICATION_CODE 		  = 0;
	private static final int MSG_GET_VERIFICATION_CODE_SUCCESS 		= 1;
	private static final int MSG_GET_VERIFICATION_CODE_FAIL 	= 2;
	private static final int MSG_RESET_PASSWORD_SUCCESS 	= 3;
	private static final int MSG_RESET_PASSWORD_FAIL 	= 4;
	
	/**获取验证码发送成功后，设置获取按钮倒计时的长度（单位：秒）*/
	private int GET_VERIFICATION_CODE_DELAY = 2*60;   //2分钟
	/**
	 * Tick period in milliseconds. Each tick lowers GET_VERIFICATION_CODE_DELAY by one, so the
	 * counter is read as seconds left.
	 */
	int UPDATE_VERIFICATION_CODE_PERIOD = 1000;  //1s
	
	/**验证码长度范围：固定6位*/
	final int verificationCodeLengthMin = 6,verificationCodeLengthMax= 6;
	
	/**初始化并获取执行线程池单一实例对象*/
	ScheduledExecutorService countDownExecutorService;
	/**
	 * Lazily creates a one-thread scheduled executor and makes a new one if the old one has been
	 * shut down or terminated, so scheduling never targets a dead executor.
	 */
	ScheduledExecutorService countDownExecutorService(){
		if(countDownExecutorService == null || countDownExecutorService.isShutdown() || countDownExecutorService.isTerminated())
			countDownExecutorService = new ScheduledThreadPoolExecutor(1);
		return countDownExecutorService;
	}
	
	/**
	 * Handle to the running countdown, kept so the zero tick and onDestroy can cancel it.
	 */
	ScheduledFuture countDownFuture;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		mThis = this;
		mContext = this;
		findAllViewAndSetListener();
		initDataAndUI();
	}
	
	/**
	 * Pre-fills the account box from the "Account" extra of the launching intent, using an empty
	 * string when the key is absent.
	 */
	private void initDataAndUI() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			String account = bundle.getString("Account","");
			if(editAccount != null)
				editAccount.setText(account);
		}
	}
	
	private void findAllViewAndSetListener(){
		// 设置顶部左侧按钮类型及点击监听
		imgBack = (ImageView)findViewById(R.id.imgBack);
		llGetVerificationCode = (LinearLayout)findViewById(R.id.llGetVerificationCode);
		editAccount = (ClearableEditText)findViewById(R.id.editAccount);
		btnGetVerificationCode = (Button) findViewById(R.id.btnGetVerificationCode);
		llSetVerificationCode = (LinearLayout)findViewById(R.id.llSetVerificationCode);
		editVerificationCode = (ClearableEditText) findViewById(R.id.editVerificationCode);
		textGetVerificationCode = (TextView)findViewById(R.id.textGetVerificationCode);
		// Formats the re-request hint with the starting value of 120 seconds before any countdown
		// has run.
		textGetVerificationCode.setText(String.format(getString(R.string.reGetVerificationCodeTips),GET_VERIFICATION_CODE_DELAY));
		btnNext = (Button)findViewById(R.id.btnNext);
		llSetNewPassword = (LinearLayout)findViewById(R.id.llSetNewPassword);
		editPassword = (ClearableEditText)findViewById(R.id.editPassword);
		editPasswordConfirm = (ClearableEditText)findViewById(R.id.editPasswordConfirm);
		btnComplete = (Button)findViewById(R.id.btnComplete);
		
		// Masks both password boxes. The flags are set in code here, whatever the layout declares.
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		imgBack.setOnClickListener(this);
		btnGetVerificationCode.setOnClickListener(this);
		textGetVerificationCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgBack:
			finish();
			break;
			
		case R.id.btnGetVerificationCode:
			account = editAccount.getText().toString();
			// The button and the text link share this same account check and request path.
			if(!TsvUtils.isInputStringLegal(account, LoginActivity.ACCOUNT_LENGTH_MIN, LoginActivity.ACCOUNT_LENGTH_MAX)){
				showToast(getString(R.string.accountInputError));
				return;
			}
			
			/***
			 * 异步调用获取验证码接口，根据结果发送不同结果消息，进行界面显示处理
			 */
			getVerificationCodeAndHandle(account);
			
			break;
			
		case R.id.textGetVerificationCode:
			account = editAccount.getText().toString();
			if(!TsvUtils.isInputStringLegal(account, LoginActivity.ACCOUNT_LENGTH_MIN, LoginActivity.ACCOUNT_LENGTH_MAX)){
				showToast(getString(R.string.accountInputError));
				return;
			}
			
			/***
			 * 异步调用获取验证码接口，根据结果发送不同结果消息，进行界面显示处理
			 */
			getVerificationCodeAndHandle(account);
			
			break;
			
		case R.id.btnNext:
			String verCode = editVerificationCode.getText().toString();
			// Min and max are both 6, so only a code of exactly six characters passes the length
			// rule of isInputStringLegal.
			if(!TsvUtils.isInputStringLegal(verCode, verificationCodeLengthMin,verificationCodeLengthMax)){
				showToast(getString(R.string.verificationCodeInputError));
				return;
			}
			// The code is stored as an int, so leading zeros are dropped: "012345" is sent to
			// resetPassword as 12345.
			verificationCode = Integer.parseInt(verCode);
			// Shows only the new-password panel. The code is not checked against the server until
			// Complete is pressed.
			llGetVerificationCode.setVisibility(View.GONE);
			llSetVerificationCode.setVisibility(View.GONE);
			llSetNewPassword.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btnComplete:
			password = editPassword.getText().toString();
			passwordConfirm = editPasswordConfirm.getText().toString();
			if(!TsvUtils.isInputStringLegal(password, LoginActivity.PASSWORD_LENGTH_MIN, LoginActivity.PASSWORD_LENGTH_MAX) ||
					!TsvUtils.isInputStringLegal(passwordConfirm, LoginActivity.PASSWORD_LENGTH_MIN, LoginActivity.PASSWORD_LENGTH_MAX)){
				showToast(getString(R.string.passwordInputError));
				return;
			}
			// Both entries must pass the length check and match exactly; only then is the reset
			// sent with the stored code and account.
			if(!password.equals(passwordConfirm)){
				showToast(R.string.inconsistentPasswordEnteredTwice);
				return;
			}
			
			/***
			 * 异步调用密码重设接口，根据结果发送不同结果消息，进行界面显示处理
			 */
			resetPasswordAndHandle(verificationCode,account,password);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Resets the counter to 120 and ticks immediately, then every 1000 ms. Tick 1 shows 120, tick
	 * 120 shows 1 and leaves 0, and tick 121 (about 120 s in) re-enables the link.
	 */
	private void getVerCodeCountdownStart(){
		GET_VERIFICATION_CODE_DELAY = 2*60;
		countDownFuture = countDownExecutorService().scheduleAtFixedRate(
				new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(MSG_UPDATE_VERIFICATION_CODE);
					}
				},  
	       0,  //initial delay for first run
	       UPDATE_VERIFICATION_CODE_PERIOD,  //subsequent rate for following run
	       TimeUnit.MILLISECONDS    //timeunit of period parameter
		);
	}
	
	/**
	 * Dispatches the results posted by the worker tasks and the countdown ticks, and updates the
	 * views for each.
	 */
	@Override
	public void onHandleMessage(Message msg){
		super.onHandleMessage(msg);
		switch (msg.what) {
			case MSG_GET_VERIFICATION_CODE_SUCCESS:
				llGetVerificationCode.setVisibility(View.GONE);
				llSetVerificationCode.setVisibility(View.VISIBLE);
				llSetNewPassword.setVisibility(View.GONE);
				// The success toast appends the code string returned by the server callback.
				String code = (String)msg.obj;
				showToast(getString(R.string.verificationCodeSentSuccessTips) + code);
				
				getVerCodeCountdownStart();
				
				break;
			case MSG_GET_VERIFICATION_CODE_FAIL:
				showToast(getString(R.string.getVerificationCodeFail));
				break;
				
			case MSG_UPDATE_VERIFICATION_CODE:
				// At zero the link becomes clickable again and the schedule is cancelled. While
				// the counter is above zero, the link stays greyed and shows the seconds left,
				// then the counter is decremented.
				if(GET_VERIFICATION_CODE_DELAY == 0){
					textGetVerificationCode.setClickable(true);
					textGetVerificationCode.
					setTextColor(getResources().getColor(R.color.getVerificationCodeColor));
					textGetVerificationCode.setText(getString(R.string.getVerificationCode));
					if(countDownFuture != null)
						countDownFuture.cancel(true);
				}else if (GET_VERIFICATION_CODE_DELAY > 0) {
					textGetVerificationCode.setClickable(false);
					textGetVerificationCode.
					setTextColor(getResources().getColor(R.color.loginHintColor));
					textGetVerificationCode.setText(String.format(getString(R.string.reGetVerificationCodeTips),GET_VERIFICATION_CODE_DELAY));
					GET_VERIFICATION_CODE_DELAY-- ;
				}
				break;
				
			case MSG_RESET_PASSWORD_SUCCESS:
				showToast(getString(R.string.resetPasswordSuccess));
				finish();  //返回登陆界面
				break;
			case MSG_RESET_PASSWORD_FAIL:
				showToast(getString(R.string.resetPasswordFail));
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no further countdown messages are posted once the activity is gone.
		if(countDownFuture != null)
			countDownFuture.cancel(true);
	}
	
	/**
	 * 处理获取验证码请求
	 * @param userId 用户id
	 */
	private void getVerificationCodeAndHandle(final String userId){
		Runnable getVerificationCodeTask = new Runnable() {
			public void run() {
				// The listener reports the result code and the verification code string.
				NetClient.getInstance().getVerificationCode(userId,new NetClient.IOnGetVerificationCodeListener() {
					@Override
					public void onGetVerificationCodeResult(int result, String VerificationCode) {
						TsvLogger.d( TAG, "onGetVerificationCodeResult: " + result);
						// Result 0 means success. ConstantValue.TimeOutTag shows the timeout toast
						// directly, and any other value posts the failure message.
						if(result == 0){
							Message msg = handler.obtainMessage();
		        			msg.what = ResetPasswordPActivity.MSG_GET_VERIFICATION_CODE_SUCCESS;
		        			msg.obj = VerificationCode;
		        			handler.sendMessage(msg);
						}
	        			else if(result == ConstantValue.TimeOutTag)
	        				showToast(R.string.requestTimedOut);
	        			else
	        				handler.sendEmptyMessage(ResetPasswordPActivity.MSG_GET_VERIFICATION_CODE_FAIL);
					}});
			}};
		// Runs the request on the shared executor so the network call stays off the calling
		// thread.
		TsvAppContext.instance().globalExecutorService.execute(getVerificationCodeTask);
	}
	
	/**
	 * 处理重设密码请求
	 * @param code 验证码
	 * @param userId 用户id
	 * @param password 新密码
	 */
	private void resetPasswordAndHandle(final int code, final String userId,final String password){
		Runnable resetPasswordTask = new Runnable() {
			public void run() {
				NetClient.getInstance().resetPassword(code,userId,password,new NetClient.IOnResetPasswordListener() {
					@Override
					public void onResetPassword(int result) {
						TsvLogger.d( TAG, "onResetPassword: " + result);
						// Same result mapping as the code request: 0 finishes the activity via the
						// success message, the timeout tag shows a toast, and anything else shows
						// the failure toast.
						if(result == 0){
							handler.sendEmptyMessage(ResetPasswordPActivity.MSG_RESET_PASSWORD_SUCCESS);
						}else if(result == ConstantValue.TimeOutTag)
	        				showToast(R.string.requestTimedOut);
	        			else
	        				handler.sendEmptyMessage(ResetPasswordPActivity.MSG_RESET_PASSWORD_FAIL);
					}});
			}};
		TsvAppContext.instance().globalExecutorService.execute(resetPasswordTask);
	}
}
