package com.melnevik.gw1smarthome.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melnevik.gw1smarthome.widgets.WaitDialog;

import io.realm.Realm;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every subclass's onCreate overwrites it. It holds the instance opened by the most
     * recently created activity, and each onDestroy closes whatever instance is stored there at
     * that moment.
     */
    public static Realm realm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // Also static and replaced on every onCreate, so the static showToast posts to whichever
        // activity was created last.
        handler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    public void onHandleMessage(Message msg) {
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory. A message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler
    {
        WeakReference<BaseActivity> mActivity;
        MyHandler(BaseActivity activity)
        {
            mActivity = new WeakReference<BaseActivity>(activity);
        }
        @Override
        public void handleMessage(final Message msg)
        {
            final BaseActivity theActivity = mActivity.get();
            if (theActivity == null)
            {
                return;
            }

            // {"what":"-1","msg": "sdfasd", "length": "1"}
            if (msg.what != MSG_SHOW_TOAST) {
                // Every message except the toast request goes to the subclass override of
                // onHandleMessage.
                theActivity.onHandleMessage(msg);
            } else {
                theActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(theActivity, msg.getData().getString("msg"), msg.getData().getInt("length")).show();
                    }
                });
            }
        }
    }

    private Toast mToast = null;
    private boolean mIsTip = true;
    private static final int MSG_SHOW_TOAST = -1;
    static MyHandler handler;
    private WaitDialog mWaitDlg;

    /**
     * Needs some BaseActivity to have run onCreate first, because handler is null until then.
     * length is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(String str, int length) {
        Message msg = new Message();
        msg.what = MSG_SHOW_TOAST;
        Bundle bundle = new Bundle();
        bundle.putString("msg", str);
        bundle.putInt("length", length);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    public void showToast(int nResId) {

        showToast(getString(nResId), Toast.LENGTH_SHORT);
    }

    public static void hideInput(Context context, View v){
        InputMethodManager imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showWaitDialog(int resid) {
        // A dialog still shown is closed first, so no unreachable one is left blocking the screen.
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
        }
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setWaitText(this.getString(resid));
        mWaitDlg.setCancelable(false);
        mWaitDlg.show();
    }

    /**
     * A code of 0 means no error, so only the base text is returned. For code 5, the string
     * resource "error_code_5" replaces the base text when it exists; otherwise the result is
     * "<base text> (5)".
     */
    protected String getErrorTip(int nResId, int nErrorCode) {
        StringBuffer sb = new StringBuffer();
        if (nErrorCode != 0) {
            int nId = getErrorId( nErrorCode);
            if (nId != 0) {
                sb.append(getString(nId));
            } else {
                sb.append(getString(nResId));
                sb.append(" (");
                sb.append(nErrorCode);
                sb.append(")");
            }
        } else {
            sb.append(getString(nResId));
        }

        return sb.toString();
    }

    protected int getErrorId(int nErrorCode) {
        String packageName = this.getPackageName();
        // getIdentifier returns 0 when no such resource exists, and the callers test for that.
        int nId = this.getResources().getIdentifier("error_code_" + nErrorCode, "string", packageName);
        return nId;
    }

    public void dismissWaitDialog() {
        if (mWaitDlg != null && mWaitDlg.isShowing()) {
            mWaitDlg.dismiss();
        }
    }

    /**
     * Uses the same text rules as getErrorTip. Nothing is shown while mIsTip is false, while the
     * activity is finishing, or when the text is empty.
     */
    protected void showToast(int nResId, int nErrorCode) {
        if (!mIsTip) {
            return;
        }

        if (this.isFinishing()) {
            return;
        }

        String str = getString(nResId);

        if (nErrorCode != 0) {
            int nId = getErrorId( nErrorCode);
            if (nId != 0) {
                str = getString(nId);
            } else {
                str += " (" + nErrorCode + ")";
            }
        }

        if ((str == null) || (str.equals(""))) {
            return;
        }

        // A single centred long toast is reused, so rapid calls replace its text rather than
        // stacking toasts.
        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }

    protected void showToast(CharSequence str) {
        if (!mIsTip) {
            return;
        }

        if (this.isFinishing()) {
            return;
        }

        if ((str == null) || (str.equals(""))) {
            return;
        }

        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }


    /**
     * Any touch that no child view consumes hides the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //当点击外部时，隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        return super.onTouchEvent(event);
    }
}
