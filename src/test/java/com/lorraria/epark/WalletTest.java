/*
 * Exercises the wallet screens against Server's backend: the balance and the paged detail list,
 * fixed and typed recharges through the pay sheet, the answer screen that follows a layout_weixin
 * payment, and leaving the recharge screen before its answer arrives. sheet and pay open the pay
 * sheet and confirm a choice; later advances the main looper's clock for posts made with a delay.
 * Before each test the backend is started and Data's login-again setting is cleared. Each test
 * logs in its own phone number so balances stay apart.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.fukuan.WeiXinSuccessActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.qianbao.MyWalletActivity;
import com.lorraria.epark.qianbao.MyWalletActivity_DetailActivity;
import com.lorraria.epark.qianbao.MyWalletActivity_Recharge;
import com.lorraria.epark.view.XListView;
import com.lorraria.epark.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

/** The wallet: balance, history, recharge by Alipay and WeChat, and WeChat's answer screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        // start creates the backend only once per JVM, so calling it before every test keeps the
        // tests independent of their order.
        Server.start();
        Data.setIsLoginAgain(false);
    }

    /** Clicks a button that opens the bottom sheet with the ways to pay, and waits for the sheet. */
    static Dialog sheet(View button) throws Exception {
        // Reset first so getLatestDialog cannot return a sheet from an earlier click.
        ShadowDialog.reset();
        button.performClick();
        // The sheet counts as ready only when it is showing and its tv_queren confirm view exists,
        // so its content is in place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_queren) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a way to pay in the sheet and confirms. */
    static void pay(Dialog sheet, int way) {
        // The way to pay is clicked before confirming, so the choice is made when tv_queren is
        // clicked.
        sheet.findViewById(way).performClick();
        sheet.findViewById(R.id.tv_queren).performClick();
    }

    static void later() {
        // Moves the looper clock 600 ms ahead so delayed posts run; a plain idle runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static ActivityController<MyWalletActivity> wallet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_wallet).performClick();
        // The wallet is built from the intent MainActivity started, without next's class check.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MyWalletActivity.class, intent).setup();
    }

    private static MyWalletActivity_Recharge recharge(MyWalletActivity w) throws Exception {
        w.findViewById(R.id.img_recharge).performClick();
        MyWalletActivity_Recharge r = next(w, MyWalletActivity_Recharge.class);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    private static int rows(XListView lv) {
        // Unwrapping the header and footer adapter makes counts and positions cover data rows
        // only; a null wrapped adapter means nothing has loaded and counts as 0 rows.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    private static String row(XListView lv, int i, int id) {
        // i is a data row index here, unlike the outer adapter, where position 0 is the header.
        View v = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceAndPagedHistory() throws Exception {
        Server.login("13900000001", "abc123");
        // the user's finger on the screen: windows are in touch mode, as on a phone
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Odd i books +3 as CZ and even i books -1 as TC: six of each gives 18 - 6 = 12.00.
        for (int i = 1; i <= 12; i++) {
            Server.backend.book("13900000001", i % 2 == 0 ? -1 : 3, i % 2 == 0 ? "TC" : "CZ", "记录" + i);
        }
        MyWalletActivity w = wallet().get();
        waitFor(() -> text(w, R.id.tx_remain_money).equals("12.00"));

        w.findViewById(R.id.tx_details).performClick();
        MyWalletActivity_DetailActivity d = next(w, MyWalletActivity_DetailActivity.class);
        XListView lv = (XListView) d.findViewById(R.id.lv);
        // The first page holds ten rows, newest first, so row 0 is 记录12 (even, -1.00) and row 1 is
        // 记录11 (odd, +3.00).
        waitFor(() -> rows(lv) == 10);
        assertEquals("记录12", row(lv, 0, R.id.tx_yuerecharge));
        assertEquals("-1.00", row(lv, 0, R.id.tx_money));
        assertEquals("+3.00", row(lv, 1, R.id.tx_money));

        ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getCount() - 1, null, lv).performClick();
        // The footer click asks for the next page; the extra time lets the delayed loading run.
        later();
        // The second page adds the remaining 2 of the 12 entries, ending with the oldest, 记录1.
        waitFor(() -> rows(lv) == 12);
        assertEquals("记录1", row(lv, 11, R.id.tx_yuerecharge));

        // An entry booked after the list has loaded shows only after a refresh.
        Server.backend.book("13900000001", 5, "CZ", "新充值");
        // A down, a 400-pixel downward move and an up, in touch mode, make the pull gesture; the
        // refresh reloads the first page, so the count returns to 10 with the new entry on top.
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        later();
        waitFor(() -> rows(lv) == 10 && row(lv, 0, R.id.tx_yuerecharge).equals("新充值"));
    }

    @Test
    public void rechargeFixedAmountByAlipayThenWeChat() throws Exception {
        Server.login("13900000002", "abc123");
        ActivityController<MyWalletActivity> c = wallet();
        waitFor(() -> text(c.get(), R.id.tx_remain_money).equals("0.00"));
        MyWalletActivity_Recharge r = recharge(c.get());

        Dialog s = sheet(r.findViewById(R.id.img_chongzhi));
        // The fixed page offers 20.00 before any amount is picked.
        assertEquals("20.00元", text(s, R.id.tv_jine));
        // No success is arranged before this payment, and the test expects the failure toast.
        pay(s, R.id.layout_alipay);
        assertEquals("支付失败", Server.toast());

        // Picking img_50 changes the amount the next sheet shows.
        r.findViewById(R.id.img_50).performClick();
        s = sheet(r.findViewById(R.id.img_chongzhi));
        assertEquals("50.00元", text(s, R.id.tv_jine));
        WXPayStandIn.payNext(true);
        pay(s, R.id.layout_weixin);
        // A successful payment closes the recharge screen and opens WXPayEntryActivity, which
        // closes in turn and opens WeiXinSuccessActivity.
        waitFor(r::isFinishing);
        WXPayEntryActivity wx = next(r, WXPayEntryActivity.class);
        waitFor(wx::isFinishing);
        WeiXinSuccessActivity ok = next(wx, WeiXinSuccessActivity.class);
        assertEquals("金额：50.00元", text(ok, R.id.tv_jine));

        // Pausing and resuming the wallet makes it show the balance again; 0 + 50 gives 50.00.
        c.pause().resume();
        waitFor(() -> text(c.get(), R.id.tx_remain_money).equals("50.00"));
    }

    @Test
    public void weChatCheckAnsweredWithNoJsonShowsTheFailure() throws Exception {
        Server.login("13900000005", "abc123");
        MyWalletActivity_Recharge r = recharge(wallet().get());
        r.findViewById(R.id.img_50).performClick();
        Dialog s = sheet(r.findViewById(R.id.img_chongzhi));
        WXPayStandIn.payNext(true);
        pay(s, R.id.layout_weixin);
        waitFor(r::isFinishing);
        // The server is swapped only after the recharge screen has finished, so the payment used
        // the real backend and only the entry screen's check gets the HTML page; the expected
        // toast is the network-failure text.
        try (AutoCloseable page = Server.answering("<html>502 Bad Gateway</html>")) {
            WXPayEntryActivity wx = next(r, WXPayEntryActivity.class);
            waitFor(wx::isFinishing);
            assertEquals("网络不给力,请检查您的网络设置", Server.toastNow());
        }
    }

    @Test
    public void leavingRechargeBeforeTheAnswer() throws Exception {
        Server.login("13900000006", "abc123");
        MyWalletActivity w = wallet().get();
        // The same leave-early check runs once for each amount page, each time through a new
        // recharge screen started from the wallet.
        for (int page : new int[] { R.id.tx_gudingmoney, R.id.tx_qitamoney }) {
            w.findViewById(R.id.img_recharge).performClick();
            ActivityController<MyWalletActivity_Recharge> c = Server.started(w, MyWalletActivity_Recharge.class);
            MyWalletActivity_Recharge r = c.get();
            r.findViewById(page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) r.findViewById(R.id.et_money)).setText("30");
            r.findViewById(R.id.img_50).performClick();
            // The gated server holds the failure answer back until the recharge screen is
            // destroyed; with no assertion, the test passes when the late answer throws nothing.
            Server.leaveBeforeTheAnswer("{\"isok\":\"001\",\"message\":\"失败\"}", () -> {
                // The typed page confirms with img_ensure, the fixed page with img_chongzhi.
                r.findViewById(page == R.id.tx_qitamoney ? R.id.img_ensure : R.id.img_chongzhi).performClick();
                return c;
            });
        }
    }

    @Test
    public void rechargeTypedAmountByWeChatThenAlipay() throws Exception {
        Server.login("13900000003", "abc123");
        ActivityController<MyWalletActivity> c = wallet();
        MyWalletActivity_Recharge r = recharge(c.get());
        r.findViewById(R.id.tx_qitamoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) r.findViewById(R.id.et_money)).setText("30.5");
        // "30.5" is shown with two decimals as 30.50元.
        Dialog s = sheet(r.findViewById(R.id.img_ensure));
        assertEquals("30.50元", text(s, R.id.tv_jine));
        // No success is arranged before this payment, so the entry screen shows the failure toast
        // and finishes.
        pay(s, R.id.layout_weixin);
        waitFor(r::isFinishing);
        WXPayEntryActivity wx = next(r, WXPayEntryActivity.class);
        assertEquals("支付失败", Server.toastNow());
        assertTrue(wx.isFinishing());

        // A second recharge screen is opened from the same wallet, since the first one has
        // finished.
        MyWalletActivity_Recharge r2 = recharge(c.get());
        r2.findViewById(R.id.tx_qitamoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) r2.findViewById(R.id.et_money)).setText("30.5");
        s = sheet(r2.findViewById(R.id.img_ensure));
        // Set before confirming, so this payment succeeds and opens SuccessActivity straight from
        // the recharge screen, with no answer screen in between.
        PayTask.setPayNext(true);
        pay(s, R.id.layout_alipay);
        waitFor(r2::isFinishing);
        SuccessActivity ok = next(r2, SuccessActivity.class);
        assertEquals("金额：30.50元", text(ok, R.id.tv_jine));
        c.pause().resume();
        waitFor(() -> text(c.get(), R.id.tx_remain_money).equals("30.50"));
        // The recharge must be booked in the backend with business type CZ.
        assertEquals("CZ", Server.backend.walletRows.get("13900000003").get(0).get("businessType"));
    }

    @Test
    public void typedAmountIsCheckedByTheScreen() throws Exception {
        Server.login("13900000004", "abc123");
        MyWalletActivity w = wallet().get();
        w.findViewById(R.id.img_recharge).performClick();
        // the phone is turned: the restored amount pages are kept, not added a second time
        MyWalletActivity_Recharge r = Server.started(w, MyWalletActivity_Recharge.class).recreate().get();
        // The typed page hides the fixed amount buttons such as img_50.
        r.findViewById(R.id.tx_qitamoney).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(r.findViewById(R.id.img_50).isShown());
        EditText money = (EditText) r.findViewById(R.id.et_money);
        // Empty text, text with a letter and one cent over 10000 are each refused before any
        // payment, each with its own toast.
        String[][] cases = { { "", "请输入充值金额" }, { "12a", "请输入正确的金额" }, { "10000.01", "超出最大金额，请重输！" } };
        for (String[] t : cases) {
            money.setText(t[0]);
            r.findViewById(R.id.img_ensure).performClick();
            assertEquals(t[1], Server.toastNow());
        }
    }
}
