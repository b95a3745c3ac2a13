// Backend replacement (a stand-in for the app's real server): login, version, profile, security settings and messages.
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountApi extends Area {

    AccountApi(BackendServer server) {
        super(server);
        objects("/api/login/login", "/api/versions/check_versions", "/api/user/get_user_header",
                "/api/user/upload_header", "/api/user/edit_user_education", "/api/user/edit_user_name",
                "/api/user/up_pay_pwd", "/api/user/verified", "/api/user/bind_phone", "/api/user/bind_email",
                "/api/user/up_password", "/api/user/set_pay_pwd", "/api/user/reset_pay_pwd",
                "/api/msg/msg_delete", "/api/msg/msg_detail");
        lists("/api/msg/index");
    }

    @Override
    Map<String, Object> handle(String path, Req r) throws IOException {
        if (path.equals("/api/login/login")) {
            return login(r);
        }
        if (path.equals("/api/versions/check_versions")) {
            Map<String, Object> v = pick(st.record("version"), "number", "url", "content");
            v.put("url", "http://" + r.host + "/" + v.get("url"));
            return ok(dd(v));
        }
        Map<String, Object> u = user(r);
        switch (path) {
            case "/api/user/get_user_header": {
                Map<String, Object> d = pick(u, "realname", "nickname", "sex", "age", "is_authentication", "email",
                        "education", "integral", "mobile", "id_card_number", "header");
                d.put("money", State.money(State.d(u.get("money"))));
                d.put("email", orNull(u.get("email")));
                d.put("ispay", empty(State.s(u.get("pay_pwd"))) ? "0" : "1");
                return ok(dd(d));
            }
            case "/api/user/upload_header": {
                byte[] img = r.files.get("img");
                if (img == null || img.length == 0) {
                    throw fail("请选择头像图片");
                }
                String name = r.fileNames.get("img");
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                String rel = server.store("header", u.get("id") + "_" + System.currentTimeMillis() + ext, img);
                u.put("header", rel);
                return ok("头像上传成功", map("avatar_url", rel));
            }
            case "/api/user/edit_user_education":
                if (empty(r.p("education"))) {
                    throw fail("请选择学历");
                }
                u.put("education", r.p("education"));
                return ok("修改成功", dd(map()));
            case "/api/user/edit_user_name":
                if (empty(r.p("realname"))) {
                    throw fail("姓名不能为空");
                }
                u.put("realname", r.p("realname").trim());
                return ok("修改成功", dd(map()));
            case "/api/user/up_pay_pwd":
                if (empty(State.s(u.get("pay_pwd"))) || !r.p("old_pay_pwd").equals(u.get("pay_pwd"))) {
                    throw fail("原支付密码错误");
                }
                return setPayPwd(u, r.p("new_pay_pwd"));
            case "/api/user/set_pay_pwd":
                if (!empty(State.s(u.get("pay_pwd")))) {
                    throw fail("已设置支付密码");
                }
                return setPayPwd(u, r.p("pay_pwd"));
            case "/api/user/reset_pay_pwd":
                if (!r.p("password").equals(u.get("password"))) {
                    throw fail("登录密码错误");
                }
                return setPayPwd(u, r.p("pay_pwd"));
            case "/api/user/up_password":
                if (!r.p("old_password").equals(u.get("password"))) {
                    throw fail("原密码错误");
                }
                if (r.p("password").length() < 6) {
                    throw fail("新密码至少6位");
                }
                u.put("password", r.p("password"));
                return ok("密码修改成功", dd(map()));
            case "/api/user/verified":
                if ("1".equals(u.get("is_authentication"))) {
                    throw fail("您已完成实名认证");
                }
                if (empty(r.p("realname")) || !r.p("id_card").matches("\\d{17}[0-9Xx]")) {
                    throw fail("请输入正确的姓名和身份证号");
                }
                u.put("realname", r.p("realname").trim());
                u.put("id_card_number", r.p("id_card").toUpperCase());
                u.put("is_authentication", "1");
                return ok("实名认证成功", dd(map()));
            case "/api/user/bind_phone": {
                Map<String, Object> other = st.userByMobile(r.p("mobile"));
                if (!r.p("mobile").matches("1\\d{10}")) {
                    throw fail("请输入正确的手机号");
                }
                if (other != null && other != u) {
                    throw fail("该手机号已被绑定");
                }
                u.put("mobile", r.p("mobile"));
                return ok("绑定成功", dd(map()));
            }
            case "/api/user/bind_email":
                if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw fail("请输入正确的邮箱");
                }
                u.put("email", r.p("email"));
                return ok("绑定成功", dd(map()));
            case "/api/msg/index": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> m : messages(u)) {
                    if (State.s(m.get("type")).equals(r.p("type"))) {
                        rows.add(message(m, "content"));
                    }
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/msg/msg_delete":
                st.table("messages").remove(myMessage(u, r.p("msg_id")));
                return ok("删除成功", dd(map()));
            case "/api/msg/msg_detail":
            default: {
                Map<String, Object> m = myMessage(u, r.p("id"));
                m.put("read_status", 1);
                Map<String, Object> d = message(m, "type");
                d.remove("read_status");
                d.put("content", State.s(m.get("content")));
                return ok(dd(d));
            }
        }
    }

    /** Checks the pair, issues a new token (the previous one then answers code 2) and returns the login prefs. */
    private Map<String, Object> login(Req r) {
        String token = st.login(r.p("mobile"), r.p("password"));
        if (token == null) {
            throw fail("手机号或密码错误");
        }
        Map<String, Object> u = st.userByToken(token);
        Map<String, Object> d = pick(u, "token", "mobile", "realname", "nickname", "header");
        d.put("smz", "1".equals(u.get("is_authentication")) ? "1" : "0");
        d.put("sj", orNull(u.get("mobile")));
        d.put("yx", orNull(u.get("email")));
        d.put("ispay", empty(State.s(u.get("pay_pwd"))) ? "0" : "1");
        d.put("integral", State.s(u.get("integral")));
        return ok("登录成功", dd(d));
    }

    /** The text "null" stands for an unbound phone or e-mail in the app's prefs. */
    private static String orNull(Object v) {
        return empty(State.s(v)) ? "null" : State.s(v);
    }

    private Map<String, Object> setPayPwd(Map<String, Object> u, String pwd) {
        if (!pwd.matches("\\d{6}")) {
            throw fail("支付密码须为6位数字");
        }
        u.put("pay_pwd", pwd);
        return ok("支付密码设置成功", dd(map()));
    }

    private List<Map<String, Object>> messages(Map<String, Object> u) {
        List<Map<String, Object>> l = st.where("messages", "user_id", u.get("id"));
        newestFirst(l, "ctime");
        return l;
    }

    private Map<String, Object> myMessage(Map<String, Object> u, String id) {
        Map<String, Object> m = st.find("messages", id);
        if (m == null || !State.s(m.get("user_id")).equals(State.s(u.get("id")))) {
            throw fail("消息不存在");
        }
        return m;
    }

    /** id, title, ctime (Unix seconds), read_status (int) and one more field. */
    private static Map<String, Object> message(Map<String, Object> m, String extra) {
        Map<String, Object> d = pick(m, "id", "title", "ctime", extra);
        d.put("ctime", State.ts(m.get("ctime")));
        d.put("read_status", State.i(m.get("read_status")));
        return d;
    }
}
