/*
 * Robolectric tests for sign-up, password reset and renaming, run against the stub server from
 * ServerTest. submit drives the form shared by the sign-up and reset screens: it types phone and
 * password, asks for an SMS code, waits for the screen's progress dialog to close, then types the
 * code the stub LoginApi stored for that phone and presses the header's right button.
 * opensLoginWithThePhone checks the success path, and each test then reads the stub's user record
 * to see whether the server changed anything.
 */
package com.velvilor.vctaa.activity;

import static com.velvilor.vctaa.activity.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LoginApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegRetrieveTest extends ServerTest {

    /** Fills phone and password, asks for the code, types the one texted (or wrong) and presses "下一步". */
    private static Activity submit(Class<? extends Activity> screen, String phone, String pwd, boolean wrong) throws Exception {
        Activity a = Robolectric.setupActivity(screen);
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_pwd)).setText(pwd);
        // Counting restarts just before the code request, so the check after the dialog closes
        // covers that request alone.
        mainThreadRequests.set(0);
        a.findViewById(R.id.btn_sendMsg).performClick();
        // myDialog is read by reflection; its closing marks the end of the code request.
        await(() -> !((ProgressDialog) ReflectionHelpers.getField(a, "myDialog")).isShowing());
        assertEquals(0, mainThreadRequests.get());
        String code = server.api(LoginApi.class).codes.get(phone);
        // When the stub holds no code for the phone, nothing is typed or sent and the screen is
        // returned as it stands, for the caller to read the toast.
        if (code == null) return a;
        ((EditText) a.findViewById(R.id.edt_verif)).setText(wrong ? code + "0" : code);
        a.findViewById(R.id.header_btn_right).performClick();
        return a;
    }

    private static Activity submit(Class<? extends Activity> screen, String phone, String pwd) throws Exception {
        return submit(screen, phone, pwd, false);
    }

    private static void opensLoginWithThePhone(Activity a, String phone) throws Exception {
        // Success finishes the screen and starts the login screen with the phone passed as mPhone.
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("mPhone"));
    }

    @Test
    public void signUpCreatesTheUserAndOpensLogin() throws Exception {
        opensLoginWithThePhone(submit(RegActivity.class, "13800000001", "secret1"), "13800000001");
        assertEquals("secret1", user("13800000001").password);

        // The phone is now registered: the code's own message, and the dialog goes away.
        Activity again = submit(RegActivity.class, "13800000001", "secret2");
        assertEquals("手机号已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ReflectionHelpers.getField(again, "myDialog")).isShowing());
        assertEquals("secret1", user("13800000001").password);
    }

    @Test
    public void resetPasswordOfARegisteredPhoneOnly() throws Exception {
        // The user is put straight into the stub with an old password, so the reset has an account
        // to change.
        StubServer.User u = new StubServer.User();
        u.id = server.newId();
        u.phone = "13800000002";
        u.password = "old";
        server.users.put(u.id, u);
        // A wrong code is refused by the server.
        Activity wrong = submit(RetrieveActivity.class, "13800000002", "newpwd1", true);
        await(() -> "验证码不对！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertEquals("old", u.password);

        opensLoginWithThePhone(submit(RetrieveActivity.class, "13800000002", "newpwd1"), "13800000002");
        assertEquals("newpwd1", u.password);

        // A phone the stub has no user for is refused, and the screen stays open.
        Activity unknown = submit(RetrieveActivity.class, "13800000009", "newpwd1");
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void setNameRenamesOnTheServerWhenTokenMatches() throws Exception {
        StubServer.User u = new StubServer.User();
        u.id = server.newId();
        u.name = "old";
        u.token = "tok";
        server.users.put(u.id, u);
        // The uid and token in the prefs must match the stub user for the rename to be accepted;
        // the second half swaps in a bad token to see it refused.
        prefs().edit().putString("uid", u.id).putString("token", "tok").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNameActivity.class).putExtra("name", "old");
        SetNameActivity a = Robolectric.buildActivity(SetNameActivity.class, intent).setup().get();
        EditText name = a.findViewById(R.id.edt_name);
        assertEquals("old", name.getText().toString());
        name.setText("新名字");
        shadowOf(a).setCurrentFocus(name); // as when the user types in it
        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        await(workersDone(SetNameActivity.class));   // the rename's worker ends
        assertEquals("新名字", u.name);
        assertEquals("新名字", prefs().getString("name", ""));

        // A wrong token is refused; nothing changes.
        prefs().edit().putString("token", "bad").commit();
        a = Robolectric.buildActivity(SetNameActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edt_name)).setText("别名");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.edt_name));
        a.findViewById(R.id.btn_submit).performClick();
        // b is an effectively final copy of a, needed because a is reassigned and the lambda can
        // only capture effectively final locals.
        SetNameActivity b = a;
        await(() -> !((ProgressDialog) ReflectionHelpers.getField(b, "myDialog")).isShowing());
        assertFalse(a.isFinishing());
        assertEquals("新名字", u.name);
        assertEquals("新名字", prefs().getString("name", ""));
    }
}
