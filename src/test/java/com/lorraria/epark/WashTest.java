/*
 * Robolectric tests that drive the car-wash flow against the `Server` test helper: a machine code
 * is scanned, a plate is entered and a package chosen, the order is confirmed and then paid or
 * left unpaid, and the records screen lists it. Every test logs a phone in with a wallet balance
 * and opens a machine with `scanMachine`. Most then place an order with `order`, which stops at
 * whatever dialog the server's answer produces. Alipay outcomes are set in advance through
 * `PayTask.setPayNext`. Results are read from toasts, finishing screens, started activities and
 * the backend's balances and orders.
 */
package com.lorraria.epark;

import static com.lorraria.epark.Server.text;
import static com.lorraria.epark.ScanTest.decode;
import static com.lorraria.epark.Server.next;
import static com.lorraria.epark.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.GridLayout;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.view.XListView;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.zf.myzxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Car wash: scan a machine, choose a package and plate, order, pay; the wash records. */
@RunWith(RobolectricTestRunner.class)
public class WashTest {

    /** The wash entry scans a machine's code and opens its wash screen. */
    private static WashCarActivity scanMachine(String id) throws Exception {
        // Opens the scanner from the main screen's wash button, so the decoded result is routed to
        // the wash flow.
        CaptureActivity cap = ScanTest.scanner(R.id.btn_washcar, "washCar");
        // The scanned text is a JSON object carrying the machine id and an empty park name, fed to
        // the capture screen as if a camera had read it.
        decode(cap, "{\"washMachId\":\"" + id + "\",\"parkName\":\"\"}");
        // The scanner finishes only after it has started the next screen, so waiting here makes
        // sure `next` finds the wash activity.
        waitFor(cap::isFinishing);
        return next(cap, WashCarActivity.class);
    }

    /** Wash now, confirmed; waits for the server's answer (a dialog). */
    private static Dialog order(WashCarActivity wash) throws Exception {
        // Wash-now first shows a confirmation alert; the order only goes to the server once its
        // positive button is pressed.
        wash.findViewById(R.id.btn_wash_now).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends on the first showing dialog other than the confirmation that is either the
        // payment sheet (it has `tv_wash_car_ok`) or an alert with a message, such as the busy or
        // faulty notices. The `d != confirm` check keeps the confirmation itself from ending the
        // wait. Any dialog without the sheet's view is cast to `AlertDialog`.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != confirm && d.isShowing() && (d.findViewById(R.id.tv_wash_car_ok) != null
                    || !TextUtils.isEmpty(shadowOf((AlertDialog) d).getMessage()));
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void washPaidFromTheWalletStartsTheMachine() throws Exception {
        // The wallet starts at 100, which the balance check at the end relies on.
        String phone = "13300000101";
        Server.login(phone, 100);
        WashCarActivity wash = scanMachine("SN001");
        // Before a package is picked, the wash screen shows a coupon of 5.00 as a negative amount.
        assertEquals("-5.00元", text(wash, R.id.tv_pay_money_dis));
        wash.findViewById(R.id.tv_plate_number).performClick();
        WashCarInputActivity input = next(wash, WashCarInputActivity.class);
        CarTest.type(input, R.id.keyboard, "苏A12345");
        input.findViewById(R.id.img_ensure).performClick();
        WashCarActivity plated = next(input, WashCarActivity.class);
        assertEquals("苏A12345", text(plated, R.id.tv_plate_number));
        ((GridLayout) plated.findViewById(R.id.grid_choose_combo)).getChildAt(1).performClick();
        assertEquals("10.00元", text(plated, R.id.tv_pay_money_actual));
        Dialog sheet = order(plated);
        // The sheet shows the amount with a space before 元, unlike the wash screen.
        assertEquals("10.00 元", ((TextView) sheet.findViewById(R.id.tv_pay_wash_money)).getText().toString());
        sheet.findViewById(R.id.tv_wash_car_ok).performClick();
        assertEquals("支付成功，洗车机已启动", Server.toast());
        assertTrue(plated.isFinishing());
        // 100 less the 10.00 paid leaves 90 in the wallet.
        assertEquals(90.0, Server.backend.balance(phone), 0.001);

        // the machine now runs on that payment: a new order is sent home; the coupon was used up
        WashCarActivity again = scanMachine("SN001");
        assertEquals("苏A12345", text(again, R.id.tv_plate_number));
        assertEquals("-0.00元", text(again, R.id.tv_pay_money_dis));
        order(again);
        // Because the machine still holds the earlier payment, the server answers the new order
        // with this notice instead of a payment sheet.
        AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该洗车机尚有余额，请使用完再充值。", shadowOf(busy).getMessage().toString());
        busy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler's queued work so that the start of `MainActivity` is recorded
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faultyMachineMayContinueAndAShortWalletIsRefused() throws Exception {
        // This wallet is empty, so the payment later in the test must be refused.
        Server.login("13300000102", 0);
        WashCarActivity wash = scanMachine("SN003");
        ((TextView) wash.findViewById(R.id.tv_plate_number)).setText("苏B23456");
        order(wash);
        AlertDialog faulty = ShadowAlertDialog.getLatestAlertDialog();
        // Machine SN003 is answered with a fault notice; its positive button still opens the
        // payment sheet.
        assertEquals("洗车机故障,请联系工作人员维修", shadowOf(faulty).getMessage().toString());
        faulty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // WeChat's later check reads this order id
        String orderId = wash.getSharedPreferences("data", 0).getString("orderId", "");
        // The order was created before payment, so the backend already holds it under the id
        // stored in the `data` preferences.
        assertTrue(Server.backend.orders.containsKey(orderId));
        sheet.findViewById(R.id.tv_wash_car_ok).performClick();
        // With a zero balance, wallet payment fails with the server's message, the screen stays
        // open and the order stays unpaid.
        assertEquals("余额不足，请充值", Server.toast());
        assertFalse(wash.isFinishing());
        assertFalse(Server.backend.orders.get(orderId).paid);
    }

    @Test
    public void alipayPaysOnlyWhenThePayerDoes() throws Exception {
        Server.login("13300000103", 0);
        WashCarActivity ali = scanMachine("SN004");
        ((TextView) ali.findViewById(R.id.tv_plate_number)).setText("苏C34567");
        Dialog sheet = order(ali);
        sheet.findViewById(R.id.layout_alipay).performClick();
        sheet.findViewById(R.id.tv_wash_car_ok).performClick();
        assertEquals("支付失败", Server.toast());
        // A second order is placed from the same screen; this time the payer is set to succeed
        // before confirming.
        sheet = order(ali);
        sheet.findViewById(R.id.layout_alipay).performClick();
        PayTask.setPayNext(true);
        sheet.findViewById(R.id.tv_wash_car_ok).performClick();
        waitFor(ali::isFinishing);
        // A paid Alipay order closes the wash screen and opens `SuccessActivity`.
        assertEquals(SuccessActivity.class.getName(), shadowOf(ali).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plateInputKeepsTheCouponForNewEnergyPlates() throws Exception {
        Server.login("13300000104", 0);
        WashCarActivity wash = scanMachine("SN002");
        wash.findViewById(R.id.tv_plate_number).performClick();
        WashCarInputActivity input = next(wash, WashCarInputActivity.class);
        // A six-character plate on the ordinary keyboard is refused as incomplete, and the input
        // screen stays open.
        CarTest.type(input, R.id.keyboard, "苏A123");
        input.findViewById(R.id.img_ensure).performClick();
        assertEquals("请填写完整的车牌号", Server.toastNow());
        // Ticking this box switches typing to the new-energy keyboard, which takes an
        // eight-character plate.
        input.findViewById(R.id.img_gouxuan).performClick();
        CarTest.type(input, R.id.keyboardnew, "苏AD12345");
        input.findViewById(R.id.img_ensure).performClick();
        // The input screen hands the plate and the 5.00 coupon back to the wash screen as extras,
        // and stores the plate in the `washcardata` preferences under `mJson`.
        Intent i = shadowOf(input).getNextStartedActivity();
        assertEquals("苏AD12345", i.getStringExtra("plateNumber"));
        assertEquals("5.00", i.getStringExtra("couponMoney"));
        assertTrue(input.getSharedPreferences("washcardata", 0).getString("mJson", "").contains("苏AD12345"));
    }

    @Test
    public void aConfirmedPlateJoinsTheHistoryShown() throws Exception {
        Server.login("13300000106", 0);
        WashCarActivity wash = scanMachine("SN002");
        wash.findViewById(R.id.tv_plate_number).performClick();
        WashCarInputActivity first = next(wash, WashCarInputActivity.class);
        CarTest.type(first, R.id.keyboard, "苏B23456");
        first.findViewById(R.id.img_ensure).performClick();
        WashCarActivity plated = next(first, WashCarActivity.class);
        plated.findViewById(R.id.tv_plate_number).performClick();
        WashCarInputActivity input = next(plated, WashCarInputActivity.class);
        ListView history = (ListView) input.findViewById(R.id.list_record);
        // The first confirmed plate is already in the history list shown on the second visit.
        assertEquals(1, history.getCount());
        CarTest.type(input, R.id.keyboard, "苏A12345");
        input.findViewById(R.id.img_ensure).performClick();
        // The new plate joins the same list at once, at the top, while the input screen is still
        // open.
        assertEquals(2, history.getCount());
        assertEquals("苏A12345", ((Map<?, ?>) history.getItemAtPosition(0)).get("mCarnumber"));
    }

    @Test
    public void aPaymentNoticeWithoutAResultLeavesTheWashScreenOpen() throws Exception {
        Server.login("13300000107", 0);
        WashCarActivity wash = scanMachine("SN002");
        // A broadcast with this action and no payment result extras must not close the wash
        // screen.
        wash.sendBroadcast(new Intent("com.lorraria.epark.umbrella"));
        // Lets the receiver run before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(wash.isFinishing());
    }

    @Test
    public void washRecordsListTheUsersOrders() throws Exception {
        Server.login("13300000105", 0);
        WashCarActivity wash = scanMachine("SN002");
        ((TextView) wash.findViewById(R.id.tv_plate_number)).setText("苏E56789");
        // The order is placed but its sheet is never confirmed, so it is stored unpaid.
        order(wash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_washrecord).performClick();
        WashCarRecordActivity records = next(main, WashCarRecordActivity.class);
        XListView lv = (XListView) records.findViewById(R.id.lv);
        // Waits until the list holds the loaded records; the single order row then sits at
        // position 1, below the list's header.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("洗车机编号：SN002", text(row, R.id.tv_wash_machine_id));
        assertEquals("苏E56789", text(row, R.id.tv_washcar_plate_number));
        assertEquals("未支付", text(row, R.id.tv_washcar_status));
        // The unpaid order still shows the 10.00 price of the default package on this machine.
        assertEquals("10.00元", text(row, R.id.tv_washcar_pay_money));
    }
}
