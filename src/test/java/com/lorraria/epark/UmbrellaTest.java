/*
 * Drives the umbrella screens end to end against Server's backend. Each test logs in its own phone
 * number with a wallet balance, sets up loans by direct posts where a screen is not under test,
 * then opens activities from MainActivity or from a scanned code and checks toasts, dialogs, view
 * texts and the backend balance. Scans go through ScanTest.scanner and decode. The scanner's
 * result reaches ReturnUmbrellaActivity only when a test hands it over with receiveResult. The
 * backend lives for the whole JVM, so separate phone numbers keep one test's loans and balances
 * out of another's.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.umbrella.JiesanjiluActivity;
import com.lorraria.epark.umbrella.LoanUmbrellaActivity;
import com.lorraria.epark.umbrella.ReturnUmbrellaActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.view.XListView;
import com.lorraria.epark.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.zf.myzxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Umbrellas: borrow at a scanned station, return it there by scanning, buy it, the loan history. */
@RunWith(RobolectricTestRunner.class)
public class UmbrellaTest {

    /** A loan taken earlier (through the borrow and deposit endpoints the loan screen uses). */
    private static void borrowed(String token, String parkId) throws Exception {
        // The regex keeps the text between the quotes after "orderId":; if the answer has no
        // orderId, replaceAll matches nothing and the whole answer is passed on as the id.
        String answer = Server.post("/elifeumbrella/do/api/borrow", "token=" + token + "&parkId=" + parkId);
        String orderId = answer.replaceAll(".*\"orderId\":\"([^\"]+)\".*", "$1");
        // Neither answer is checked here; the tests that need the loan check its effects through
        // the screens.
        Server.post("/elifeumbrella/do/tran/balance/umbrella.do", "token=" + token + "&orderId=" + orderId);
    }

    /** The loan entry scans a station's code and opens its loan screen, which orders at once. */
    private static LoanUmbrellaActivity scanStation(String parkId) throws Exception {
        CaptureActivity cap = ScanTest.scanner(R.id.btn_loan, "loan");
        decode(cap, "{\"parkId\":\"" + parkId + "\"}");
        // The loan screen is started as the scanner finishes, so waiting for isFinishing makes
        // sure the start is queued before next reads it.
        waitFor(cap::isFinishing);
        return next(cap, LoanUmbrellaActivity.class);
    }

    /** The return entry opens the open loan, whose confirm button scans the station. */
    private static CaptureActivity returnScan(ReturnUmbrellaActivity back) {
        back.findViewById(R.id.lin_confirm).performClick();
        // 1000 is the request code of the return screen's scan; its answer is later handed back by
        // hand with result code 1001.
        ShadowActivity.IntentForResult scan = shadowOf(back).getNextStartedActivityForResult();
        assertEquals(1000, scan.requestCode);
        // The scanner is built from the exact intent the screen started, so that intent's extras
        // reach CaptureActivity.
        return Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
    }

    private static ReturnUmbrellaActivity openReturn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_return).performClick();
        ReturnUmbrellaActivity back = next(main, ReturnUmbrellaActivity.class);
        // tv_park is filled only once the open loan has come back from the backend, so empty text
        // means the answer has not arrived yet.
        waitFor(() -> text(back, R.id.tv_park).length() > 0);
        return back;
    }

    @Test
    public void borrowAtAScannedStationPayingTheDepositFromTheWallet() throws Exception {
        Server.login("13300000201", 50);
        LoanUmbrellaActivity loan = scanStation("P002");
        assertEquals("鼓楼广场停车场", text(loan, R.id.tv_park));
        // The free count is read before borrowing so the last check can expect one fewer; for
        // example "5把" parses to 5 and the new scan must show "4把".
        int free = Integer.parseInt(text(loan, R.id.tv_remain).replace("把", ""));
        // The loan screen places its order on opening and stores the orderId in the "data"
        // preferences; waiting for it makes sure the order exists before the borrow button is
        // clicked.
        waitFor(() -> loan.getSharedPreferences("data", 0).getString("orderId", "").startsWith("umbrella"));
        loan.findViewById(R.id.lin_jiesan).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("20元", ((TextView) sheet.findViewById(R.id.tv_pay_money)).getText().toString());
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("借伞成功", Server.toast());
        assertTrue(loan.isFinishing());
        // The 50 paid in at login minus the 20 deposit leaves 30.
        assertEquals(30.0, Server.backend.balance("13300000201"), 0.001);
        assertEquals((free - 1) + "把", text(scanStation("P002"), R.id.tv_remain));
    }

    @Test
    public void borrowPaidByWeChatClosesTheLoanScreen() throws Exception {
        Server.login("13300000207", 0);
        LoanUmbrellaActivity loan = scanStation("P001");
        waitFor(() -> loan.getSharedPreferences("data", 0).getString("orderId", "").startsWith("umbrella"));
        loan.findViewById(R.id.lin_jiesan).performClick();
        // Sending this action before any payment must leave the loan screen open, as the next
        // assertion checks.
        loan.sendBroadcast(new Intent("com.lorraria.epark.umbrella"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loan.isFinishing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layout_weixin).performClick();
        // Set before the confirm click, so the payment that click starts reports success.
        WXPayStandIn.payNext(true);
        sheet.findViewById(R.id.tv_confirm).performClick();
        // The answer screen is started from the application context, not from the loan activity,
        // so the application's shadow is polled.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        waitFor(entry::isFinishing);
        // Once the entry screen has handled the successful answer, the loan screen must have
        // finished too.
        assertTrue(loan.isFinishing());
    }

    @Test
    public void returnAtTheBorrowStationRefundsTheDepositLessTheFee() throws Exception {
        borrowed(Server.login("13300000202", 20), "P001");
        ReturnUmbrellaActivity back = openReturn();
        assertEquals("新街口地下停车场", text(back, R.id.tv_park));
        // The 20.00 deposit minus the 1.00 fee gives the 19.00 refund checked in the toast and the
        // balance below.
        assertEquals("20.00", text(back, R.id.tv_deposit));
        assertEquals("1.00", text(back, R.id.tv_cost));
        CaptureActivity cap = returnScan(back);
        decode(cap, "{\"parkId\":\"P001\"}");
        assertTrue(cap.isFinishing());
        // Robolectric does not deliver a finished activity's result to its caller by itself, so
        // receiveResult hands the scanner's result intent to the return screen.
        assertEquals(1001, shadowOf(cap).getResultCode());
        shadowOf(back).receiveResult(new Intent(back, CaptureActivity.class), 1001, shadowOf(cap).getResultIntent());
        assertEquals("还伞成功，已退还押金19.00元", Server.toast());
        assertTrue(back.isFinishing());
        // Login put in 20, the borrow took the 20 deposit and the return refunded 19, leaving 19.
        assertEquals(19.0, Server.backend.balance("13300000202"), 0.001);
    }

    @Test
    public void returnScanTakesOnlyTheBorrowStation() throws Exception {
        borrowed(Server.login("13300000203", 20), "P001");
        ReturnUmbrellaActivity back = openReturn();
        CaptureActivity cap = returnScan(back);
        decode(cap, "no station here");
        // Text that is not station JSON is refused by the scanner itself, which shows a toast and
        // stays open for another try.
        assertEquals("无法识别二维码", Server.toastNow());
        assertFalse(cap.isFinishing());
        decode(cap, "{\"parkId\":\"P002\"}");
        // P002 passes the scanner, so the refusal comes from the return screen comparing it with
        // the borrow station P001.
        shadowOf(back).receiveResult(new Intent(back, CaptureActivity.class), 1001, shadowOf(cap).getResultIntent());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该伞不属于此停车场，请将伞归还到您借伞的停车场！", shadowOf(refused).getTitle().toString());
        assertFalse(back.isFinishing());
        // A fresh return screen still shows the borrow station, so the refused scan left the loan
        // open.
        assertEquals("新街口地下停车场", text(openReturn(), R.id.tv_park));
    }

    @Test
    public void buyTheBorrowedUmbrellaKeepsTheDeposit() throws Exception {
        borrowed(Server.login("13300000204", 20), "P001");
        ReturnUmbrellaActivity back = openReturn();
        back.findViewById(R.id.tv_buy).performClick();
        // Confirming the purchase keeps the 20 deposit as the price, so the 20 paid in at login is
        // all gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("购买成功，押金已抵作伞款", Server.toast());
        assertTrue(back.isFinishing());
        assertEquals(0.0, Server.backend.balance("13300000204"), 0.001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_return).performClick();
        next(main, ReturnUmbrellaActivity.class);
        // With no open loan left, the return screen answers with a toast instead of showing a
        // loan.
        waitFor(() -> "您没有未归还的伞".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loanHistoryListsNewestFirstAndLoadsMore() throws Exception {
        String token = Server.login("13300000205", 40);
        // Twelve loans, each closed at once: the first eleven returned at P001, the last bought at
        // P002, so the newest row differs from every other.
        for (int i = 0; i < 12; i++) {
            borrowed(token, i == 11 ? "P002" : "P001");
            Server.post("/elifeumbrella/do/api/" + (i == 11 ? "buyumbrella" : "back"), "token=" + token);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_jiesanjilu).performClick();
        JiesanjiluActivity history = next(main, JiesanjiluActivity.class);
        XListView lv = (XListView) history.findViewById(R.id.lv);
        // 12 is the ten rows of the first page plus the list's header and footer views.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
        // Position 0 is the XListView header, so position 1 is the first data row, the newest
        // loan.
        View newest = lv.getAdapter().getView(1, null, lv);
        assertEquals("已购买", ((TextView) newest.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("鼓楼广场停车场", ((TextView) newest.findViewById(R.id.tv_parkname)).getText().toString());
        assertEquals("20.00元", ((TextView) newest.findViewById(R.id.tv_cost)).getText().toString());
        ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getCount() - 1, null, lv).performClick();
        // The footer click asks for the next page; idling a second lets delayed posts run before
        // the rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 14 is all twelve loans plus header and footer, so the second page brought the remaining
        // two.
        waitFor(() -> lv.getAdapter().getCount() == 14);
        // Position 12 is the twelfth data row, the oldest loan, a plain return costing the 1.00
        // fee.
        View oldest = lv.getAdapter().getView(12, null, lv);
        assertEquals("已归还", ((TextView) oldest.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("1.00元", ((TextView) oldest.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    public void loanHistoryAnsweredWithAnErrorPageIsAParseFailure() throws Exception {
        Server.login("13300000208", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's own park request is allowed to finish against the real backend before the
        // server is swapped, so only the history request meets the error page.
        waitFor(() -> !"".equals(SPUtils.get(main, "parkInfoMapList", "")));
        // Inside the block every request gets this HTML body with status 200; closing it restores
        // the previous server base.
        try (AutoCloseable page = Server.answering("<html><body>502 Bad Gateway</body></html>")) {
            main.findViewById(R.id.btn_jiesanjilu).performClick();
            next(main, JiesanjiluActivity.class);
            // The body arrives with status 200, so the screen reports the failure as unparseable
            // data.
            waitFor(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void borrowNeedsAFreeUmbrellaAndNoOpenLoan() throws Exception {
        String token = Server.login("13300000206", 20);
        // An open loan at P001 makes the next borrow attempt refuse.
        borrowed(token, "P001");
        CaptureActivity cap = ScanTest.scanner(R.id.btn_loan, "loan");
        decode(cap, "{\"parkId\":\"P001\"}");
        waitFor(cap::isFinishing);
        Intent open = shadowOf(cap).getNextStartedActivity();
        Robolectric.buildActivity(LoanUmbrellaActivity.class, open).setup();
        waitFor(() -> "您还有未归还的伞".equals(ShadowToast.getTextOfLatestToast()));

        // Returning the loan lifts the open-loan refusal, so the second half checks only the
        // free-umbrella rule.
        Server.post("/elifeumbrella/do/api/back", "token=" + token);
        LoanUmbrellaActivity none = scanStation("P003");
        assertEquals("0把", text(none, R.id.tv_remain));
        Dialog before = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.lin_jiesan).performClick();
        // The latest dialog is unchanged, so with 0 free umbrellas the borrow button opened no
        // sheet.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
