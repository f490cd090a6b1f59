/*
 * Drives the side menu, the plate screens, the bank screen for 无感支付, settings and feedback under
 * Robolectric against the test server. open builds a screen through setup and then settles the
 * looper. The button search walks a view tree for an exact label, which serves both dialogs and
 * the on-screen plate keyboards. post form-encodes key and value pairs and sends them straight to
 * the server. bound uses post to bind a plate at the server and then stores it as showcarnumber.
 * Each test logs in with its own phone number, so plates bound by one test belong to that test's
 * account.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorraria.epark.car.EditCarActivity;
import com.lorraria.epark.car.MyCarActivity;
import com.lorraria.epark.car.MyCarStepTwoActivity;
import com.lorraria.epark.car.Park_Record;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

/** The side menu, my car (bind, see, edit, unbind a plate), 无感支付 and settings. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Resets the two static Data flags to false before every test, so values set by an earlier
        // test do not carry over.
        Data.setIsLoginAgain(false);
        Data.setUnlogin(false);
    }

    // ---- helpers shared with RecordTest ----

    static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        // Without the settle, fragment work posted during setup would still be pending when the
        // test starts clicking.
        settle();
        return a;
    }

    /** Runs the fragment commits and the layout pass they ask for, so no frame is left for the next test. */
    static void settle() {
        // Runs every main-looper task due within the next 100 ms of virtual time, including ones
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Button button(View root, String label) {
        // Depth-first and in child order, with the root checked first; the label must match
        // exactly.
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        // Returns null when no button carries the label, so click and type then throw
        // NullPointerException.
        return null;
    }

    static void click(Dialog d, String label) {
        // Searches the dialog window's whole decor view, so it finds buttons in a custom dialog
        // layout as well as in a standard one.
        button(d.getWindow().getDecorView(), label).performClick();
    }

    /** Types a plate on the plate keyboard, one key per character. */
    static void type(Activity a, int keyboard, String plate) {
        // Each character is one key label: 苏A12345 clicks 苏, A, 1, 2, 3, 4, 5 in order, and an
        // empty plate clicks nothing.
        for (int i = 0; i < plate.length(); i++) {
            button(a.findViewById(keyboard), plate.substring(i, i + 1)).performClick();
        }
    }

    static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv alternates key and value; only values are URL-encoded, and the first pair gets no
        // leading &. Example: token, t1, carNumber, "A 1" gives token=t1&carNumber=A+1. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return Server.post(path, form.toString());
    }

    /** Binds a plate at the server and stores it as the app does after binding. */
    static void bound(String token, String plate) throws Exception {
        post("/elife/do/custom/addPlate.do", "token", token, "carNumber", plate);
        // Stored in the application's preferences, so screens opened later see the plate without
        // going through the bind flow.
        SPUtils.put(RuntimeEnvironment.getApplication(), "showcarnumber", plate);
    }

    // ---- jobs ----

    @Test
    public void sideMenuEntriesOpenTheirScreensAndShare() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.img_menu).performClick();
        // The menu icon shows the left menu.
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_menu).getVisibility());
        int[] entries = { R.id.parkrecord_layout, R.id.carmanage_layout, R.id.onlinefeedback_layout, R.id.set_layout,
                R.id.person_layout };
        Class<?>[] screens = { Park_Record.class, MyCarActivity.class, Feedback_Online_Activity.class,
                SettingActivity.class, LoginActivity.class };
        // entries and screens are parallel arrays: clicking entry i must start screen i.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.recommend_layout).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel offers four choices, and the third item (index 2) answers with the SMS
        // share toast.
        assertEquals(4, panel.getListView().getAdapter().getCount());
        shadowOf(panel).clickOnItem(2);
        assertEquals("SMS分享成功啦！", Server.toastNow());
    }

    @Test
    public void bindSeeEditAndUnbindPlate() throws Exception {
        Server.login("13700000002", "abc123");
        MyCarActivity car = open(MyCarActivity.class);
        type(car, R.id.keyboard, "苏A12345");
        car.findViewById(R.id.img_ensure).performClick();
        // Binding finishes the plate screen and opens the step-two screen with the result.
        waitFor(car::isFinishing);
        Activity two = next(car, MyCarStepTwoActivity.class);
        assertEquals("车辆绑定成功", text(two, R.id.tx_title));
        assertEquals("苏A12345", text(two, R.id.tx_carnumber));

        // Reopened with a bound plate, the screen shows that plate instead of the keyboard.
        car = open(MyCarActivity.class);
        assertEquals("苏A12345", text(car, R.id.tx_carnumber));
        car.findViewById(R.id.img_xiugai).performClick();
        waitFor(car::isFinishing);
        // The edit button leads to EditCarActivity, whose keyboard replaces the plate.
        EditCarActivity edit = next(car, EditCarActivity.class);
        type(edit, R.id.keyboard, "苏B54321");
        edit.findViewById(R.id.img_ensure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("车牌修改成功", text(next(edit, MyCarStepTwoActivity.class), R.id.tx_title));

        car = open(MyCarActivity.class);
        assertEquals("苏B54321", text(car, R.id.tx_carnumber));
        car.findViewById(R.id.img_shanchu).performClick();
        // Unbinding answers with a toast and finishes the screen.
        assertEquals("车辆解绑成功", Server.toast());
        assertTrue(car.isFinishing());
        // After unbinding, the screen opens with its keyboard again.
        assertNotNull(open(MyCarActivity.class).findViewById(R.id.keyboard));
    }

    @Test
    public void plateRulesOnSevenAndEightCells() throws Exception {
        Server.login("13700000003", "abc123");
        MyCarActivity car = open(MyCarActivity.class);
        String[][] refused = { { "苏112345", "车牌第二位必须为字母" }, { "苏AI2345", "车牌格式不正确" },
                { "苏A123", "请输入正确车牌" }, { "", "请填写正确的省份" } };
        // Each round clicks img_cancle before typing. The plate is passed as the assertion
        // message, so a failure names the plate that broke.
        for (String[] r : refused) {
            car.findViewById(R.id.img_cancle).performClick();
            type(car, R.id.keyboard, r[0]);
            car.findViewById(R.id.img_ensure).performClick();
            assertEquals(r[0], r[1], Server.toastNow());
        }
        // img_gouxuan switches to the eight-cell keyboard keyboardnew.
        car.findViewById(R.id.img_gouxuan).performClick();
        // 粤B123456, with only digits after the letter, is refused, while 粤BD12345, with a letter
        // in the third place, is accepted below.
        type(car, R.id.keyboardnew, "粤B123456");
        car.findViewById(R.id.img_ensure).performClick();
        assertEquals("车牌格式不正确", Server.toastNow());
        car.findViewById(R.id.img_cancle).performClick();
        type(car, R.id.keyboardnew, "粤BD12345");
        car.findViewById(R.id.img_ensure).performClick();
        waitFor(car::isFinishing);
        assertEquals("粤BD12345", text(next(car, MyCarStepTwoActivity.class), R.id.tx_carnumber));
    }

    @Test
    public void plateOfAnotherUserOffersACall() throws Exception {
        // A first account binds the plate at the server; a second account then tries to bind the
        // same plate through the screen.
        post("/elife/do/custom/addPlate.do", "token", Server.login("13700000004", "abc123"), "carNumber", "苏C11111");
        Server.login("13700000005", "abc123");
        MyCarActivity car = open(MyCarActivity.class);
        type(car, R.id.keyboard, "苏C11111");
        car.findViewById(R.id.img_ensure).performClick();
        // The conflict is shown in a CustomDialog, and the test waits for it to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(d).getTitle().toString().contains("已经被其他用户绑定"));
        click(d, "拨打");
        Intent call = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call button dials the number the dialog offers, and the plate screen stays open.
        assertEquals("tel:13800000000", call.getDataString());
        assertFalse(car.isFinishing());
    }

    @Test
    public void openPayWithoutStoppingThenCloseItBeforeEditing() throws Exception {
        bound(Server.login("13700000006", "abc123"), "苏D22222");
        MyCarActivity car = open(MyCarActivity.class);
        // With a plate bound and 无感支付 not open, the entry opens the bank screen in its opening
        // mode.
        car.findViewById(R.id.img_wgzf_sit).performClick();
        waitFor(car::isFinishing);
        Activity bank = next(car, SzBankBecpActivity.class);
        assertEquals("开通银行卡无感支付", text(bank, R.id.tx_title));
        bank.findViewById(R.id.btn_submit).performClick();
        assertEquals("无感支付开通成功", Server.toast());

        car = open(MyCarActivity.class);
        car.findViewById(R.id.img_wgzf_sit).performClick();
        // Once 无感支付 is open, the same entry only toasts.
        assertEquals("您已开通无感支付", Server.toast());
        car.findViewById(R.id.img_xiugai).performClick();
        // While 无感支付 is open, editing the plate first asks to close it. The positive button then
        // opens the bank screen in its closing mode.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).contains("已开通"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bank = next(car, SzBankBecpActivity.class);
        assertEquals("关闭银行卡无感支付", text(bank, R.id.tx_title));
        bank.findViewById(R.id.btn_submit).performClick();
        assertEquals("无感支付已关闭", Server.toast());

        car = open(MyCarActivity.class);
        // With 无感支付 closed, the edit button goes straight to EditCarActivity.
        car.findViewById(R.id.img_xiugai).performClick();
        waitFor(car::isFinishing);
        next(car, EditCarActivity.class);
    }

    @Test
    public void settingsLogOut() throws Exception {
        Server.login("13700000007", "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the cached park list, so the main screen's background load is done before
        // navigating away.
        waitFor(() -> !"".equals(SPUtils.get(main.get(), "parkInfoMapList", "")));
        main.get().findViewById(R.id.img_menu).performClick();
        main.get().findViewById(R.id.set_layout).performClick();
        Activity settings = next(main.get(), SettingActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the stored token, finishes settings and opens the login screen.
        assertEquals("", SPUtils.get(settings, "token", ""));
        // A pause and resume make the main screen show the login label again; the settle then
        // clears pending frames.
        main.pause().resume();
        assertEquals("登录/注册", text(main.get(), R.id.tx_login));
        settle();
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Server.login("13700000008", "abc123");
        Activity a = open(Feedback_Online_Activity.class);
        a.findViewById(R.id.btn_submit).performClick();
        // An empty submit is refused with a toast, and the screen stays open.
        assertEquals("请输入反馈内容", Server.toast());
        ((EditText) a.findViewById(R.id.et_content)).setText("找车位很方便");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("感谢您的反馈", Server.toast());
        // A submit with content thanks the user and finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingMyCarBeforeTheAnswer() throws Exception {
        Server.login("13700000009", "abc123");
        // An empty stored plate makes the screen bind; a stored plate makes it unbind.
        for (String plate : new String[] { "", "苏A54321" }) {
            SPUtils.put(RuntimeEnvironment.getApplication(), "showcarnumber", plate);
            // Each round hands Server.leaveBeforeTheAnswer a success body and a lambda that opens
            // MyCarActivity and sends one request.
            Server.leaveBeforeTheAnswer("{\"isok\":\"000\",\"message\":\"成功\"}", () -> {
                ActivityController<MyCarActivity> c = Robolectric.buildActivity(MyCarActivity.class).setup();
                if (plate.isEmpty()) {
                    type(c.get(), R.id.keyboard, "苏A54321");
                    c.get().findViewById(R.id.img_ensure).performClick();
                } else {
                    c.get().findViewById(R.id.img_shanchu).performClick();
                }
                return c;
            });
        }
    }

    @Test
    public void homeAndMyCarKeepOnePageWhenRecreated() throws Exception {
        // After recreate, the left menu and the car layout must each still hold exactly one child
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.left_menu)).getChildCount());
        MyCarActivity car = Robolectric.buildActivity(MyCarActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) car.findViewById(R.id.layout_mycar)).getChildCount());
    }
}
