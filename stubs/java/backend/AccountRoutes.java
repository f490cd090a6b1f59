// Part of the backend stand-in: account endpoints (SMS codes, register, login, reset password) and the car-park list.
package backend;

import java.util.UUID;

class AccountRoutes {

    static void register(final Backend b) {
        b.route("registerCode", r -> {
            if (b.users.containsKey(r.get("phone"))) {
                throw new Backend.Answer("001", "该手机号已注册");
            }
            return code(b, r.get("phone"));
        });
        b.route("sendCode", r -> {
            if (!b.users.containsKey(r.get("phone"))) {
                throw new Backend.Answer("001", "该手机号未注册");
            }
            return code(b, r.get("phone"));
        });
        b.route("register", r -> {
            if (b.users.containsKey(r.get("phone"))) {
                throw new Backend.Answer("001", "该手机号已注册");
            }
            b.users.put(r.get("phone"), r.get("passWord"));
            return Backend.message("注册成功");
        });
        b.route("login", r -> {
            String md5 = b.users.get(r.get("phone"));
            if (md5 == null || !md5.equalsIgnoreCase(r.get("passWord"))) {
                throw new Backend.Answer("001", "手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            b.tokens.put(token, r.get("phone"));
            java.util.Map<String, String> data = new java.util.HashMap<String, String>();
            data.put("token", token);
            data.put("carNumber", b.plates.getOrDefault(r.get("phone"), ""));
            return data;
        });
        b.route("setNewPassword", r -> {
            if (!b.users.containsKey(r.get("phone"))) {
                throw new Backend.Answer("001", "该手机号未注册");
            }
            b.users.put(r.get("phone"), r.get("passWord"));
            b.tokens.values().removeIf(p -> p.equals(r.get("phone")));
            return Backend.message("密码修改成功");
        });
        b.route("park/list", r -> {
            r.phone();
            return b.parks;
        });
    }

    private static String code(Backend b, String phone) {
        String code = String.valueOf(1000 + Backend.RANDOM.nextInt(9000));
        b.codes.put(phone, code);
        return code;
    }
}
