package com.melnevik.gw1smarthome.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.melnevik.gw1smarthome.R;
import com.melnevik.gw1smarthome.network.AccountToGatewayManager;
import com.melnevik.gw1smarthome.utils.TsvUtils;
import com.melnevik.gw1smarthome.widgets.ClearableEditText;


/**
 * Login screen, prefilled with the account and password held by AccountToGatewayManager.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final int ACCOUNT_LENGTH_MIN = 1;
    public static final int ACCOUNT_LENGTH_MAX = 32;
    /**
     * The length bounds are passed to TsvUtils.isInputStringLegal. The account must be 1 to 32
     * characters and the password 6 to 32.
     */
    public static final int PASSWORD_LENGTH_MIN = 6;
    public static final int PASSWORD_LENGTH_MAX = 32;
    Activity mThis;
    Context mContext;
    ClearableEditText editAccount, editPassword;
    Button btnLogin, btnForget, btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mThis = this;
        mContext = this;


        findAllViewAndSetListener();

        initData();
    }

    private void initData() {
        String account = AccountToGatewayManager.getInstance().getAccountId();
        String password = AccountToGatewayManager.getInstance().getAccountPassword();

        // When the manager holds null, the field keeps its layout default.
        if(account != null) {
            editAccount.setText(account);
        }

        if(password != null) {
            editPassword.setText(password);
        }



    }

    private void findAllViewAndSetListener() {
        editAccount = (ClearableEditText) findViewById(R.id.editAccount);
        editPassword = (ClearableEditText) findViewById(R.id.editPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnForget = (Button) findViewById(R.id.btnForget);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);

        btnLogin.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        //设置为密码文本框
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * The empty override swallows Back, so the user cannot leave the login screen that way.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                //获取到输入的账号密码,判断其长度
                String loginAccount, loginPassword;
                loginAccount = editAccount.getText().toString();
                loginPassword = editPassword.getText().toString();

                // The account is checked before the password. The first failure shows its toast
                // and stops, so loginAndHandle runs only when both checks pass.
                if(!TsvUtils.isInputStringLegal(loginAccount, ACCOUNT_LENGTH_MIN, ACCOUNT_LENGTH_MAX)) {
                    //账号输入不合法
                    showToast(getString(R.string.accountInputError));
                    break;
                }

                if(!TsvUtils.isInputStringLegal(loginPassword, PASSWORD_LENGTH_MIN, PASSWORD_LENGTH_MAX)) {
                    //密码输入不合法
                    showToast(getString(R.string.passwordInputError));
                    break;
                }
                AccountToGatewayManager.getInstance().loginAndHandle(this, loginAccount, loginPassword);

                break;

            case R.id.btnForget:
                Intent forgetPActivity = new Intent(this, ResetPasswordPActivity.class);
                Bundle bundle = new Bundle();
                if(editAccount.getText() != null) {
                    // The typed account is passed to the reset screen under the key "Account".
                    bundle.putString("Account", editAccount.getText().toString());
                }

                forgetPActivity.putExtras(bundle);
                startActivity(forgetPActivity);
                break;

            case R.id.btnSignUp:
                startActivity(new Intent(this, SignUpActivity.class));
                break;

            default:
                break;
        }
    }
}
