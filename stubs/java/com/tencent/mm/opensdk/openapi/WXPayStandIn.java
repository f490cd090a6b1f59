// Stand-in for the WeChat app and its pay service, behind the opensdk's IWXAPI.
//
// Test switch: WXPayStandIn.payNext(true) makes the next PayReq come back paid. Only tests call it.
// It falls back to unpaid after each sendReq, so by default every payment answers errCode -2
// (user cancelled) and nothing is paid.
//
// sendReq(PayReq) does what WeChat does when it is done: it starts the app's
// <package>.wxapi.WXPayEntryActivity with the answer in the extras; handleIntent reads them back and
// calls onResp. A paid answer first tells the payment backend that the order in prepayId is paid:
// a form POST orderId=<prepayId> to System.getProperty("epark.server") + "/pay/notify", skipped
// when that property is not set.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicBoolean;

public class WXPayStandIn implements IWXAPI {
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static final AtomicBoolean payNext = new AtomicBoolean(false);

    /** For tests only: whether the next PayReq is paid. Resets to unpaid after that request. */
    public static void payNext(boolean paid) {
        payNext.set(paid);
    }

    private final Context context;

    WXPayStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here; the real SDK checks whether WeChat is installed.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only pay requests are handled; the real sendReq also sends other request types to
        // WeChat.
        if (!(req instanceof PayReq)) {
            return false;
        }
        final String orderId = ((PayReq) req).prepayId;
        boolean paid = payNext.getAndSet(false);
        if (paid) {
            // Called on the main thread, where Android forbids network use: notify on a short
            // thread and wait for it (the backend is on this machine).
            Thread notify = new Thread(new Runnable() {
                @Override
                public void run() {
                    backend.PaymentNotice.paid(orderId);
                }
            });
            notify.start();
            try {
                notify.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERRCODE, paid ? ERR_OK : ERR_USER_CANCEL);
        intent.putExtra(EXTRA_PREPAYID, orderId);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
        handler.onResp(resp);
        return true;
    }
}
