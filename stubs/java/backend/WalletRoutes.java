// Part of the backend stand-in: the wallet (balance, history, recharge orders), parking fees of open parking
// sessions (own car "j" / another car "d") less merchants' free hours and the user's coupons, their payment by
// balance, WeChat or Alipay, and the car park's gate that opens a session when a car drives in; a paid stay goes to
// the parking history.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletRoutes {

    /** A car inside a car park that has not paid yet. */
    static class Session {
        String id, plate;
        Map<String, String> park;
        Date enter;
    }

    final Map<String, Session> sessions = new HashMap<String, Session>();   // plate -> open session
    final Backend b;

    WalletRoutes(Backend b) {
        this.b = b;
    }

    static void register(final Backend b) {
        final WalletRoutes w = new WalletRoutes(b);
        b.route("tran/walletInfo", r -> String.format("%.2f", b.balance(r.phone())));
        b.route("tran/walletDetail", r -> {
            List<Map<String, Object>> rows = b.walletRows.get(r.phone());
            return Backend.page(rows == null ? new ArrayList<Map<String, Object>>() : rows, r.get("page"), 10);
        });
        b.route("tran/charge", r -> {
            String phone = r.phone();
            double amount;
            try {
                amount = Double.parseDouble(r.get("tranAmt"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0 || amount > 10000) {
                throw new Backend.Answer("001", "充值金额须大于0且不超过10000元");
            }
            final Backend.Order o = b.order(phone, "CZ", amount);
            final double paid = amount;
            o.onPaid = () -> b.book(phone, paid, "CZ", "余额充值");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", o.id);
            data.put("tranAmt", r.get("tranAmt"));
            data.put("orderCreateTime", Backend.now());
            return data;
        });
        b.route("tran/wx", r -> Backend.wxOrder(w.payable(r)));
        b.route("tran/zfb", r -> Backend.alipayOrder(w.payable(r)));
        b.route("tran/calParking", r -> {
            String phone = r.phone();
            final Session s = w.sessions.get(r.get("plateNumber"));
            if (s == null) {
                throw new Backend.Answer("001", "该车辆不在停车场内");
            }
            long minutes = (System.currentTimeMillis() - s.enter.getTime()) / 60000;
            long hours = minutes / 60 + 1;
            // a merchant's free hours for this plate at this park ("0": the merchant pays it all)
            final List<Map<String, String>> free = new ArrayList<Map<String, String>>();
            for (Map<String, String> m : b.merchantHours) {
                if (m.get("carNumber").equals(s.plate) && m.get("parkId").equals(s.park.get("parkId")) && !m.containsKey("used")) {
                    free.add(m);
                    hours = "0".equals(m.get("hour")) ? 0 : Math.max(0, hours - Integer.parseInt(m.get("hour")));
                }
            }
            double fee = hours * Double.parseDouble(s.park.get("hourPrice"));
            final Backend.Order o = b.order(phone, "d".equals(r.get("type")) ? "DJ" : "TC", fee);
            o.info.put("recordId", s.id);
            o.info.put("fee", String.valueOf(fee));
            o.onPaid = () -> {
                w.sessions.remove(s.plate);
                for (Map<String, String> m : free) {
                    m.put("used", "1");
                }
                for (Map<String, String> coupon : w.chosen(phone, o.info.get("couponIds"))) {
                    coupon.put("used", "2");
                }
                // the car park reports the paid stay to the parking history
                Map<String, String> stay = new HashMap<String, String>();
                stay.put("plateNumber", s.plate);
                stay.put("parkId", s.park.get("parkId"));
                stay.put("enterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s.enter));
                stay.put("outTime", Backend.now());
                stay.put("tranAmt", String.valueOf((int) fee));
                b.call("gate/record", stay);
            };
            List<Map<String, String>> coupons = new ArrayList<Map<String, String>>();
            for (Map<String, String> coupon : b.couponsOf(phone)) {
                if (CouponRoutes.usable(coupon)) {
                    Map<String, String> offer = new LinkedHashMap<String, String>();
                    offer.put("couponId", coupon.get("couponId"));
                    offer.put("couponMoney", coupon.get("couponMoney"));
                    coupons.add(offer);
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", o.id);
            data.put("enterTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s.enter));
            data.put("tranAmt", String.format("%.2f", fee));
            data.put("carTime", minutes / 60 + ":" + String.format("%02d", minutes % 60));
            data.put("parkName", s.park.get("parkName"));
            data.put("parkType", s.park.get("parkType"));
            data.put("recordId", s.id);
            data.put("coupons", coupons);
            return data;
        });
        b.route("tran/pay", r -> {
            Backend.Order o = w.payable(r);
            b.payByBalance(o, "DJ".equals(o.kind) ? "代缴停车费 " + w.plate(o) : "停车缴费 " + w.plate(o));
            return Backend.message("支付成功");
        });
        b.route("tran/queryCar", r -> {
            r.phone();
            if (!w.sessions.containsKey(r.get("plateNumber"))) {
                throw new Backend.Answer("001", "该车辆不在停车场内");
            }
            return Backend.message("车辆在场");
        });
        // the car park's side: its gate reads the plate of a car driving in (enterTime: when, default now)
        b.route("gate/enter", r -> {
            Session s = new Session();
            s.plate = r.get("plateNumber");
            s.park = b.park(r.get("parkId"));
            s.enter = r.get("enterTime").length() == 0 ? new Date()
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("enterTime"));
            s.id = b.newId("R");
            w.sessions.put(s.plate, s);
            return s.id;
        });
    }

    /** The caller's unpaid order; a parking order only while its car is still parked. */
    Backend.Order payable(Backend.Request r) {
        Backend.Order o = b.unpaid(r, null);
        String recordId = o.info.get("recordId");
        if (recordId != null && plate(o) == null) {
            throw new Backend.Answer("001", "该停车记录已缴费");
        }
        if (recordId != null) {
            double off = 0;
            for (Map<String, String> coupon : chosen(o.phone, r.get("couponIds"))) {
                off += Double.parseDouble(coupon.get("couponMoney"));
            }
            o.amount = Math.max(0, Double.parseDouble(o.info.get("fee")) - off);
            o.info.put("couponIds", r.get("couponIds"));
        }
        return o;
    }

    /** The user's usable coupons among the ids the app sent ("a,b,c"). */
    List<Map<String, String>> chosen(String phone, String couponIds) {
        List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
        for (Map<String, String> coupon : b.couponsOf(phone)) {
            if (CouponRoutes.usable(coupon) && ("," + couponIds + ",").contains("," + coupon.get("couponId") + ",")) {
                chosen.add(coupon);
            }
        }
        return chosen;
    }

    /** The plate of a parking order's session while it is open, else null. */
    String plate(Backend.Order o) {
        for (Session s : sessions.values()) {
            if (s.id.equals(o.info.get("recordId"))) {
                return s.plate;
            }
        }
        return null;
    }
}
