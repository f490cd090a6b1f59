/*
 * Drives the account screens under Robolectric against the test server: the start screen's login
 * entry, registering with an SMS code, logging in, resetting a password, and the refusals for bad
 * input. codeScreen and passwordScreen take a register or reset screen through the two steps both
 * flows share. passwordScreen reads the code from Server.backend.codes, so it types what the SMS
 * would have carried. answered drains new background threads and the main looper, so a test can
 * stop or destroy a screen mid-request and then check what the server stored in Server.backend. No
 * phone number is used by more than one test.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.login.RegisterActivity;
import com.lorraria.epark.login.WangjimimaActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.MD5Util;
import com.lorraria.epark.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The start and the account jobs: register, log in, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test; each test sends requests to the server started here or reads its
     * backend tables.
     */
    @Before
    public void setUp() throws Exception {
        Server.start();
    }

    /**
     * The cast fails with ClassCastException if the id is not an EditText, and with
     * NullPointerException if the view is not in the screen's current layout.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for the code and waits for the code screen. */
    private static <T extends Activity> T codeScreen(ActivityController<T> c, String phone) throws Exception {
        T a = c.get();
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.img_send_code).performClick();
        // The code field exists only once the screen has switched to its code layout, so its
        // presence marks that the send-code request was answered.
        waitFor(() -> a.findViewById(R.id.et_messagecode) != null);
        return a;
    }

    /** From the code screen, types the code the phone got and waits for the password screen. */
    private static <T extends Activity> T passwordScreen(ActivityController<T> c, String phone) throws Exception {
        T a = codeScreen(c, phone);
        // Server.backend.codes maps a phone to the code the server sent it, so the typed code is
        // always the right one.
        type(a, R.id.et_messagecode, Server.backend.codes.get(phone));
        a.findViewById(R.id.img_submit_code).performClick();
        // Like the code field above, the password field appears only after the server accepts the
        // code.
        waitFor(() -> a.findViewById(R.id.et_setpassword) != null);
        return a;
    }

    /** Runs the answers to the requests sent since {@code seen} was taken, and to those they send in turn. */
    private static void answered(Set<Thread> seen) throws Exception {
        // Repeats until one pass finds the main looper idle and no unseen thread. Example: request
        // thread T1 posts a callback that starts T2. Pass one joins T1 and idles, which runs the
        // callback. Pass two finds T2, joins it and idles. Pass three finds nothing new and an
        // idle looper, so it stops.
        boolean more = true;
        while (more) {
            // Set before the thread scan, so work already queued on the looper forces at least one
            // more pass.
            more = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // seen.add is true only the first time a thread is met, so each thread is joined
                // at most once; the prefix matches the default names Java gives unnamed threads.
                if (seen.add(t) && t.getName().startsWith("Thread-")) {
                    // The 10 s limit bounds a request that never returns; a thread still alive
                    // after it is not waited for again.
                    t.join(10000);
                    more = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsLoginEntryThatOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView login = (TextView) main.findViewById(R.id.tx_login);
        // With no session, the entry shows the login/register label.
        assertEquals("登录/注册", login.getText().toString());
        login.performClick();
        // getNextStartedActivity returns the intent the click asked for without launching it, so
        // only the target class is checked.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInStartCachesTheCarParks() throws Exception {
        // After Server.login, the start screen shows the phone in place of the login label.
        Server.login("13800000005", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("13800000005", ((TextView) main.findViewById(R.id.tx_login)).getText().toString());
        // The park list is fetched in the background and cached as one string under
        // parkInfoMapList; the test waits until it names a park the server offers.
        waitFor(() -> ((String) SPUtils.get(main, "parkInfoMapList", "")).contains("新街口地下停车场"));
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Stores a plate before registering; a successful registration must clear it, which the
        // end of the test checks.
        SPUtils.put(a, "showcarnumber", "苏A00001");
        type(a, R.id.et_phone, "13800000001");
        a.findViewById(R.id.img_send_code).performClick();
        waitFor(() -> a.findViewById(R.id.et_messagecode) != null);
        type(a, R.id.et_messagecode, Server.backend.codes.get("13800000001"));
        a.findViewById(R.id.img_submit_code).performClick();
        waitFor(() -> a.findViewById(R.id.et_setpassword) != null);
        type(a, R.id.et_setpassword, "abc123");
        type(a, R.id.et_ensurepassword, "abc123");
        a.findViewById(R.id.img_register).performClick();
        // The screen finishes only after the register request succeeds, so finishing marks the end
        // of the flow.
        waitFor(a::isFinishing);
        String token = (String) SPUtils.get(a, "token", "");
        // The stored token must map back to this phone in the server's token table, which shows
        // the app kept the token the server issued.
        assertEquals("13800000001", Server.backend.tokens.get(token));
        assertEquals("", SPUtils.get(a, "showcarnumber", ""));
        // A successful registration also starts MyService.
        assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, "13800000002");
        a.findViewById(R.id.img_send_code).performClick();
        waitFor(() -> a.findViewById(R.id.et_messagecode) != null);
        String code = Server.backend.codes.get("13800000002");
        // Picks a code sure to differ from the one sent: 4321 if the sent code is 1234, otherwise
        // 1234.
        type(a, R.id.et_messagecode, code.equals("1234") ? "4321" : "1234");
        a.findViewById(R.id.img_submit_code).performClick();
        assertEquals("请填写正确的验证码", Server.toastNow());
        // The password layout never appears, so the flow stays on the code step.
        assertTrue(a.findViewById(R.id.et_setpassword) == null);
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asks for a code with the phone field left empty.
        a.findViewById(R.id.img_send_code).performClick();
        assertEquals("请输入手机号", Server.toastNow());
        WangjimimaActivity w = Robolectric.buildActivity(WangjimimaActivity.class).setup().get();
        // A five-digit number gets the format error rather than the empty-phone one.
        type(w, R.id.et_phone, "12345");
        w.findViewById(R.id.img_send_code).performClick();
        assertEquals("手机号格式错误", Server.toastNow());
    }

    @Test
    public void loginAndWrongPassword() throws Exception {
        // Gives the account a plate bound at the server, then clears the app's stored preferences,
        // so the login must bring back both phone and plate.
        CarTest.bound(Server.login("13800000003", "abc123"), "苏A38000");
        // The built but not created MainActivity serves only as a Context for clearing the
        // preferences.
        SPUtils.clear(Robolectric.buildActivity(MainActivity.class).get());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, "13800000003");
        type(a, R.id.et_password, "abc999");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号或密码错误", Server.toast());
        // A wrong password leaves the login screen open for another try.
        assertFalse(a.isFinishing());
        type(a, R.id.et_password, "abc123");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(a::isFinishing);
        assertEquals("13800000003", SPUtils.get(a, "phone", ""));
        // The plate comes back from the server, since the preferences were cleared before logging
        // in.
        assertEquals("苏A38000", SPUtils.get(a, "showcarnumber", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLogin() throws Exception {
        // Creates the account with its old password, so the reset has something to change.
        Server.login("13800000004", "old123");
        WangjimimaActivity a = Robolectric.buildActivity(WangjimimaActivity.class).setup().get();
        type(a, R.id.et_phone, "13800000004");
        a.findViewById(R.id.img_send_code).performClick();
        waitFor(() -> a.findViewById(R.id.et_messagecode) != null);
        type(a, R.id.et_messagecode, Server.backend.codes.get("13800000004"));
        a.findViewById(R.id.img_submit_code).performClick();
        waitFor(() -> a.findViewById(R.id.et_setpassword) != null);
        type(a, R.id.et_setpassword, "new456");
        type(a, R.id.et_ensurepassword, "new456");
        a.findViewById(R.id.img_register).performClick();
        waitFor(a::isFinishing);
        // The reset flow ends by opening the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000004");
        type(login, R.id.et_password, "new456");
        login.findViewById(R.id.btn_login).performClick();
        // Only a login with the new password finishes this screen, so this shows the server took
        // the new password.
        waitFor(login::isFinishing);
    }

    @Test
    public void passwordsDifferingInCaseAreRefused() throws Exception {
        RegisterActivity a = passwordScreen(Robolectric.buildActivity(RegisterActivity.class).setup(), "13800000011");
        type(a, R.id.et_setpassword, "abc123");
        type(a, R.id.et_ensurepassword, "ABC123");
        a.findViewById(R.id.img_register).performClick();
        // The password comparison is case-sensitive; the register and reset screens word the
        // mismatch toast differently.
        assertEquals("两次输入的密码不一样", Server.toastNow());
        Server.login("13800000012", "old123");
        WangjimimaActivity w = passwordScreen(Robolectric.buildActivity(WangjimimaActivity.class).setup(), "13800000012");
        type(w, R.id.et_setpassword, "new456");
        type(w, R.id.et_ensurepassword, "NEW456");
        w.findViewById(R.id.img_register).performClick();
        assertEquals("两次输入的密码不一致", Server.toastNow());
        // The refused registration created no account at the server, and the refused reset leaves
        // its screen open.
        assertFalse(Server.backend.users.containsKey("13800000011"));
        assertFalse(w.isFinishing());
    }

    @Test
    public void codeArrivingWhileAwayOpensTheCodeScreen() throws Exception {
        // Only the reset screen's number needs an existing account; the register screen's number
        // is new.
        Server.login("13800000019", "abc123");
        for (ActivityController<? extends Activity> c : new ActivityController<?>[] {
                Robolectric.buildActivity(RegisterActivity.class).setup(),
                Robolectric.buildActivity(WangjimimaActivity.class).setup() }) {
            type(c.get(), R.id.et_phone, c.get() instanceof RegisterActivity ? "13800000018" : "13800000019");
            // Snapshot of the live threads before the click, so answered waits only for threads
            // the click starts.
            Set<Thread> seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            c.get().findViewById(R.id.img_send_code).performClick();
            // the user goes to read the SMS before the answer comes
            c.pause().stop().saveInstanceState(new Bundle());
            // The answer arrives while the screen is stopped with its state saved.
            answered(seen);
            // On return, the screen must already have moved to its code layout.
            c.restart().resume();
            assertTrue(c.get().findViewById(R.id.et_messagecode) != null);
        }
    }

    @Test
    public void leavingCodeScreensBeforeTheAnswer() throws Exception {
        Server.login("13800000015", "abc123");
        for (ActivityController<? extends Activity> c : new ActivityController<?>[] {
                Robolectric.buildActivity(RegisterActivity.class).setup(),
                Robolectric.buildActivity(WangjimimaActivity.class).setup() }) {
            // Each screen first reaches its code layout with a real code sent.
            Activity a = codeScreen(c, c.get() instanceof RegisterActivity ? "13800000014" : "13800000015");
            Set<Thread> seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            // asks again (after the countdown) with the network gone, and leaves
            try (AutoCloseable off = Server.pointedAt("http://127.0.0.1:1")) {
                a.findViewById(R.id.tx_sendcode).performClick();
                // The screen is destroyed before the failing request returns; answered then runs
                // the failure path against the destroyed screen, and the test passes if nothing
                // throws.
                c.pause().stop().destroy();
                answered(seen);
            }
        }
    }

    @Test
    public void leavingPasswordScreensBeforeTheAnswer() throws Exception {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = passwordScreen(c, "13800000016");
        type(a, R.id.et_setpassword, "abc123");
        type(a, R.id.et_ensurepassword, "abc123");
        Set<Thread> seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // The register request goes out, and the screen is destroyed before its answer.
        a.findViewById(R.id.img_register).performClick();
        c.pause().stop().destroy();
        answered(seen);
        // The account exists at the server even though the screen was gone when the answer came.
        assertTrue(Server.backend.users.containsKey("13800000016"));

        Server.login("13800000017", "old123");
        ActivityController<WangjimimaActivity> cw = Robolectric.buildActivity(WangjimimaActivity.class).setup();
        WangjimimaActivity w = passwordScreen(cw, "13800000017");
        type(w, R.id.et_setpassword, "new456");
        type(w, R.id.et_ensurepassword, "new456");
        seen = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        w.findViewById(R.id.img_register).performClick();
        cw.pause().stop().destroy();
        answered(seen);
        // The server keeps the password as its lowercase MD5 hex, so this equality shows the reset
        // reached the server.
        assertEquals(MD5Util.getMD5String("new456").toLowerCase(),
                Server.backend.users.get("13800000017"));
    }
}
