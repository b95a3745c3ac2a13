// Backend replacement (a stand-in for the app's real server): points config, tasks, sign-in, sharing, exchange and articles.
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Points come from the config record: day_jf per daily sign-in, s_jf / half_jf / m_jf for a 7 / 15 / 30 day
 * streak within a month (once a month each), share_jf for the day's first share, tz_jf % of an investment.
 */
class WelfareApi extends Area {

    WelfareApi(BackendServer server) {
        super(server);
        objects("/api/index/config", "/api/user/task", "/api/user/user_sign", "/api/share/share",
                "/api/share/share_add_integral", "/api/boon/coupons_detail", "/api/boon/user_convert",
                "/api/boon/order_submit", "/api/welfare/hot_detail");
        lists("/api/user/user_sign_log", "/api/boon/convert", "/api/boon/convert_list", "/api/boon/user_coupons_log",
                "/api/welfare/hot_list");
    }

    @Override
    Map<String, Object> handle(String path, Req r) throws IOException {
        Map<String, Object> config = st.record("config");
        switch (path) {
            case "/api/index/config":
                return ok(dd(pick(config, "m_jf", "scan_jf", "tz_jf", "deduct_jf", "half_jf", "s_jf", "share_jf",
                        "day_jf")));
            case "/api/boon/convert": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> b : st.where("boon", "featured", "1")) {
                    rows.add(item(b));
                }
                return ok(dd(rows));
            }
            case "/api/welfare/hot_list": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> h : st.table("hot")) {
                    rows.add(pick(h, "id", "title", "ctime", "img_url"));
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/welfare/hot_detail": {
                Map<String, Object> h = st.find("hot", r.p("hot_id"));
                if (h == null) {
                    throw fail("内容不存在");
                }
                return ok(dd(pick(h, "id", "title", "content")));
            }
            default:
                return withUser(path, r, user(r), config);
        }
    }

    private Map<String, Object> withUser(String path, Req r, Map<String, Object> u, Map<String, Object> config)
            throws IOException {
        List<Object> signs = State.list(u.get("signs"));
        switch (path) {
            case "/api/user/task": {
                int best = bestRunThisMonth(signs);
                int streak = streak(signs, State.today());
                if (streak == 0) {
                    streak = streak(signs, State.fmt(System.currentTimeMillis() - State.DAY).substring(0, 10));
                }
                int invested = st.where("investments", "user_id", u.get("id")).size();
                return ok(dd(map("week_status", best >= 7 ? 1 : 0, "halfmonth_status", best >= 15 ? 1 : 0,
                        "month_status", best >= 30 ? 1 : 0, "tz_status_1", invested >= 1 ? 1 : 0,
                        "tz_status_3", invested >= 3 ? 1 : 0, "sign_day", streak == 0 ? "" : String.valueOf(streak),
                        "invite", st.where("users", "inviter", u.get("id")).size())));
            }
            case "/api/user/user_sign_log": {
                List<Object> days = new ArrayList<Object>();
                for (Object d : signs) {
                    if (State.s(d).startsWith(State.today().substring(0, 7))) {
                        days.add(map("day", String.valueOf(Integer.parseInt(State.s(d).substring(8)))));
                    }
                }
                if (days.isEmpty()) {
                    throw fail("本月还没有签到");
                }
                return ok(dd(days));
            }
            case "/api/user/user_sign":
                return sign(u, signs, config);
            case "/api/share/share": {
                String link = "http://" + r.host + "/register?inviter=" + State.s(u.get("mobile"));
                String rel = server.store("qrcode", "invite_" + u.get("id") + ".png", BackendServer.png(link));
                // Absolute, on this server: the app fetches it with a client of its own, not the redirected one.
                return ok(map("qrcode_url", "http://" + r.host + "/" + rel, "invite_url", link));
            }
            case "/api/share/share_add_integral": {
                List<Object> shares = State.list(u.get("shares"));
                if (shares.contains(State.today())) {
                    throw fail("今日分享积分已领取");
                }
                shares.add(State.today());
                st.addPoints(u, "分享奖励", State.i(config.get("share_jf")));
                return ok("分享成功，获得" + State.s(config.get("share_jf")) + "积分", dd(map()));
            }
            case "/api/boon/convert_list": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> b : st.table("boon")) {
                    rows.add(item(b));
                }
                return ok(map("user_integral", State.s(u.get("integral")), "data", rows));
            }
            case "/api/boon/coupons_detail": {
                Map<String, Object> b = boon(r.p("id"));
                Map<String, Object> d = pick(b, "type", "name", "money", "integral", "day", "banner", "content", "list_img");
                d.put("astrict_sum", State.money(State.d(b.get("astrict_sum"))));
                return ok(map("user_integral", State.s(u.get("integral")), "data", d));
            }
            case "/api/boon/user_convert": {
                Map<String, Object> b = boon(r.p("id"));
                if ("3".equals(State.s(b.get("type")))) {
                    throw fail("实物商品请填写收货信息后兑换");
                }
                spend(u, b, 1);
                st.insert("coupons", map("user_id", u.get("id"), "type", b.get("type"), "name", b.get("name"),
                        "money", b.get("money"), "astrict_sum", b.get("astrict_sum"), "day", b.get("day"),
                        "integral", State.s(b.get("integral")), "ctime", State.now(), "status", "0"));
                log(u, b, 1, map());
                return ok("兑换成功", dd(map()));
            }
            case "/api/boon/order_submit": {
                Map<String, Object> b = boon(r.p("id"));
                long n = State.i(r.p("number"));
                if (!"3".equals(State.s(b.get("type"))) || n < 1 || n > 100) {
                    throw fail("兑换数量错误");
                }
                if (empty(r.p("postman")) || r.p("tele").trim().length() < 11 || empty(r.p("addr"))) {
                    throw fail("请填写完整的收货信息");
                }
                spend(u, b, n);
                log(u, b, n, map("postman", r.p("postman"), "tele", r.p("tele"), "addr", r.p("addr")));
                return ok("兑换成功，我们将尽快发货", dd(map()));
            }
            case "/api/boon/user_coupons_log":
            default: {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> l : mine("coupons_log", u)) {
                    Map<String, Object> row = pick(l, "type", "name", "money", "day", "ctime", "jl_img", "logistics_number");
                    row.put("astrict_sum", State.s(State.i(l.get("astrict_sum"))));
                    row.put("integral", State.s(State.i(l.get("integral"))));
                    rows.add(row);
                }
                return ok(dd(page(rows, r)));
            }
        }
    }

    /** Adds today once, pays day_jf, and the streak rewards reached this month that were not paid yet. */
    private Map<String, Object> sign(Map<String, Object> u, List<Object> signs, Map<String, Object> config) {
        String today = State.today();
        if (signs.contains(today)) {
            throw fail("今天已经签到过了，明天再来！");
        }
        signs.add(today);
        long got = State.i(config.get("day_jf"));
        if (got > 0) {
            st.addPoints(u, "每日签到", got);
        }
        int run = bestRunThisMonth(signs);
        List<Object> rewards = State.list(u.get("rewards"));
        String[][] steps = {{"7", "s_jf"}, {"15", "half_jf"}, {"30", "m_jf"}};
        for (String[] s : steps) {
            String key = today.substring(0, 7) + ":" + s[0];
            if (run >= Integer.parseInt(s[0]) && !rewards.contains(key)) {
                rewards.add(key);
                long n = State.i(config.get(s[1]));
                st.addPoints(u, "连续签到" + s[0] + "天", n);
                got += n;
            }
        }
        return ok("签到成功，获得" + got + "积分", dd(map()));
    }

    /** Consecutive signed days ending on the day (yyyy-MM-dd). */
    private static int streak(List<Object> signs, String day) {
        int n = 0;
        long at = State.millis(day) + State.DAY / 2;
        while (signs.contains(State.fmt(at - n * State.DAY).substring(0, 10))) {
            n++;
        }
        return n;
    }

    /** The longest run of consecutive signed days within the current month. */
    private static int bestRunThisMonth(List<Object> signs) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        String month = State.today().substring(0, 8);
        int best = 0;
        int run = 0;
        for (int d = 1; d <= today; d++) {
            run = signs.contains(month + (d < 10 ? "0" : "") + d) ? run + 1 : 0;
            best = Math.max(best, run);
        }
        return best;
    }

    private Map<String, Object> boon(String id) {
        Map<String, Object> b = st.find("boon", id);
        if (b == null) {
            throw fail("兑换商品不存在");
        }
        return b;
    }

    private static Map<String, Object> item(Map<String, Object> b) {
        Map<String, Object> row = pick(b, "id", "type", "name", "money", "day", "integral", "logo_img", "banner");
        row.put("astrict_sum", State.s(State.i(b.get("astrict_sum"))));
        return row;
    }

    private void spend(Map<String, Object> u, Map<String, Object> b, long n) {
        long cost = State.i(b.get("integral")) * n;
        if (State.i(u.get("integral")) < cost) {
            throw fail("积分不足");
        }
        st.addPoints(u, "兑换" + State.s(b.get("name")) + (n > 1 ? "×" + n : ""), -cost);
    }

    /** The exchange record; for goods day is the quantity and integral the total spent. */
    private void log(Map<String, Object> u, Map<String, Object> b, long n, Map<String, Object> more) {
        boolean goods = "3".equals(State.s(b.get("type")));
        Map<String, Object> row = map("user_id", u.get("id"), "type", b.get("type"), "name", b.get("name"),
                "money", b.get("money"), "astrict_sum", b.get("astrict_sum"), "integral", State.i(b.get("integral")) * n,
                "day", goods ? String.valueOf(n) : State.s(b.get("day")), "ctime", State.now(),
                "jl_img", goods ? State.s(b.get("banner")) : "", "logistics_number", "");
        row.putAll(more);
        st.insert("coupons_log", row);
    }
}
