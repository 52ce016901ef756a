/*
 * Robolectric tests of phone-and-code login. One test logs in through TestSupport.login and checks
 * what lands in shared preferences. The other tries a short phone number, an empty code and a
 * wrong code. It checks the toast for each, and that no user id is stored and MainActivity is not
 * opened.
 */
package com.valbedor.kingoflove;

import android.content.Intent;
import android.widget.EditText;

import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.util.Contexts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void loginWithTheSentCodeSavesTheUserAndOpensTheMainScreen() {
        // The default name is 用户 followed by the phone's last four digits, so 2222 here.
        String uid = TestSupport.login("13911112222");
        assertTrue(uid.startsWith("u"));
        assertEquals("13911112222", TestSupport.prefs().getString(Contexts.UPHONE, ""));
        assertEquals("用户2222", TestSupport.prefs().getString(Contexts.UNAME, ""));
        // The read defaults to -1, so a 0 proves login wrote ISDIARY.
        assertEquals(0, TestSupport.prefs().getInt(Contexts.ISDIARY, -1));
    }

    @Test
    public void wrongPhoneEmptyCodeAndWrongCodeAreRefused() {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_pass);
        // A seven-digit number is refused as soon as a code is requested through tv_yzm.
        phone.setText("1391111");
        login.findViewById(R.id.tv_yzm).performClick();
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        // Runs queued main-thread work before the next step, so each check sees the toast from its
        // own click.
        ShadowLooper.idleMainLooper();
        phone.setText("13911113333");
        // The phone is now eleven digits but the code field is empty, so login is refused on the
        // code.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        code.setText("000000");
        login.findViewById(R.id.tv_login).performClick();
        // The wrong code needs a server reply, so the failure toast arrives later and is waited
        // for.
        TestSupport.waitForToast("登陆失败");
        Intent next = shadowOf(login).getNextStartedActivity();
        // Passes if nothing was started or something other than MainActivity was.
        assertTrue(next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        // The null default means a null result shows the failed login wrote no user id.
        assertNull(TestSupport.prefs().getString(Contexts.UID, null));
    }
}
