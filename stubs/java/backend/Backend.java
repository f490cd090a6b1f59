// Stand-in for the app's backend (every *.example host): a small working server on the JDK's com.sun.net.httpserver.
// Routes by the path after "/do/" without ".do" (hosts and prefixes vary), reads the form-encoded POST body and answers
// {"isok":"000","message":"...","data":...} computed from the state below. An unknown token answers "112".
// The app's sign uses a placeholder key, so it cannot be checked here; the token is checked instead.
// start() listens on a free loopback port and sets the system property "epark.server" that the xUtils stand-in follows.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {

    /** One endpoint: computes the answer from the request and the state. */
    public interface Route {
        Object handle(Request r) throws Exception;
    }

    /** A form-encoded request; phone() resolves its token. */
    public class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String phone() {
            String phone = tokens.get(get("token"));
            if (phone == null) {
                throw new Answer("112", "登录已失效，请重新登录");
            }
            return phone;
        }
    }

    /** Thrown by a route to answer with an error code and message. */
    public static class Answer extends RuntimeException {
        final String isok;

        public Answer(String isok, String message) {
            super(message);
            this.isok = isok;
        }
    }

    /** A route's answer of one page of rows as "data", with the count over all pages as "total" beside it. */
    public static class Paged {
        final List<?> rows;
        final int total;

        public Paged(List<?> rows, int total) {
            this.rows = rows;
            this.total = total;
        }
    }

    /** An order waiting for payment: recharge, parking, month card, wash, umbrella. */
    public static class Order {
        public String id, phone, kind;
        public double amount;
        public boolean paid, done;
        public final Map<String, String> info = new HashMap<String, String>();
        /** What the order buys, run once when it is settled. */
        public Runnable onPaid;
    }

    public static final Gson GSON = new Gson();
    public static final Random RANDOM = new Random();

    public final Map<String, String> users = new HashMap<String, String>();        // phone -> md5 password
    public final Map<String, String> codes = new HashMap<String, String>();        // phone -> last SMS code
    public final Map<String, String> tokens = new HashMap<String, String>();       // token -> phone
    public final Map<String, String> plates = new HashMap<String, String>();       // phone -> bound plate
    public final Map<String, Double> balances = new HashMap<String, Double>();     // phone -> wallet balance
    public final Map<String, List<Map<String, Object>>> walletRows = new HashMap<String, List<Map<String, Object>>>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();   // orderId -> order
    public final List<Map<String, String>> parks;                                  // car parks, from stubs/parks.json
    public final Map<String, List<Map<String, String>>> coupons = new HashMap<String, List<Map<String, String>>>();
    /** Merchant parking coupons granted to plates: carNumber, businessId, merchant, parkId, hour (0 = whole fee), time. */
    public final List<Map<String, String>> merchantHours = new ArrayList<Map<String, String>>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;
    private int next = 1000;

    public Backend() throws Exception {
        InputStream in = new FileInputStream("stubs/parks.json");
        parks = GSON.fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<Map<String, String>>>() {}.getType());
        in.close();
        AccountRoutes.register(this);
        CarRoutes.register(this);
        YueKaRoutes.register(this);
        CouponRoutes.register(this);
        WalletRoutes.register(this);
        ServiceRoutes.register(this);
        // the payment providers' notice that an order was paid (sent by the WeChat and Alipay stand-ins)
        route("pay/notify", r -> {
            order(r.get("orderId")).paid = true;
            return null;
        });
        // the app's checks after WeChat or Alipay: settle the order when the provider said it is paid
        route("pay/wxQuery", r -> {
            r.phone();
            return settle(order(r.get("orderId")), "wx");
        });
        route("pay/zfbCheck", r -> {
            r.phone();
            return settle(order(r.get("result").replaceAll(".*\"out_trade_no\":\"([^\"]*)\".*", "$1")), "zfb");
        });
    }

    public void route(String name, Route r) {
        routes.put(name, r);
    }

    /** Starts on a free loopback port and points the app at it. */
    public static Backend start() throws Exception {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                b.serve(ex);
            }
        });
        b.server.start();
        System.setProperty("epark.server", "http://127.0.0.1:" + b.server.getAddress().getPort());
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            int i = path.indexOf("/do/");
            String name = (i < 0 ? path.substring(1) : path.substring(i + 4)).replaceAll("\\.do$", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
            Map<String, String> params = form(body.toString("UTF-8"));
            if (ex.getRequestURI().getRawQuery() != null) {
                params.putAll(form(ex.getRequestURI().getRawQuery()));
            }
            Route route = routes.get(name);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            if (route == null) {
                send(ex, 404, "no route " + name);
                return;
            }
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(new Request(params));
                }
                answer.put("isok", "000");
                answer.put("message", "成功");
                if (data instanceof Answer) {
                    answer.put("message", ((Answer) data).getMessage());
                } else if (data instanceof Paged) {
                    answer.put("total", ((Paged) data).total);
                    answer.put("data", ((Paged) data).rows);
                } else if (data != null) {
                    answer.put("data", data);
                }
            } catch (Answer a) {
                answer.put("isok", a.isok);
                answer.put("message", a.getMessage());
            }
            send(ex, 200, GSON.toJson(answer));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String text) {
        try {
            byte[] out = text.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ignored) {
            ex.close();
        }
    }

    static Map<String, String> form(String text) throws Exception {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    // ---- helpers the routes share ----

    /** An answer with no data but this message. */
    public static Answer message(String message) {
        return new Answer("000", message);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public synchronized String newId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (next++);
    }

    /** Runs a route from inside the server, as another side of the system would call it. */
    public Object call(String name, Map<String, String> params) {
        try {
            return routes.get(name).handle(new Request(params));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The car park with this id. */
    public Map<String, String> park(String parkId) {
        for (Map<String, String> park : parks) {
            if (park.get("parkId").equals(parkId)) {
                return park;
            }
        }
        throw new Answer("001", "停车场不存在");
    }

    /** A user's coupons, newest first. */
    public List<Map<String, String>> couponsOf(String phone) {
        List<Map<String, String>> list = coupons.get(phone);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            coupons.put(phone, list);
        }
        return list;
    }

    public double balance(String phone) {
        Double b = balances.get(phone);
        return b == null ? 0 : b;
    }

    /** Adds (or with a negative amount takes) money and writes a wallet history row. */
    public void book(String phone, double amount, String type, String title) {
        balances.put(phone, balance(phone) + amount);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("tranAmt", String.format("%.2f", Math.abs(amount)));
        row.put("businessType", type);
        row.put("tranDes", title);
        row.put("tranTime", now());
        List<Map<String, Object>> rows = walletRows.get(phone);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            walletRows.put(phone, rows);
        }
        rows.add(0, row);
    }

    public Order order(String phone, String kind, double amount) {
        Order o = new Order();
        o.id = newId(kind);
        o.phone = phone;
        o.kind = kind;
        o.amount = amount;
        orders.put(o.id, o);
        return o;
    }

    public Order order(String id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new Answer("001", "订单不存在");
        }
        return o;
    }

    /** The caller's unpaid order (named by "orderId") of this kind, or of any kind when kind is null. */
    public Order unpaid(Request r, String kind) {
        String phone = r.phone();
        Order o = order(r.get("orderId"));
        if (!o.phone.equals(phone) || kind != null && !kind.equals(o.kind)) {
            throw new Answer("001", "订单不存在");
        }
        if (o.paid) {
            throw new Answer("001", "订单已支付");
        }
        return o;
    }

    /** Gives what a paid order buys, once, and answers its receipt; an unpaid one is refused. */
    public Map<String, Object> settle(Order o, String channel) {
        if (!o.paid) {
            throw new Answer("001", "订单未支付");
        }
        if (!o.done) {
            o.done = true;
            o.info.put("payTime", now());
            o.info.put("payChannel", channel);
            if (o.onPaid != null) {
                o.onPaid.run();
            }
        }
        Map<String, Object> receipt = new LinkedHashMap<String, Object>();
        receipt.put("orderId", o.id);
        receipt.put("tranAmt", String.format("%.2f", o.amount));
        receipt.put("businessType", o.kind);
        receipt.put("payTime", o.info.get("payTime"));
        receipt.put("payChannel", o.info.get("payChannel"));
        return receipt;
    }

    /** Pays an order from the wallet: refused when the balance is short. */
    public Map<String, Object> payByBalance(Order o, String title) {
        if (balance(o.phone) < o.amount) {
            throw new Answer("001", "余额不足，请充值");
        }
        book(o.phone, -o.amount, o.kind, title);
        o.paid = true;
        return settle(o, "yue");
    }

    /** The order text that the app hands to Alipay. */
    public static Map<String, Object> alipayOrder(Order o) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        // This string is unsigned and puts out_trade_no, total_amount and subject at the top
        // level. Alipay's app order string carries them inside biz_content, along with method,
        // charset, timestamp, version, sign_type and sign.
        data.put("orderStr", "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + o.id + "&total_amount="
                + String.format("%.2f", o.amount) + "&subject=" + o.kind);
        return data;
    }

    /** The fields that the app hands to WeChat; the prepay id is the order id. */
    public static Map<String, Object> wxOrder(Order o) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("partnerid", "1900000109");
        data.put("prepayid", o.id);
        data.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is a random hex value. WeChat signs these fields with the merchant key and
        // checks that signature, and its app payment also expects appid and a package field, which
        // this map leaves out.
        data.put("sign", Long.toHexString(RANDOM.nextLong()));
        return data;
    }

    /** One page of rows, pages counted from 1. */
    public static <T> List<T> page(List<T> rows, String pageNo, int size) {
        int p = pageNo.length() == 0 ? 1 : Integer.parseInt(pageNo);
        int from = Math.min(rows.size(), (p - 1) * size);
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
