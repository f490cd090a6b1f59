// Part of the backend stand-in: month cards. The car parks that sell them (slots left: the park's monFreePark less the
// cards still running there), a user's running cards, opening or renewing one as an order of the monthly price times
// the months, paying that order from the balance, by WeChat or by Alipay, and the history of those orders.
package backend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class YueKaRoutes {

    /** A month card: the plate may park at the car park from the first to the last day, both included. */
    static class Card {
        String phone, plateNumber, parkId;
        LocalDate to;
    }

    private final Backend b;
    private final List<Card> cards = new ArrayList<Card>();

    private YueKaRoutes(Backend b) {
        this.b = b;
    }

    static void register(final Backend b) {
        final YueKaRoutes y = new YueKaRoutes(b);
        b.route("monthcard/parking", r -> {
            r.phone();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, String> park : b.parks) {
                if (Integer.parseInt(park.get("monthPark")) > 0) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("parkId", park.get("parkId"));
                    row.put("parkName", park.get("parkName"));
                    row.put("monFreePark", y.slotsLeft(park));
                    row.put("monPrice", Double.parseDouble(park.get("monthPrice")));
                    rows.add(row);
                }
            }
            return rows;
        });
        b.route("monthcard/myrecord", r -> {
            String phone = r.phone();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Card c : y.cards) {
                if (c.phone.equals(phone) && !c.to.isBefore(LocalDate.now())) {
                    Map<String, String> park = b.park(c.parkId);
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("plateNumber", c.plateNumber);
                    row.put("parkId", c.parkId);
                    row.put("parkName", park.get("parkName"));
                    row.put("effectiveDateTo", c.to.toString());
                    row.put("status", 2);
                    row.put("overplusDay", (int) ChronoUnit.DAYS.between(LocalDate.now(), c.to));
                    row.put("monPrice", Double.parseDouble(park.get("monthPrice")));
                    rows.add(row);
                }
            }
            return rows;
        });
        b.route("monthcard/open", r -> {
            String phone = r.phone();
            Map<String, String> park = b.park(r.get("parkId"));
            if (!Arrays.asList("1", "3", "6", "12").contains(r.get("durationTime"))) {
                throw new Backend.Answer("001", "请选择开通时长");
            }
            String plate = r.get("plateNumber");
            if (plate.length() == 0) {
                throw new Backend.Answer("001", "请输入您的车牌");
            }
            Card card = y.card(phone, plate, park.get("parkId"));
            if ("1".equals(r.get("newCar"))) {
                if (card != null) {
                    throw new Backend.Answer("001", "该车辆已开通本停车场月卡，请续费");
                }
                if (y.slotsLeft(park) <= 0) {
                    throw new Backend.Answer("001", "该停车场月卡车位已满");
                }
            } else if (card == null) {
                throw new Backend.Answer("001", "该车辆没有本停车场的月卡");
            }
            int months = Integer.parseInt(r.get("durationTime"));
            final Backend.Order o = b.order(phone, "YK", Double.parseDouble(park.get("monthPrice")) * months);
            o.info.put("parkId", park.get("parkId"));
            o.info.put("plateNumber", plate);
            o.info.put("durationTime", r.get("durationTime"));
            o.info.put("newCar", r.get("newCar"));
            LocalDate from = card == null ? LocalDate.now() : card.to.plusDays(1);
            o.info.put("effectiveDateFrom", from.toString());
            o.info.put("effectiveDateTo", from.plusMonths(months).minusDays(1).toString());
            o.onPaid = () -> y.give(o);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", o.id);
            return data;
        });
        b.route("tran/pay/monthcard", r -> {
            Backend.Order o = b.unpaid(r, "YK");
            boolean newCard = "1".equals(o.info.get("newCar"));
            b.payByBalance(o, (newCard ? "开通月卡 " : "月卡续费 ") + b.park(o.info.get("parkId")).get("parkName"));
            return Backend.message(newCard ? "月卡开通成功" : "月卡续费成功");
        });
        b.route("tran/zfb/monthcard", r -> Backend.alipayOrder(y.own(r, r.get("orderId"))));
        b.route("tran/wx/monthcard", r -> Backend.wxOrder(y.own(r, r.get("orderId"))));
        b.route("pay/check/zfb/monthcard", r -> {
            String id = r.get("result").replaceAll(".*\"out_trade_no\":\"([^\"]*)\".*", "$1");
            return b.settle(y.own(r, id), "zfb");
        });
        b.route("monthcard/his", r -> {
            String phone = r.phone();
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Backend.Order o : b.orders.values()) {
                if ("YK".equals(o.kind) && o.phone.equals(phone)) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("parkName", b.park(o.info.get("parkId")).get("parkName"));
                    row.put("parkId", o.info.get("parkId"));
                    row.put("plateNumber", o.info.get("plateNumber"));
                    row.put("effectiveDateFrom", o.info.get("effectiveDateFrom"));
                    row.put("effectiveDateTo", o.info.get("effectiveDateTo"));
                    row.put("actualAmt", o.amount);
                    // 1 开通中 (not paid yet), 2 开通成功, 4 expired
                    row.put("status", !o.done ? 1
                            : LocalDate.parse(o.info.get("effectiveDateTo")).isBefore(LocalDate.now()) ? 4 : 2);
                    rows.add(0, row);
                }
            }
            return rows;
        });
    }

    /** The plate's card at the park that still runs today, or null. */
    private Card card(String phone, String plate, String parkId) {
        for (Card c : cards) {
            if (c.phone.equals(phone) && c.plateNumber.equalsIgnoreCase(plate) && c.parkId.equals(parkId)
                    && !c.to.isBefore(LocalDate.now())) {
                return c;
            }
        }
        return null;
    }

    private int slotsLeft(Map<String, String> park) {
        int left = Integer.parseInt(park.get("monFreePark"));
        for (Card c : cards) {
            if (c.parkId.equals(park.get("parkId")) && !c.to.isBefore(LocalDate.now())) {
                left--;
            }
        }
        return left;
    }

    /** A month-card order of the asking user. */
    private Backend.Order own(Backend.Request r, String orderId) {
        String phone = r.phone();
        Backend.Order o = b.order(orderId);
        if (!"YK".equals(o.kind) || !o.phone.equals(phone)) {
            throw new Backend.Answer("001", "订单不存在");
        }
        return o;
    }

    /** What a paid order buys: a new card from today, or the running card made longer. */
    private void give(Backend.Order o) {
        Card c = card(o.phone, o.info.get("plateNumber"), o.info.get("parkId"));
        if (c == null) {
            c = new Card();
            c.phone = o.phone;
            c.plateNumber = o.info.get("plateNumber");
            c.parkId = o.info.get("parkId");
            c.to = LocalDate.now().minusDays(1);
            cards.add(c);
        }
        LocalDate from = c.to.plusDays(1);
        c.to = from.plusMonths(Integer.parseInt(o.info.get("durationTime"))).minusDays(1);
        o.info.put("effectiveDateFrom", from.toString());
        o.info.put("effectiveDateTo", c.to.toString());
    }
}
