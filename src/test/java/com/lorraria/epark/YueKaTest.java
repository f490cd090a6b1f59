/*
 * Robolectric tests of the month-card screens: the hub with two tabs, the list of lots, opening a
 * card, paying by balance, Alipay or WeChat, the user's cards with renewal, history, plate rules,
 * server refusals and an expired session. `setUp` starts the `Server` helper before each test.
 * Most tests log in a phone and may top up its balance or buy a card directly over HTTP with
 * `card`, so the screens find that data when they load. `kaiTong` opens the opening screen with
 * the extras a lot row would pass, and `order` types a plate, confirms and waits for the payment
 * sheet. Payment outcomes are set in advance through `PayTask.setPayNext` and
 * `WXPayStandIn.payNext`. Results are read from toasts, started activities, the backend balance
 * and the `myrecord.do` response.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorraria.epark.car.EditCarActivity;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.fukuan.WeiXinSuccessActivity;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.view.XListView;
import com.lorraria.epark.wxapi.WXPayEntryActivity;
import com.lorraria.epark.yueka.YueKaAllParkActivity;
import com.lorraria.epark.yueka.YueKaHisActivity;
import com.lorraria.epark.yueka.YueKaKaiTongActivity;
import com.lorraria.epark.yueka.YueKaPlateNumberInputActivity;
import com.lorraria.epark.yueka.YueKaTabActivity;
import com.lorraria.epark.yueka.YueKaXuFeiActivity;
import com.lorraria.epark.yueka.YueKaYiKaiTongActivity;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.LocalDate;

/** Month cards: the hub, the lots selling cards, opening, paying, my cards, renewing, history. */
@RunWith(RobolectricTestRunner.class)
public class YueKaTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so every screen's requests are answered by the test backend.
        Server.start();
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Runs the full lifecycle to resumed, so the activity has already sent its first requests
        // when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Row n (from 0) of an XListView, below its header. */
    private static View row(XListView lv, int n) {
        // Position 0 of the adapter is the list header, so row n is read at n + 1.
        return lv.getAdapter().getView(n + 1, null, lv);
    }

    private static void topUp(String phone, double amount) {
        // Books under the backend's lock so the top-up cannot interleave with requests being
        // served at the same time.
        synchronized (Server.backend) {
            // A `CZ` (充值) booking adds the amount to the phone's balance.
            Server.backend.book(phone, amount, "CZ", "充值");
        }
    }

    /** A one-month card paid from the balance, as the app does it. */
    private static void card(String token, String parkId, String plate) throws Exception {
        // Opens a one-month card (`durationTime=1`) for a new car; the plate is URL-encoded
        // because it contains Chinese characters.
        String a = Server.post("/elife/do/monthcard/open.do", "token=" + token + "&parkId=" + parkId
                + "&plateNumber=" + URLEncoder.encode(plate, "UTF-8") + "&durationTime=1&newCar=1");
        // Pulls `orderId` out of the JSON answer with a regular expression. If the field is
        // absent, the whole answer is left in `id` unchanged.
        String id = a.replaceAll(".*\"orderId\":\"([^\"]+)\".*", "$1");
        // Pays the order from the balance, as the sheet's balance option does.
        Server.post("/elife/do/tran/pay/monthcard.do", "token=" + token + "&orderId=" + id);
    }

    /** YueKaKaiTongActivity as a lot's row opens it. */
    private static YueKaKaiTongActivity kaiTong(String parkId, String name, String price) throws Exception {
        // `laiyuan` tells the screen which screen opened it; `monPrice` is the monthly price it
        // multiplies.
        Bundle b = new Bundle();
        b.putString("tingchechang_name", name);
        b.putString("laiyuan", "YueKaAllParkActivity");
        b.putString("monPrice", price);
        b.putString("parkId", parkId);
        YueKaKaiTongActivity k = start(YueKaKaiTongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YueKaKaiTongActivity.class).putExtras(b));
        // The amount field fills only after the screen has finished loading, so waiting on it
        // means the screen is ready.
        waitFor(() -> text(k, R.id.tv_jine).length() > 0);
        return k;
    }

    /** Confirms the question shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the payment sheet that opens once the server made the order. */
    private static View sheet() throws Exception {
        // The payment sheet is the showing dialog that contains `tv_queren`; its decor view is
        // returned so callers can find the sheet's views.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_queren) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the plate, taps 开通 and confirms; returns the payment sheet. */
    private static View order(YueKaKaiTongActivity k, String plate) throws Exception {
        ((EditText) k.findViewById(R.id.et_chepai)).setText(plate);
        k.findViewById(R.id.tv_kaitong).performClick();
        confirm();
        return sheet();
    }

    private static String records(String token) throws Exception {
        // Returns the user's card records as raw JSON, which tests search as text.
        return Server.post("/elife/do/monthcard/myrecord.do", "token=" + token);
    }

    // ---- jobs ----

    @Test
    @Config(shadows = ShadowTabHostWithWidget.class)
    public void mainEntryOpensHubWithTwoTabs() throws Exception {
        // Needs the custom TabHost shadow from the test's `@Config` so the tab widgets get their
        // indicator views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_yueka).performClick();
        YueKaTabActivity hub = next(main, YueKaTabActivity.class);
        TabHost host = hub.getTabHost();
        ShadowTabHost tabs = Shadow.extract(host);
        // Tab1 holds the user's cards and tab2 the list of lots.
        assertEquals(YueKaYiKaiTongActivity.class.getName(), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
                tabs.getSpecByTag("tab1"))).getContentAsIntent().getComponent().getClassName());
        assertEquals(YueKaAllParkActivity.class.getName(), ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
                tabs.getSpecByTag("tab2"))).getContentAsIntent().getComponent().getClassName());
        TextView myCards = (TextView) host.getTabWidget().getChildAt(0).findViewById(R.id.tv);
        TextView lots = (TextView) host.getTabWidget().getChildAt(1).findViewById(R.id.tv3);
        // The selected tab's label uses #56d1a8 and the other tab's label #333333; switching to
        // tab 1 swaps them.
        assertEquals(Color.parseColor("#56d1a8"), myCards.getCurrentTextColor());
        host.setCurrentTab(1);
        assertEquals(Color.parseColor("#56d1a8"), lots.getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), myCards.getCurrentTextColor());
        // The history button starts `YueKaHisActivity`.
        hub.findViewById(R.id.tv_lishi).performClick();
        assertEquals(YueKaHisActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lotsShowSlotsLeftAndPrice() throws Exception {
        String token = Server.login("13500000001", "abc123");
        YueKaAllParkActivity a = start(YueKaAllParkActivity.class, null);
        XListView lv = (XListView) a.findViewById(R.id.lv);
        // A count of five includes the header and other non-row entries besides the lots; rows are
        // read through `row`.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        assertEquals("新街口地下停车场", text(row(lv, 0), R.id.tv_tingchechang));
        assertEquals("300.0", text(row(lv, 0), R.id.tv_monPrice));
        int left = Integer.parseInt(text(row(lv, 0), R.id.tv_shengyu));
        TextView full = (TextView) row(lv, 2).findViewById(R.id.tv_shengyu);
        assertEquals("0", full.getText().toString());
        // A lot with no slots left shows 0 in red.
        assertEquals(a.getResources().getColor(R.color.red), full.getCurrentTextColor());
        topUp("13500000001", 300);
        // Buying a one-month card at P001 (the first row) takes one of its slots.
        card(token, "P001", "苏E55555");
        a.onRefresh();
        // Advances the main looper by 600 ms so that work the refresh posts with a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        // After the refresh, the first lot shows exactly one slot fewer than before.
        assertEquals(String.valueOf(left - 1), text(row(lv, 0), R.id.tv_shengyu));
    }

    @Test
    public void lotsShowAgainAfterAFailedLoad() throws Exception {
        Server.login("13500000010", "abc123");
        ActivityController<YueKaAllParkActivity> c;
        // While this block runs, requests go to an unreachable address and fail; closing it
        // restores the test server.
        try (AutoCloseable off = Server.pointedAt("http://127.0.0.1:1")) {
            c = Robolectric.buildActivity(YueKaAllParkActivity.class).setup();
            waitFor(() -> "网络不给力,请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));
        }
        XListView lv = (XListView) c.get().findViewById(R.id.lv);
        // After a failed load the list is hidden.
        assertEquals(View.GONE, lv.getVisibility());
        // back on the screen with the network again: it reloads
        c.pause().resume();
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void openCardFromLotRowTypingThePlateAndPayingByBalance() throws Exception {
        String token = Server.login("13500000002", "abc123");
        // 1000 on the balance covers three months at 300.
        topUp("13500000002", 1000);
        YueKaAllParkActivity lots = start(YueKaAllParkActivity.class, null);
        XListView lv = (XListView) lots.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        View first = row(lv, 0);
        assertEquals("新街口地下停车场", text(first, R.id.tv_tingchechang));
        first.findViewById(R.id.tv_kaitong).performClick();
        YueKaKaiTongActivity k = next(lots, YueKaKaiTongActivity.class);
        waitFor(() -> "300.0 元".equals(text(k, R.id.tv_jine)));
        // Tapping the plate field closes this screen and opens a separate plate input screen.
        k.findViewById(R.id.et_chepai).performClick();
        assertTrue(k.isFinishing());
        YueKaPlateNumberInputActivity input = next(k, YueKaPlateNumberInputActivity.class);
        ((EditText) input.findViewById(R.id.et_chepai)).setText("苏A12345");
        input.findViewById(R.id.tv_queren).performClick();
        // Confirming the plate opens a fresh opening screen carrying the plate and the lot.
        YueKaKaiTongActivity k2 = next(input, YueKaKaiTongActivity.class);
        waitFor(() -> "苏A12345".equals(text(k2, R.id.et_chepai)));
        assertEquals("新街口地下停车场", text(k2, R.id.tv_tingchechang));
        k2.findViewById(R.id.tv_3geyue).performClick();
        // Three months at 300.0 gives 900.0.
        assertEquals("900.0 元", text(k2, R.id.tv_jine));
        k2.findViewById(R.id.tv_kaitong).performClick();
        confirm();
        View sheet = sheet();
        assertEquals("900.0", text(sheet, R.id.tv_tingchefeiyong));
        sheet.findViewById(R.id.tv_queren).performClick();
        assertEquals("月卡开通成功", Server.toast());
        assertTrue(k2.isFinishing());
        // 1000 less 900 leaves 100.
        assertEquals(100, Server.backend.balance("13500000002"), 0.001);
        // A three-month card bought today runs to three months from today, less one day.
        assertTrue(records(token).contains("\"effectiveDateTo\":\"" + LocalDate.now().plusMonths(3).minusDays(1) + "\""));
    }

    @Test
    public void shortBalanceIsRefusedWithTheServersMessage() throws Exception {
        String token = Server.login("13500000003", "abc123");
        // No top-up here, so the balance is zero and wallet payment must fail.
        YueKaKaiTongActivity k = kaiTong("P001", "新街口地下停车场", "300.0");
        order(k, "苏A33333").findViewById(R.id.tv_queren).performClick();
        assertEquals("余额不足，请充值", Server.toast());
        assertFalse(k.isFinishing());
        // The refused order leaves no card, so the record list comes back empty.
        assertEquals("{\"isok\":\"000\",\"message\":\"成功\",\"data\":[]}", records(token));
    }

    @Test
    public void payByAlipayUnpaidThenPaid() throws Exception {
        String token = Server.login("13500000004", "abc123");
        YueKaKaiTongActivity k = kaiTong("P001", "新街口地下停车场", "300.0");
        View sheet = order(k, "苏A44444");
        sheet.findViewById(R.id.layout_alipay).performClick();
        sheet.findViewById(R.id.tv_queren).performClick();
        assertEquals("支付失败", Server.toast());
        // The second order is set to succeed before its sheet is confirmed.
        PayTask.setPayNext(true);
        sheet = order(k, "苏A44444");
        sheet.findViewById(R.id.layout_alipay).performClick();
        sheet.findViewById(R.id.tv_queren).performClick();
        waitFor(k::isFinishing);
        Intent success = shadowOf(k).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        SuccessActivity s = start(SuccessActivity.class, success);
        // The success screen shows the paid amount with two decimals.
        assertEquals("金额：300.00元", text(s, R.id.tv_jine));
        assertTrue(records(token).contains("苏A44444"));
    }

    @Test
    public void payByWeChatUnpaidThenPaid() throws Exception {
        String token = Server.login("13500000005", "abc123");
        // Runs the WeChat path twice, first with the payment reported unpaid, then paid.
        for (boolean paid : new boolean[] { false, true }) {
            YueKaKaiTongActivity k = kaiTong("P001", "新街口地下停车场", "300.0");
            View sheet = order(k, "苏A55555");
            sheet.findViewById(R.id.layout_weixin).performClick();
            WXPayStandIn.payNext(paid);
            sheet.findViewById(R.id.tv_queren).performClick();
            waitFor(k::isFinishing);
            // The WeChat result screen is started through the application, so it is read from the
            // application's shadow and then launched by hand.
            Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            WXPayEntryActivity w = start(WXPayEntryActivity.class, wx);
            if (!paid) {
                assertEquals("支付失败", Server.toastNow());
                assertFalse(records(token).contains("苏A55555"));
            } else {
                waitFor(w::isFinishing);
                assertEquals(WeiXinSuccessActivity.class.getName(),
                        shadowOf(w).getNextStartedActivity().getComponent().getClassName());
                assertTrue(records(token).contains("苏A55555"));
            }
        }
    }

    @Test
    public void myCardsRenewByBalanceThenHistory() throws Exception {
        String token = Server.login("13500000006", "abc123");
        // After a 200 card at P002 and a 600 three-month renewal, the 1000 top-up leaves 200.
        topUp("13500000006", 1000);
        card(token, "P002", "苏C66666");
        YueKaYiKaiTongActivity mine = start(YueKaYiKaiTongActivity.class, null);
        XListView lv = (XListView) mine.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // A one-month card bought today ends one month from today, less one day; the row also
        // counts the days left until then.
        LocalDate end = LocalDate.now().plusMonths(1).minusDays(1);
        assertEquals("当前车牌: 苏C66666", text(mine, R.id.tv_carNum));
        View card = row(lv, 0);
        assertEquals("到期日期：" + end, text(card, R.id.tv_youxiaoqi));
        assertEquals("还有 " + (end.toEpochDay() - LocalDate.now().toEpochDay()) + " 天到期", text(card, R.id.tv_daoqi));
        card.findViewById(R.id.tv_xuqi).performClick();
        YueKaXuFeiActivity x = next(mine, YueKaXuFeiActivity.class);
        assertEquals("苏C66666", text(x, R.id.tv_chepai));
        x.findViewById(R.id.tv_3geyue).performClick();
        assertEquals("600.0 元", text(x, R.id.tv_jine));
        x.findViewById(R.id.tv_xufei).performClick();
        confirm();
        sheet().findViewById(R.id.tv_queren).performClick();
        assertEquals("月卡续费成功", Server.toast());
        assertTrue(x.isFinishing());
        assertEquals(200, Server.backend.balance("13500000006"), 0.001);
        // The renewal starts the day after the current end and runs three months, less one day.
        LocalDate renewed = end.plusDays(1).plusMonths(3).minusDays(1);
        YueKaYiKaiTongActivity again = start(YueKaYiKaiTongActivity.class, null);
        XListView lv2 = (XListView) again.findViewById(R.id.lv);
        waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 3);
        assertEquals("到期日期：" + renewed, text(row(lv2, 0), R.id.tv_youxiaoqi));

        // history: the renewal first, then the new card; an order left unpaid shows as 开通中
        Server.post("/elife/do/monthcard/open.do", "token=" + token
                + "&parkId=P001&plateNumber=%E8%8B%8FC77777&durationTime=1&newCar=1");
        YueKaHisActivity his = start(YueKaHisActivity.class, null);
        XListView hl = (XListView) his.findViewById(R.id.lv);
        waitFor(() -> hl.getAdapter() != null && hl.getAdapter().getCount() == 5);
        // The unpaid order comes first with the 开通中 background, then the renewal (600) and the
        // original card (200) with the opened background.
        int[] bg = { R.drawable.img_kaitongzhong_bg, R.drawable.img_yikaitong_bg, R.drawable.img_yikaitong_bg };
        String[] amount = { "300.0元", "600.0元", "200.0元" };
        for (int i = 0; i < 3; i++) {
            View r = row(hl, i);
            assertEquals(amount[i], text(r, R.id.tv_qian));
            assertEquals(bg[i], shadowOf(r.findViewById(R.id.lin_shifouguoqi).getBackground()).getCreatedFromResId());
        }
        // The renewal row shows its own start and end dates.
        assertEquals(end.plusDays(1) + " - " + renewed, text(row(hl, 1), R.id.tv_youxiaoqi));
    }

    @Test
    public void currentPlateOpensTheCarEditor() throws Exception {
        String token = Server.login("13500000007", "abc123");
        topUp("13500000007", 200);
        card(token, "P002", "苏D77777");
        YueKaYiKaiTongActivity mine = start(YueKaYiKaiTongActivity.class, null);
        // The current-plate line appears only once the user's cards have loaded.
        waitFor(() -> mine.findViewById(R.id.tv_carNum).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.tv_carNum).performClick();
        assertEquals(EditCarActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and error paths ----

    private static String refused(YueKaKaiTongActivity k, String plate) {
        // Clearing toasts first makes the helper return null when a plate passes every check.
        ShadowToast.reset();
        ((EditText) k.findViewById(R.id.et_chepai)).setText(plate);
        k.findViewById(R.id.tv_kaitong).performClick();
        return Server.toastNow();
    }

    @Test
    public void platesBreakingTheRulesAreRefused() throws Exception {
        Server.login("13500000008", "abc123");
        YueKaKaiTongActivity k = kaiTong("P001", "新街口地下停车场", "300.0");
        // The first character must be a province, the second a letter, and the rest must match the
        // plate format. A seven-character plate passes, as does an eight-character new-energy
        // plate such as 苏AD12345; six or nine characters are refused.
        assertEquals("请填写正确的省份", refused(k, "AA12345"));
        assertEquals("车牌第二位必须为字母", refused(k, "苏112345"));
        assertEquals("车牌格式不正确", refused(k, "苏a12o45"));
        assertEquals("车牌格式不正确", refused(k, "苏A苏2345"));
        assertEquals("车牌格式不正确", refused(k, "苏A1234"));
        assertEquals("车牌格式不正确", refused(k, "苏A123456"));
        assertEquals(null, refused(k, "苏AD12345"));
        // A valid plate raises a confirmation naming it instead of a toast.
        assertEquals("你确定要为 苏AD12345 开通月租车？",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void serverRefusesFullLotsAndSecondCards() throws Exception {
        String token = Server.login("13500000009", "abc123");
        topUp("13500000009", 300);
        // The server refuses P003 because its month-card slots are full.
        YueKaKaiTongActivity full = kaiTong("P003", "夫子庙停车场", "350.0");
        ((EditText) full.findViewById(R.id.et_chepai)).setText("苏A99999");
        full.findViewById(R.id.tv_kaitong).performClick();
        confirm();
        assertEquals("该停车场月卡车位已满", Server.toast());
        card(token, "P001", "苏A99999");
        YueKaKaiTongActivity k = kaiTong("P001", "新街口地下停车场", "300.0");
        // with a running card the plate comes from it and is locked
        assertEquals("苏A99999", text(k, R.id.et_chepai));
        assertFalse(k.findViewById(R.id.et_chepai).isEnabled());
        k.findViewById(R.id.tv_kaitong).performClick();
        confirm();
        // The server refuses a second card for the same car at the same lot and asks for a
        // renewal.
        assertEquals("该车辆已开通本停车场月卡，请续费", Server.toast());
    }

    @Test
    public void expiredSessionSendsToLogin() throws Exception {
        // Stores a token the server does not know, instead of logging in.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "no-such-token");
        YueKaAllParkActivity a = start(YueKaAllParkActivity.class, null);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The first request's answer sends the user to `LoginActivity` with the expired-session
        // toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", Server.toastNow());
    }
}
