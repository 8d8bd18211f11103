/*
 * Collects the sign-up form, validates it and registers a new user, then hands a successful
 * registration to AccountToGatewayManager to log in. The name, telephone, address and community
 * fields sit in a collapsible section. They are validated only while that section is visible. The
 * community is not typed but picked in ModifyUserInfoActivity, and the result comes back through
 * onActivityResult. Registration runs on the app-wide executor, and its toasts are posted back
 * with runOnUiThread.
 */
package com.melnevik.gw1smarthome.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.global.TsvAppContext;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.network.NetClient;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.melnevik.gw1smarthome.widgets.ClearableEditText;

public class SignUpActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Inclusive length bounds passed to TsvUtils.isInputStringLegal for the optional profile
	 * fields and email.
	 */
	public static final int ADDRESS_LENGTH_MIN = 1;//地址长度最小值
	public static final int ADDRESS_LENGTH_MAX = 128;//地址长度最大值
	public static final int COMMUNITY_LENGTH_MIN = 1;//小区长度最小值
	public static final int COMMUNITY_LENGTH_MAX = 128;//小区长度最大值
	public static final int EMAIL_LENGTH_MIN = 1;//邮箱长度最小值
	public static final int EMAIL_LENGTH_MAX = 64;//邮箱长度最大值
	public static final int NAME_LENGTH_MIN = 1;//姓名长度最小值
	public static final int NAME_LENGTH_MAX = 64;//姓名长度最大值
	public static final int TELEPHONE_LENGTH_MIN = 1;//电话长度最小值
	public static final int TELEPHONE_LENGTH_MAX = 32;//电话长度最大值

	ImageView imgBack,imgExpandCollapse;
	ClearableEditText editAccount,editPassword,editPasswordConfirm,editEmail,editName,editTelephone,editAddress,editCommunity;
	Button btnSignUpAndLogin;
	LinearLayout llExpandContent;
	/**
	 * Filled by isSignUpParamsLegal on each sign-up click, then passed by value to
	 * signUpAndHandle.
	 */
	String account="",password="",passwordConfirm="",email="",name="",telephone="",address="",community="";
	SignUpActivity mThis;
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		mThis = this;
		mContext = this;
		findAllViewAndSetListener();
	}

	private void findAllViewAndSetListener(){
		// 设置顶部左侧按钮类型及点击监听
		imgBack = (ImageView)findViewById(R.id.imgBack);
		editAccount = (ClearableEditText)findViewById(R.id.editAccount);
		editPassword = (ClearableEditText)findViewById(R.id.editPassword);
		editPasswordConfirm = (ClearableEditText) findViewById(R.id.editPasswordConfirm);
		editEmail = (ClearableEditText) findViewById(R.id.editEmail);
		llExpandContent = (LinearLayout)findViewById(R.id.llExpandContent);
		editName = (ClearableEditText)findViewById(R.id.editName);
		editTelephone = (ClearableEditText)findViewById(R.id.editTelephone);
		editAddress = (ClearableEditText)findViewById(R.id.editAddress);
		editCommunity = (ClearableEditText)findViewById(R.id.editCommunity);
		// Not focusable, so tapping it reaches onClick and opens the picker instead of the
		// keyboard.
		editCommunity.setFocusable(false);
		imgExpandCollapse = (ImageView)findViewById(R.id.imgExpandCollapse);
		btnSignUpAndLogin = (Button) findViewById(R.id.btnSignUpAndLogin);
		
		
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		imgBack.setOnClickListener(this);
		editCommunity.setOnClickListener(this);
		imgExpandCollapse.setOnClickListener(this);
		btnSignUpAndLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation runs first and stops at the first bad field, so no request is sent with
		// invalid input.
		case R.id.btnSignUpAndLogin:
			if(!isSignUpParamsLegal())
				return;
			/**
			 * 异步处理账号重复校验、账号注册、登录、获取网关集合、saveLoginInfo
			 */
			signUpAndHandle(account,password,email,name,telephone,address,community);
			break;
		case R.id.editCommunity:
			// Type 5 and isRegister true are passed to the picker with the current text as
			// "content", and the pick is returned under the same key.
			Intent intent = new Intent(mThis,ModifyUserInfoActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("isRegister", true);
			intent.putExtra("content", editCommunity.getText().toString());
			startActivityForResult(intent, UserCenterActivity.REQUEST_CODE_MODIFY_USERINFO);
			break;
		case R.id.imgExpandCollapse:
			// Toggles the optional section and its icon. This visibility also decides whether
			// isSignUpParamsLegal checks the optional fields.
			if (llExpandContent.getVisibility() == View.VISIBLE) {
				llExpandContent.setVisibility(View.GONE);
				imgExpandCollapse.setImageResource(R.mipmap.expand);
			} else {
				llExpandContent.setVisibility(View.VISIBLE);
				imgExpandCollapse.setImageResource(R.mipmap.collapse);
			}
			break;
		case R.id.imgBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 108：选择小区的请求码，109：选择小区成功返回的结果码
		if(requestCode == UserCenterActivity.REQUEST_CODE_MODIFY_USERINFO
				&& resultCode == UserCenterActivity.RESULT_CODE_MODIFY_USERINFO){
			// Replaces the community text with the picked value only when both the request and
			// result codes match.
			String result = data.getStringExtra("content");
			editCommunity.setText(result);
		}
	}
	
	/**
	 * 异步处理账号重复校验、账号注册、登录、获取网关集合、saveLoginInfo
	 */
	private void signUpAndHandle(final String account, final String password,final String email, final String name,
			final String telephone, final String address,final String community){

		// Registers the user on the shared executor. On errCode 0, login and the rest of the flow
		// are left to AccountToGatewayManager with this activity.
		Runnable signUpTask = new Runnable() {

			@Override
			public void run() {
				NetClient.getInstance().applyNewUser(account, name, password, email, telephone, address, community, new NetClient.IOnApplyNewUserListener() {

		        	@Override
					public void onApplyNewUserResult(final int errCode) {
		        		// errCode 4 means the account is already registered. Any other non-zero
		        		// code is shown appended to the failure text, as in "…: 7".
		        		if(errCode == 0){//注册成功
		        			AccountToGatewayManager.getInstance().loginAndHandle(mThis, account, password);

		        		}else if(errCode == 4){//账号已被注册
		        			// Toasts are posted with runOnUiThread so they run on the main thread,
		        			// whichever thread delivers the callback.
		        			runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showToast(R.string.accountHasBeenRegistered);
								}
							});
		        		}else{
		        			runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showToast(getString(R.string.signUpFailed)+": "+errCode);
								}
							});
		        		}
					}
				});
	        }
		};
		TsvAppContext.instance().globalExecutorService.execute(signUpTask);
    }

	/**
	 * Reads every box into the fields, then checks account, password, confirmation, match and
	 * email in order. Each failure shows its own toast and returns false.
	 */
	private Boolean isSignUpParamsLegal() {
		account = editAccount.getText().toString();
		password = editPassword.getText().toString();
		passwordConfirm = editPasswordConfirm.getText().toString();
		email = editEmail.getText().toString();
		name = editName.getText().toString();
		telephone = editTelephone.getText().toString();
		address = editAddress.getText().toString();
		community = editCommunity.getText().toString();

		if (!TsvUtils.isInputStringLegal(account,
				LoginActivity.ACCOUNT_LENGTH_MIN, LoginActivity.ACCOUNT_LENGTH_MAX)) {
			showToast(R.string.accountInputError);
			return false;
		}
		if (!TsvUtils.isInputStringLegal(password,
				LoginActivity.PASSWORD_LENGTH_MIN, LoginActivity.PASSWORD_LENGTH_MAX)) {
			showToast(R.string.passwordInputError);
			return false;
		}
		if (!TsvUtils.isInputStringLegal(passwordConfirm,
				LoginActivity.PASSWORD_LENGTH_MIN, LoginActivity.PASSWORD_LENGTH_MAX)) {
			showToast(R.string.passwordInputError);
			return false;
		}
		if (!password.equals(passwordConfirm)) {
			showToast(R.string.inconsistentPasswordEnteredTwice);
			return false;
		}
		if (!TsvUtils.isInputStringLegal(email,
				EMAIL_LENGTH_MIN, EMAIL_LENGTH_MAX)) {
			showToast(R.string.emailInputError);
			return false;
		}
		// With the section collapsed, the optional values are still read and sent as typed, but
		// their lengths are not checked.
		if (llExpandContent.getVisibility() == View.VISIBLE) {
			if (!TsvUtils.isInputStringLegal(name,
					NAME_LENGTH_MIN, NAME_LENGTH_MAX)) {
				showToast(R.string.nameInputError);
				return false;
			}
			if (!TsvUtils.isInputStringLegal(telephone,
					TELEPHONE_LENGTH_MIN, TELEPHONE_LENGTH_MAX)) {
				showToast(R.string.telephoneInputError);
				return false;
			}
			if (!TsvUtils.isInputStringLegal(address,
					ADDRESS_LENGTH_MIN, ADDRESS_LENGTH_MAX)) {
				showToast(R.string.addressInputError);
				return false;
			}
			if (!TsvUtils.isInputStringLegal(community,
					COMMUNITY_LENGTH_MIN, COMMUNITY_LENGTH_MAX)) {
				showToast(R.string.communityInputError);
				return false;
			}
		}
		return true;
	}
}
