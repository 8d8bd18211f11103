/*
 * Builds the login screen through Robolectric's full start-up and leaves the account empty with a
 * password typed in. It then taps login and expects the latest toast to carry the app's
 * accountInputError string. The password is filled, so only the empty account can cause the
 * refusal.
 */
package com.melnevik.gw1smarthome;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.melnevik.gw1smarthome.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginInputTest {
    @Test
    public void emptyAccountIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText("");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.accountInputError), ShadowToast.getTextOfLatestToast());
    }
}
