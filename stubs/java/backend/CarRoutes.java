// Part of the backend stand-in: the user's bound plate, his parking records, 无感支付 (the bank contract for paying without
// stopping), online feedback; plus two outside sides: "gate/record" (a car park reporting a stay of a plate) and
// "bank/contract" (the bank's signing page that opens or closes the contract from the sign and params it was given).
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CarRoutes {

    private static final String BANK_KEY = "bank-contract-key";

    final Map<String, String> plates;                                        // phone -> bound plate, the backend's
    final Map<String, String> becp = new HashMap<String, String>();         // phone -> plate with an open contract
    final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    final Map<String, String> owners = new HashMap<String, String>();       // record id -> phone that holds it
    final List<String[]> feedback = new ArrayList<String[]>();              // {phone, content, time}
    private int nextRecord = 1;

    CarRoutes(Backend b) {
        plates = b.plates;
    }

    static void register(final Backend b) {
        final CarRoutes c = new CarRoutes(b);
        b.route("custom/addPlate", r -> c.bind(r.phone(), r.get("carNumber")));
        b.route("custom/modifyPlate", r -> c.bind(r.phone(), r.get("carNumber")));
        b.route("custom/droplate", r -> {
            String phone = r.phone();
            if (c.plates.remove(phone) == null) {
                throw new Backend.Answer("001", "您还没有绑定车辆");
            }
            return Backend.message("车辆解绑成功");
        });
        b.route("park/his", r -> {
            String phone = r.phone();
            String from = c.since(r.get("type"));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : c.records) {
                if (phone.equals(c.owners.get(String.valueOf(row.get("id"))))
                        && (from == null || ((String) row.get("enterTime")).compareTo(from) >= 0)) {
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> ((String) y.get("enterTime")).compareTo((String) x.get("enterTime")));
            return Backend.page(rows, r.get("pageNumber"), 10);
        });
        b.route("park/drop", r -> {
            String phone = r.phone();
            if (!phone.equals(c.owners.get(r.get("recordId")))) {
                throw new Backend.Answer("001", "记录不存在");
            }
            c.owners.remove(r.get("recordId"));
            return Backend.message("删除成功");
        });
        // a car park reports a stay: the record belongs to the user who has the plate bound at that time
        b.route("gate/record", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            String enter = r.get("enterTime"), out = r.get("outTime");
            int id = c.nextRecord++;
            row.put("id", id);
            row.put("parkName", b.park(r.get("parkId")).get("parkName"));
            row.put("parkDate", enter.substring(0, 10));
            row.put("enterTime", enter);
            row.put("outTime", out);
            row.put("carTime", out.length() == 0 ? "" : duration(enter, out));
            row.put("chargeTime", out);
            row.put("status", out.length() == 0 ? "0" : "1");
            row.put("plateNumber", r.get("plateNumber"));
            row.put("tranAmt", r.get("tranAmt").length() == 0 ? 0 : Integer.parseInt(r.get("tranAmt")));
            row.put("tranType", "TC");
            row.put("cardNumber", b.newId("TC"));
            c.records.add(row);
            for (Map.Entry<String, String> e : c.plates.entrySet()) {
                if (e.getValue().equals(r.get("plateNumber"))) {
                    c.owners.put(String.valueOf(id), e.getKey());
                }
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("id", id);
            return data;
        });
        b.route("becp/isOpenBecp", r -> {
            String phone = r.phone();
            boolean open = c.plates.get(phone) != null && c.plates.get(phone).equals(c.becp.get(phone));
            Map<String, Object> data = open ? c.contract(phone, "close") : new HashMap<String, Object>();
            data.put("signStatus", open ? "1" : "0");
            return data;
        });
        b.route("becp/getparams", r -> {
            String phone = r.phone();
            if (c.plates.get(phone) == null) {
                throw new Backend.Answer("201", "请先绑定车辆");
            }
            if (c.plates.get(phone).equals(c.becp.get(phone))) {
                throw new Backend.Answer("201", "您已开通无感支付");
            }
            return c.contract(phone, "open");
        });
        // the bank's side: checks that the params are the ones the server signed, then opens or closes the contract
        b.route("bank/contract", r -> {
            Map<String, String> p = Backend.form(r.get("params"));
            if (!sign(r.get("params")).equals(r.get("sign"))) {
                throw new Backend.Answer("001", "签约信息校验失败");
            }
            if ("open".equals(p.get("action"))) {
                c.becp.put(p.get("phone"), p.get("plateNumber"));
                return Backend.message("无感支付开通成功");
            }
            c.becp.remove(p.get("phone"));
            return Backend.message("无感支付已关闭");
        });
        b.route("custom/feedback", r -> {
            String phone = r.phone();
            if (r.get("content").trim().length() == 0) {
                throw new Backend.Answer("001", "请输入反馈内容");
            }
            c.feedback.add(new String[] { phone, r.get("content"), Backend.now() });
            return Backend.message("感谢您的反馈");
        });
    }

    private Object bind(String phone, String plate) {
        for (Map.Entry<String, String> e : plates.entrySet()) {
            if (e.getValue().equals(plate) && !e.getKey().equals(phone)) {
                throw new Backend.Answer("001", "该车牌已经被其他用户绑定，如有疑问请联系客服");
            }
        }
        plates.put(phone, plate);
        return Backend.message("车辆绑定成功");
    }

    /** The params and sign that the bank's page takes for this user's plate. */
    private Map<String, Object> contract(String phone, String action) throws Exception {
        String params = "action=" + action + "&phone=" + phone + "&plateNumber=" + plates.get(phone);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("params", params);
        data.put("sign", sign(params));
        return data;
    }

    /** The earliest enter time of the period, or null for all records. */
    private String since(String type) {
        Calendar cal = Calendar.getInstance();
        if ("sevendays".equals(type)) {
            cal.add(Calendar.DAY_OF_MONTH, -7);
        } else if ("onemonth".equals(type)) {
            cal.add(Calendar.MONTH, -1);
        } else if ("threemonth".equals(type)) {
            cal.add(Calendar.MONTH, -3);
        } else {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
    }

    private static String duration(String enter, String out) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long minutes = (f.parse(out).getTime() - f.parse(enter).getTime()) / 60000;
        return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
    }

    private static String sign(String params) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest((params + BANK_KEY).getBytes("UTF-8"));
        StringBuilder s = new StringBuilder();
        for (byte x : d) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
