// Part of the backend stand-in: a user's coupons. The operator grants them (coupons/grant, which the app never calls;
// tests use it to seed), and the app lists them ten to a page with the count over all pages (coupons/list).
// A coupon's "used" is "1" unused, "2" used, "3" expired (past its reduceTime while unused).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CouponRoutes {

    static void register(final Backend b) {
        b.route("coupons/grant", r -> {
            String phone = r.get("phone");
            if (!b.users.containsKey(phone)) {
                throw new Backend.Answer("001", "该手机号未注册");
            }
            Map<String, String> coupon = new LinkedHashMap<String, String>();
            coupon.put("couponId", b.newId("YHQ"));
            for (String k : new String[] { "disName", "couponMoney", "usableTime", "reduceTime", "useRule" }) {
                coupon.put(k, r.get(k));
            }
            coupon.put("used", "1");
            b.couponsOf(phone).add(0, coupon);
            return coupon;
        });
        b.route("coupons/list", r -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> coupon : b.couponsOf(r.phone())) {
                Map<String, String> row = new LinkedHashMap<String, String>(coupon);
                if ("1".equals(coupon.get("used")) && !usable(coupon)) {
                    row.put("used", "3");
                }
                rows.add(row);
            }
            return new Backend.Paged(Backend.page(rows, r.get("page"), 10), rows.size());
        });
    }

    /** Unused and not past its reduceTime. */
    static boolean usable(Map<String, String> coupon) {
        String end = coupon.get("reduceTime");
        return "1".equals(coupon.get("used")) && (end.length() == 0 || end.compareTo(LocalDate.now().toString()) >= 0);
    }
}
