/*
 * Drives the app's account screens under Robolectric against the test server from AppTestBase. It
 * covers log in (wrong password, unknown account, server down, success, remembered account), sign
 * up, password reset, the user centre's details and edits, and log out. Each test works through
 * real views with the base class's logIn, type, started and waitFor helpers. It checks the outcome
 * where the app leaves it: the latest toast, the next started activity, the server's stored
 * account JSON, the Realm account or the UserAccount preferences. Screens started for a result are
 * built from the recorded intent, and their result is fed back by hand.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melnevik.gw1smarthome.RealmData.AccountRealm;
import com.melnevik.gw1smarthome.activitys.LoginActivity;
import com.melnevik.gw1smarthome.activitys.MainActivity;
import com.melnevik.gw1smarthome.activitys.ModifyUserInfoActivity;
import com.melnevik.gw1smarthome.activitys.ResetPasswordPActivity;
import com.melnevik.gw1smarthome.activitys.SignUpActivity;
import com.melnevik.gw1smarthome.activitys.UserCenterActivity;
import com.melnevik.gw1smarthome.network.NetClient;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

import java.util.Collections;

public class AccountJobsTest extends AppTestBase {
    /**
     * Looks the message up in the app's resources, so the assertions follow its current wording
     * and locale.
     */
    private static String toast(Context context, int id) {
        return context.getString(id);
    }

    @Test
    public void logInRefusesWrongPasswordAndUnknownAccount() {
        LoginActivity login = logIn("alice", "wrong12");
        // The two refusals show different toasts, so each wait tells them apart.
        waitFor(() -> toast(login, R.string.accountOrPasswordError).equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity second = logIn("nobody", "secret1");
        waitFor(() -> toast(second, R.string.accountDoesNotExist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInWithTheServerDownTimesOut() throws Exception {
        server.stop();
        // TimeOut is static and shared by every test, so it is lowered to 300 ms for a quick
        // failure and restored in finally even if the wait fails.
        long timeOut = NetClient.TimeOut;
        NetClient.TimeOut = 300;
        try {
            LoginActivity login = logIn("alice", "secret1");
            waitFor(() -> toast(login, R.string.requestTimedOut).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            NetClient.TimeOut = timeOut;
        }
    }

    @Test
    public void logInOpensHomeAndRemembersTheAccount() {
        // The home screen opening shows that the log in succeeded; the account then lives in two
        // places, its id in the UserAccount preferences and its password in Realm.
        logIn("alice", "secret1");
        MainActivity main = started(MainActivity.class);
        assertNotNull(main.findViewById(R.id.nodesRecyclerView));
        assertEquals("alice", RuntimeEnvironment.getApplication()
                .getSharedPreferences("UserAccount", Context.MODE_PRIVATE).getString("latestAccountId", ""));
        AccountRealm account = Realm.getDefaultInstance().where(AccountRealm.class).equalTo("id", "alice").findFirst();
        assertEquals("secret1", account.getPassword());
    }

    @Test
    public void startLogsInWithTheRememberedAccount() {
        Realm realm = Realm.getDefaultInstance();
        // Seeds Realm and the preferences as a past log in would, so that MainActivity can log in
        // by itself.
        AccountRealm.addOrUpdateAccountPassword(realm, "alice", "secret1");
        RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", Context.MODE_PRIVATE)
                .edit().putString("latestAccountId", "alice").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> NetClient.getInstance().mStatus == NetClient.STATUS_CONNECTED);
        // No started activity means the home screen stayed rather than sending the user to log in.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void signUpChecksItsInputAndRefusesATakenAccount() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.editAccount, "alice");
        type(signUp, R.id.editPassword, "secret1");
        // Every field is valid except the confirmation, so the first toast can only be the
        // mismatch.
        type(signUp, R.id.editPasswordConfirm, "secret2");
        type(signUp, R.id.editEmail, "a@example.com");
        signUp.findViewById(R.id.btnSignUpAndLogin).performClick();
        waitFor(() -> toast(signUp, R.string.inconsistentPasswordEnteredTwice).equals(ShadowToast.getTextOfLatestToast()));
        // Once the passwords match, "alice" is refused only because the server already holds that
        // account.
        type(signUp, R.id.editPasswordConfirm, "secret1");
        signUp.findViewById(R.id.btnSignUpAndLogin).performClick();
        waitFor(() -> toast(signUp, R.string.accountHasBeenRegistered).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sign-up with a community picked from the server's list (a device where alice logged in before). */
    @Test
    public void signUpStoresEveryFieldThenLogsIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserAccount", Context.MODE_PRIVATE)
                .edit().putString("latestAccountId", "alice").commit();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.editAccount, "bob");
        type(signUp, R.id.editPassword, "bobpass1");
        type(signUp, R.id.editPasswordConfirm, "bobpass1");
        type(signUp, R.id.editEmail, "bob@example.com");
        // The name, telephone and address boxes are typed only after the expand control is tapped.
        signUp.findViewById(R.id.imgExpandCollapse).performClick();
        type(signUp, R.id.editName, "Bob");
        type(signUp, R.id.editTelephone, "5550202");
        type(signUp, R.id.editAddress, "2 Side Street");
        signUp.findViewById(R.id.editCommunity).performClick();

        // Robolectric records started activities without launching them, so the picker is built
        // from the recorded intent.
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        ModifyUserInfoActivity picker = Robolectric.buildActivity(ModifyUserInfoActivity.class, pick).setup().get();
        String name = chooseCommunity(picker, "lake", 0);
        assertEquals("Lakeside Gardens", name);
        // Feeds the picker's result code and intent back to sign-up as the system would, which
        // fills the community box.
        shadowOf(signUp).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(name, ((TextView) signUp.findViewById(R.id.editCommunity)).getText().toString());

        signUp.findViewById(R.id.btnSignUpAndLogin).performClick();
        // Signing up goes on to the home screen, so the new account is logged in as well.
        started(MainActivity.class);
        JSONObject bob = server.account("bob");
        assertEquals("bobpass1", bob.getString("password"));
        assertEquals("bob@example.com", bob.getString("mail"));
        assertEquals("Bob", bob.getString("name"));
        assertEquals("5550202", bob.getString("phone"));
        assertEquals("2 Side Street", bob.getString("addr"));
        // Sign-up sends the chosen community's name as org, while the user centre edit below
        // stores "103" for its pick.
        assertEquals("Lakeside Gardens", bob.getString("org"));
    }

    /** Searches with Enter in the picker's box and taps a row; returns the row's name. */
    private static String chooseCommunity(ModifyUserInfoActivity picker, String search, int row) {
        TextView box = picker.findViewById(R.id.editText);
        box.setText(search);
        // The Enter key is what starts the search; setting the text alone is not relied on.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = picker.findViewById(R.id.communityRecyclerView);
        // Waits until the row has a view holder, that is, until the results arrived and were laid
        // out; the wait returns the row's view.
        View item = waitFor(() -> list.findViewHolderForAdapterPosition(row) == null ? null
                : list.findViewHolderForAdapterPosition(row).itemView);
        // Read before the tap, because the picker finishes on it.
        String name = ((TextView) item.findViewById(R.id.textCommunity)).getText().toString();
        item.performClick();
        // The picker finishing means it has set the result that the caller reads next.
        waitFor(picker::isFinishing);
        return name;
    }

    @Test
    public void resetPasswordWithTheCodeThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editAccount, "alice");
        // The account typed here is carried to the reset screen; the next test passes it directly
        // as the "Account" extra.
        login.findViewById(R.id.btnForget).performClick();
        ResetPasswordPActivity reset = started(ResetPasswordPActivity.class);
        reset.findViewById(R.id.btnGetVerificationCode).performClick();
        String sent = reset.getString(R.string.verificationCodeSentSuccessTips);
        // The tips toast carries the code right after its fixed text, so stripping that prefix
        // gives the code; any other toast yields null, and the wait goes on.
        String code = waitFor(() -> {
            String t = ShadowToast.getTextOfLatestToast();
            return t != null && t.startsWith(sent) ? t.substring(sent.length()) : null;
        });
        assertEquals(View.VISIBLE, reset.findViewById(R.id.llSetVerificationCode).getVisibility());
        // Waits for the resend label to read its 119 value, which shows the countdown started
        // after the code was sent.
        waitFor(() -> ((TextView) reset.findViewById(R.id.textGetVerificationCode)).getText().toString().equals(
                String.format(reset.getString(R.string.reGetVerificationCodeTips), 119)));

        type(reset, R.id.editVerificationCode, code);
        // Steps: check the code, then enter the new password twice and complete.
        reset.findViewById(R.id.btnNext).performClick();
        type(reset, R.id.editPassword, "newpass1");
        type(reset, R.id.editPasswordConfirm, "newpass1");
        reset.findViewById(R.id.btnComplete).performClick();
        waitFor(() -> toast(reset, R.string.resetPasswordSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reset.isFinishing());

        // Logging in with the new password proves that the server stored it.
        logIn("alice", "newpass1");
        started(MainActivity.class);
    }

    @Test
    public void resetPasswordWithAWrongCodeFails() {
        Intent intent = new Intent().putExtra("Account", "alice");
        ResetPasswordPActivity reset = Robolectric.buildActivity(ResetPasswordPActivity.class, intent).setup().get();
        reset.findViewById(R.id.btnGetVerificationCode).performClick();
        waitFor(() -> reset.findViewById(R.id.llSetVerificationCode).getVisibility() == View.VISIBLE);
        // Makes a six-digit code that differs from the real one c in 100000..999999: the result is
        // c + 1, wrapping 999999 to 100000; e.g. 123456 gives (23457 % 900000) + 100000 = 123457.
        String wrong = String.valueOf((Integer.parseInt(server.account("alice").optString("code")) - 99999) % 900000 + 100000);
        type(reset, R.id.editVerificationCode, wrong);
        reset.findViewById(R.id.btnNext).performClick();
        type(reset, R.id.editPassword, "newpass1");
        type(reset, R.id.editPasswordConfirm, "newpass1");
        reset.findViewById(R.id.btnComplete).performClick();
        waitFor(() -> toast(reset, R.string.resetPasswordFail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed reset leaves the screen open for another try.
        assertFalse(reset.isFinishing());
    }

    /** Logs in, opens the Mine tab and its account row: the user centre. */
    private static UserCenterActivity openUserCenter() {
        logIn("alice", "secret1");
        MainActivity main = started(MainActivity.class);
        main.findViewById(R.id.btnSetting).performClick();
        // The account row exists only once the Mine tab is shown, so the test waits for it before
        // the tap.
        waitFor(() -> (View) main.findViewById(R.id.rlAccount)).performClick();
        return started(UserCenterActivity.class);
    }

    private static String row(UserCenterActivity center, int position) {
        RecyclerView rows = center.findViewById(R.id.userInfosRecyclerView);
        // Gives the text of a row's textInfo view, after waiting for the row's view holder.
        return waitFor(() -> rows.findViewHolderForAdapterPosition(position)) == null ? null
                : ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textInfo)).getText().toString();
    }

    @Test
    public void userCentreShowsTheServersDetails() {
        UserCenterActivity center = openUserCenter();
        // Rows are filled from the server after the screen opens; once row 0 reads "Alice", the
        // rows for community, phone, email and address follow in that order.
        waitFor(() -> "Alice".equals(row(center, 0)));
        assertEquals("Green Park", row(center, 1));
        assertEquals("5550101", row(center, 2));
        assertEquals("alice@example.com", row(center, 3));
        assertEquals("1 Main Street", row(center, 4));
    }

    @Test
    public void editNameAndCommunity() throws Exception {
        UserCenterActivity center = openUserCenter();
        waitFor(() -> "Alice".equals(row(center, 0)));
        RecyclerView rows = center.findViewById(R.id.userInfosRecyclerView);

        // Row 0 edits the name in a ModifyUserInfoActivity built from the recorded intent.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(center).getNextStartedActivityForResult().intent;
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, edit).setup().get();
        type(modify, R.id.editText, "park");
        modify.findViewById(R.id.editText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        type(modify, R.id.editText, "Alice Smith");
        // textModify saves the typed name, and the screen then finishes with its result.
        modify.findViewById(R.id.textModify).performClick();
        waitFor(modify::isFinishing);
        // Enter searches only for the community, so the name screen lists none
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) modify.findViewById(R.id.communityRecyclerView)).getAdapter().getItemCount());
        shadowOf(center).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // Both the server and row 0 now hold the new name.
        assertEquals("Alice Smith", server.account("alice").getString("name"));
        assertEquals("Alice Smith", row(center, 0));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit = shadowOf(center).getNextStartedActivityForResult().intent;
        ModifyUserInfoActivity picker = Robolectric.buildActivity(ModifyUserInfoActivity.class, edit).setup().get();
        // Row 1 of the "park" results is Park Avenue; row 1 of the centre edits the community.
        assertEquals("Park Avenue", chooseCommunity(picker, "park", 1));
        shadowOf(center).receiveResult(edit, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The server stores "103" for this pick, while the row shows the community's name.
        assertEquals("103", server.account("alice").getString("org"));
        assertEquals("Park Avenue", row(center, 1));
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        UserCenterActivity center = openUserCenter();
        // The screen checks which activity is on top, as the system reports it.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = center.getComponentName();
        // The shadow ActivityManager now lists the user centre as the top activity of its only
        // task.
        shadowOf((ActivityManager) center.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        center.findViewById(R.id.textAccountLogout).performClick();
        started(LoginActivity.class);
        // Logging out also drops the NetClient connection.
        waitFor(() -> NetClient.getInstance().mStatus == NetClient.STATUS_DISCONNECT);
        // The reply clears the log-out timeout, or the next log out is refused.
        waitFor(() -> ReflectionHelpers.getField(NetClient.getInstance(), "logoutScheduledFuture") == null);
    }
}
