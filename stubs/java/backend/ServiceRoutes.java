// Part of the backend stand-in: car-wash machines and their orders and records, umbrella stations and loans, and
// merchants' parking coupons (the QR codes a merchant hands out for free parking hours).
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ServiceRoutes {

    /** Wash packages: levelId, price in yuan, minutes. */
    private static final String[][] LEVELS = { { "1", "10", "10" }, { "2", "15", "15" }, { "3", "25", "20" } };
    /** Every user's first wash coupon, in yuan. */
    private static final double WELCOME_COUPON = 5;
    private static final double DEPOSIT = 20;
    /** Umbrella fee per started day, taken from the deposit on return. */
    private static final double FEE_PER_DAY = 1;
    private static final long DAY = 24 * 3600 * 1000L;

    /** A wash machine: faulty ones still wash on request; one "still has balance" while a paid wash runs. */
    static class Machine {
        String id, parkName;
        boolean faulty;
        long busyUntil;
    }

    static class Station {
        String parkId, parkName;
        int free;
    }

    /** An umbrella loan: status 1 on loan, 3 returned, 4 bought; an open loan whose fee reached the deposit shows 5. */
    static class Loan {
        String parkId, parkName, payDate, backConfirmDate, status = "1";
        long start;
        double payMoney;
    }

    private final Backend b;
    private final Map<String, Machine> machines = new LinkedHashMap<String, Machine>();
    private final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    private final Map<String, String[]> merchants = new LinkedHashMap<String, String[]>(); // businessId -> name, parkId
    private final Map<String, List<Map<String, Object>>> washRecords = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Map<String, Object>> recordOfOrder = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Double>> washCoupons = new LinkedHashMap<String, Map<String, Double>>();
    private final Map<String, List<Loan>> loans = new LinkedHashMap<String, List<Loan>>();
    private final Set<String> usedQrCodes = new HashSet<String>();

    private ServiceRoutes(Backend b) {
        this.b = b;
        machine("SN001", "P001", false, 0);
        machine("SN002", "P001", false, System.currentTimeMillis() + 30 * 60 * 1000L);
        machine("SN003", "P002", true, 0);
        machine("SN004", "P003", false, 0);
        station("P001", 5);
        station("P002", 3);
        station("P003", 0);
        merchants.put("B001", new String[] { "新街口百货", "P001" });
        merchants.put("B002", new String[] { "鼓楼书城", "P002" });
    }

    static void register(final Backend b) {
        final ServiceRoutes s = new ServiceRoutes(b);

        // ---- car wash ----
        b.route("washCar/washMachInfo", r -> {
            String phone = r.phone();
            Machine m = s.machine(r.get("washMachId"));
            Map<String, Double> coupons = s.coupons(phone);
            double couponMoney = 0;
            for (double v : coupons.values()) {
                couponMoney += v;
            }
            List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
            for (String[] l : LEVELS) {
                Map<String, Object> t = new LinkedHashMap<String, Object>();
                t.put("levelId", l[0]);
                t.put("washMoney", l[1]);
                t.put("washTime", l[2]);
                types.add(t);
            }
            List<Map<String, Object>> records = s.records(phone);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("washMachId", m.id);
            data.put("parkName", m.parkName);
            data.put("plateNumber", records.isEmpty() ? "" : records.get(0).get("plateNumber"));
            data.put("couponMoney", String.format("%.2f", couponMoney));
            data.put("couponIds", String.join(",", coupons.keySet()));
            data.put("washTypes", types);
            return data;
        });
        b.route("washCar/washOrder", r -> {
            String phone = r.phone();
            Machine m = s.machine(r.get("washMachId"));
            String[] level = null;
            for (String[] l : LEVELS) {
                if (l[0].equals(r.get("levelId"))) {
                    level = l;
                }
            }
            if (level == null) {
                throw new Backend.Answer("001", "洗车套餐不存在");
            }
            if (r.get("plateNumber").length() == 0) {
                throw new Backend.Answer("001", "请输入车牌");
            }
            int status = m.faulty ? 2 : m.busyUntil > System.currentTimeMillis() ? 1 : 0;
            Backend.Order o = b.order(phone, "washCar", Double.parseDouble(level[1]));
            o.info.put("washMachId", m.id);
            o.info.put("plateNumber", r.get("plateNumber"));
            o.info.put("washMoney", level[1]);
            o.info.put("washTime", level[2]);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("washCarId", o.id);
            row.put("washMachId", m.id);
            row.put("beginTime", Backend.now());
            row.put("parkName", m.parkName);
            row.put("status", 0);
            row.put("statusStr", "未支付");
            row.put("tranAmt", String.format("%.2f", o.amount));
            row.put("plateNumber", r.get("plateNumber"));
            s.records(phone).add(0, row);
            s.recordOfOrder.put(o.id, row);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", o.id);
            data.put("status", status);
            return data;
        });
        b.route("tran/balance/washCar", r -> {
            b.payByBalance(s.washPayment(r), "洗车");
            return Backend.message("支付成功，洗车机已启动");
        });
        b.route("tran/zfb/washCar", r -> Backend.alipayOrder(s.washPayment(r)));
        b.route("tran/wx/washCar", r -> Backend.wxOrder(s.washPayment(r)));
        b.route("washCar/washRecord", r -> Backend.page(s.records(r.phone()), r.get("page"), 10));

        // ---- umbrellas ----
        b.route("api/get/info", r -> {
            r.phone();
            Station st = s.station(r.get("parkId"));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("freeNum", String.valueOf(st.free));
            data.put("parkName", st.parkName);
            data.put("parkId", st.parkId);
            return data;
        });
        b.route("api/borrow", r -> {
            String phone = r.phone();
            Station st = s.station(r.get("parkId"));
            if (s.openLoan(phone) != null) {
                throw new Backend.Answer("001", "您还有未归还的伞");
            }
            Backend.Order o = b.order(phone, "umbrella", DEPOSIT);
            o.info.put("parkId", st.parkId);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", o.id);
            data.put("deposit", String.format("%.2f", DEPOSIT));
            data.put("businessType", o.kind);
            return data;
        });
        b.route("tran/balance/umbrella", r -> {
            b.payByBalance(s.umbrellaPayment(r), "借伞押金");
            return Backend.message("借伞成功");
        });
        b.route("tran/zfb/umbrella", r -> Backend.alipayOrder(s.umbrellaPayment(r)));
        b.route("tran/wx/umbrella", r -> Backend.wxOrder(s.umbrellaPayment(r)));
        b.route("api/get/notback", r -> {
            Loan loan = s.mustHaveOpenLoan(r.phone());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("parkName", loan.parkName);
            data.put("payMoney", String.format("%.2f", fee(loan)));
            data.put("deposit", String.format("%.2f", DEPOSIT));
            data.put("payDate", loan.payDate);
            data.put("parkId", loan.parkId);
            return data;
        });
        b.route("api/back", r -> {
            String phone = r.phone();
            Loan loan = s.mustHaveOpenLoan(phone);
            loan.payMoney = fee(loan);
            loan.status = "3";
            loan.backConfirmDate = Backend.now();
            s.stations.get(loan.parkId).free++;
            double refund = DEPOSIT - loan.payMoney;
            b.book(phone, refund, "umbrella", "还伞退押金");
            return Backend.message("还伞成功，已退还押金" + String.format("%.2f", refund) + "元");
        });
        b.route("api/buyumbrella", r -> {
            Loan loan = s.mustHaveOpenLoan(r.phone());
            loan.payMoney = DEPOSIT;
            loan.status = "4";
            loan.backConfirmDate = Backend.now();
            return Backend.message("购买成功，押金已抵作伞款");
        });
        b.route("api/borrow/his", r -> {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Loan loan : s.loans(r.phone())) {
                boolean open = "1".equals(loan.status);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("payDate", loan.payDate);
                row.put("backConfirmDate", loan.backConfirmDate);
                row.put("parkName", loan.parkName);
                row.put("deposit", String.format("%.2f", DEPOSIT));
                row.put("payMoney", String.format("%.2f", open ? fee(loan) : loan.payMoney));
                row.put("status", open && fee(loan) >= DEPOSIT ? "5" : loan.status);
                rows.add(row);
            }
            return Backend.page(rows, r.get("page"), 10);
        });

        // ---- merchant parking coupons ----
        b.route("businessQcode/chargeCoupon", r -> {
            String phone = r.phone();
            String[] merchant = s.merchants.get(r.get("businessId"));
            if (merchant == null) {
                throw new Backend.Answer("001", "商家不存在");
            }
            int hour;
            try {
                hour = Integer.parseInt(r.get("hour"));
            } catch (NumberFormatException e) {
                throw new Backend.Answer("001", "二维码无效");
            }
            if (r.get("carNumber").length() == 0) {
                throw new Backend.Answer("001", "请输入车牌");
            }
            if (!s.usedQrCodes.add(r.get("businessId") + "/" + r.get("createTime") + "/" + r.get("busiCustomId"))) {
                throw new Backend.Answer("001", "该二维码已使用");
            }
            Map<String, String> coupon = new LinkedHashMap<String, String>();
            coupon.put("phone", phone);
            coupon.put("carNumber", r.get("carNumber"));
            coupon.put("businessId", r.get("businessId"));
            coupon.put("merchant", merchant[0]);
            coupon.put("parkId", merchant[1]);
            coupon.put("hour", String.valueOf(hour));
            coupon.put("time", Backend.now());
            b.merchantHours.add(coupon);
            return Backend.message(hour == 0 ? "商家已为您全部支付" : "商家已为您减免" + hour + "小时停车费");
        });
    }

    // ---- helpers ----

    private void machine(String id, String parkId, boolean faulty, long busyUntil) {
        Machine m = new Machine();
        m.id = id;
        m.parkName = b.park(parkId).get("parkName");
        m.faulty = faulty;
        m.busyUntil = busyUntil;
        machines.put(id, m);
    }

    private void station(String parkId, int free) {
        Station st = new Station();
        st.parkId = parkId;
        st.parkName = b.park(parkId).get("parkName");
        st.free = free;
        stations.put(parkId, st);
    }

    private Machine machine(String id) {
        Machine m = machines.get(id);
        if (m == null) {
            throw new Backend.Answer("001", "洗车机不存在");
        }
        return m;
    }

    private Station station(String parkId) {
        Station st = stations.get(parkId);
        if (st == null) {
            throw new Backend.Answer("001", "该停车场暂无借伞服务");
        }
        return st;
    }

    private List<Map<String, Object>> records(String phone) {
        List<Map<String, Object>> rows = washRecords.get(phone);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            washRecords.put(phone, rows);
        }
        return rows;
    }

    /** The user's unused wash coupons (id -> yuan); a new user starts with one. */
    private Map<String, Double> coupons(String phone) {
        Map<String, Double> c = washCoupons.get(phone);
        if (c == null) {
            c = new LinkedHashMap<String, Double>();
            c.put(b.newId("WC"), WELCOME_COUPON);
            washCoupons.put(phone, c);
        }
        return c;
    }

    /** Prices a wash order for payment: the package price less the given coupons, and what paying it does. */
    private Backend.Order washPayment(Backend.Request r) {
        final Backend.Order o = b.unpaid(r, "washCar");
        final Machine m = machines.get(o.info.get("washMachId"));
        if (!m.faulty && m.busyUntil > System.currentTimeMillis()) {
            throw new Backend.Answer("001", "该洗车机尚有余额，请使用完再充值。");
        }
        final Map<String, Double> coupons = coupons(o.phone);
        final List<String> ids = new ArrayList<String>();
        double discount = 0;
        for (String id : r.get("couponIds").split(",")) {
            if (coupons.containsKey(id) && !ids.contains(id)) {
                ids.add(id);
                discount += coupons.get(id);
            }
        }
        o.amount = Math.max(0, Double.parseDouble(o.info.get("washMoney")) - discount);
        final Map<String, Object> row = recordOfOrder.get(o.id);
        o.onPaid = () -> {
            coupons.keySet().removeAll(ids);
            m.busyUntil = System.currentTimeMillis() + Long.parseLong(o.info.get("washTime")) * 60 * 1000L;
            row.put("status", 2);
            row.put("statusStr", "洗车成功");
            row.put("beginTime", Backend.now());
            row.put("tranAmt", String.format("%.2f", o.amount));
        };
        return o;
    }

    /** Checks an umbrella deposit order before payment; paying it starts the loan. */
    private Backend.Order umbrellaPayment(Backend.Request r) {
        final Backend.Order o = b.unpaid(r, "umbrella");
        final Station st = stations.get(o.info.get("parkId"));
        if (st.free <= 0) {
            throw new Backend.Answer("001", "该停车场暂无可借的伞");
        }
        if (openLoan(o.phone) != null) {
            throw new Backend.Answer("001", "您还有未归还的伞");
        }
        o.onPaid = () -> {
            st.free--;
            Loan loan = new Loan();
            loan.parkId = st.parkId;
            loan.parkName = st.parkName;
            loan.start = System.currentTimeMillis();
            loan.payDate = Backend.now();
            loans(o.phone).add(0, loan);
        };
        return o;
    }

    private List<Loan> loans(String phone) {
        List<Loan> l = loans.get(phone);
        if (l == null) {
            l = new ArrayList<Loan>();
            loans.put(phone, l);
        }
        return l;
    }

    private Loan openLoan(String phone) {
        for (Loan loan : loans(phone)) {
            if ("1".equals(loan.status)) {
                return loan;
            }
        }
        return null;
    }

    private Loan mustHaveOpenLoan(String phone) {
        Loan loan = openLoan(phone);
        if (loan == null) {
            throw new Backend.Answer("001", "您没有未归还的伞");
        }
        return loan;
    }

    /** The fee so far: per started day, at most the deposit. */
    private static double fee(Loan loan) {
        long days = Math.max(1, (System.currentTimeMillis() - loan.start + DAY - 1) / DAY);
        return Math.min(DEPOSIT, days * FEE_PER_DAY);
    }
}
