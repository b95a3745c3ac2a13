// Backend replacement (a stand-in for the app's real server): goods lists, detail, media, investing and the user's leases.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods "rate" is the interest of the whole term in percent, "expect_rate" the extra paid at maturity.
 * Investment status: "1" active, "2" surrendered, "3" matured.
 */
class TenantApi extends Area {

    TenantApi(BackendServer server) {
        super(server);
        lists("/api/index/hot_goods", "/api/index/search", "/api/goods/activity_optimization",
                "/api/goods/default_goods", "/api/goods/get_goods_categroy", "/api/goods/get_categroy_goods_list",
                "/api/goods/new_user", "/api/goods/index", "/api/goods/file_data", "/api/goods/all_user_tz",
                "/api/user/look_user_goods", "/api/user/user_lease", "/api/user/tz_plan");
        objects("/api/goods/goods_detail", "/api/goods/invest", "/api/user/tz_detail_surrender",
                "/api/user/surrender", "/api/user/user_single_surrender", "/api/user/user_more_info");
    }

    @Override
    Map<String, Object> handle(String path, Req r) {
        switch (path) {
            case "/api/index/hot_goods":
                return ok(dd(page(goodsRows("hot"), r)));
            case "/api/goods/activity_optimization":
                return ok(dd(page(goodsRows("recommend"), r)));
            case "/api/goods/default_goods":
                return ok(dd(page(goodsRows(null), r)));
            case "/api/index/search":
                return search(r);
            case "/api/goods/get_goods_categroy":
                return categories(r);
            case "/api/goods/get_categroy_goods_list": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> g : st.where("goods", "category_id", r.p("id"))) {
                    rows.add(goodsRow(g));
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/goods/new_user":
                return newUser(r);
            case "/api/goods/index":
                return ranking(r);
            case "/api/goods/file_data":
                return fileData(r);
            case "/api/goods/goods_detail":
                return goodsDetail(r);
            case "/api/goods/invest":
                return invest(r);
            case "/api/goods/all_user_tz":
                return allUserTz(r);
            case "/api/user/look_user_goods": {
                Map<String, Object> g = goods(r.p("goods_id"));
                return ok(map("data", investRows(user(r), g, r.p("status")),
                        "goods_data", map("day", State.s(g.get("day")), "month", State.s(g.get("month")))));
            }
            case "/api/user/user_lease":
                return userLease(r);
            case "/api/user/tz_detail_surrender":
                return detail(r);
            case "/api/user/tz_plan":
                return plan(r);
            case "/api/user/surrender":
                return surrender(user(r), investments(user(r), goods(r.p("goods_id")), "1"));
            case "/api/user/user_single_surrender": {
                Map<String, Object> u = user(r);
                Map<String, Object> t = st.find("investments", r.p("tz_id"));
                if (t == null || !State.s(t.get("user_id")).equals(State.s(u.get("id")))) {
                    throw fail("投资记录不存在");
                }
                List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
                if ("1".equals(State.s(t.get("status")))) {
                    one.add(t);
                }
                return surrender(u, one);
            }
            case "/api/user/user_more_info":
            default:
                return moreInfo(user(r));
        }
    }

    // ---- goods ----

    Map<String, Object> goods(String id) {
        Map<String, Object> g = st.find("goods", id);
        if (g == null) {
            throw fail("项目不存在");
        }
        return g;
    }

    static Map<String, Object> goodsRow(Map<String, Object> g) {
        return pick(g, "id", "name", "order_no", "day", "month", "rate", "expect_rate", "img_url", "status",
                "min_money", "surplus_money");
    }

    /** Rows of the goods whose flag is 1 (all goods when flag is null), in seed order. */
    private List<Object> goodsRows(String flag) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> g : st.table("goods")) {
            if (flag == null || State.i(g.get(flag)) == 1) {
                rows.add(goodsRow(g));
            }
        }
        return rows;
    }

    private Map<String, Object> search(Req r) {
        String key = r.p("keyword").trim().toLowerCase();
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> g : st.table("goods")) {
            if (!key.isEmpty() && State.s(g.get("name")).toLowerCase().contains(key)) {
                rows.add(goodsRow(g));
            }
        }
        return ok(rows.isEmpty() ? "未找到相关内容" : "请求成功", dd(rows));
    }

    private Map<String, Object> categories(Req r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : st.table("categories")) {
            double sum = 0;
            List<Map<String, Object>> gs = st.where("goods", "category_id", c.get("id"));
            for (Map<String, Object> g : gs) {
                sum += State.d(g.get("all_money"));
            }
            Map<String, Object> row = pick(c, "id", "name", "describe", "img_url");
            row.put("all_num", String.valueOf(gs.size()));
            row.put("all_sum", State.money(sum / 10000));
            rows.add(row);
        }
        return ok(dd(page(rows, r)));
    }

    /** Days of the goods' term: "day" when positive, else month × 30. */
    static long termDays(Map<String, Object> g) {
        long day = State.i(g.get("day"));
        return day > 0 ? day : Math.max(1, State.i(g.get("month"))) * 30;
    }

    /** sort 1 综合 (seed order), 2 利率 (rate, highest first), 3 租期 (term, shortest first). */
    private Map<String, Object> newUser(Req r) {
        List<Map<String, Object>> gs = st.where("goods", "newcomer", "1");
        final String sort = r.p("sort");
        Collections.sort(gs, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if ("2".equals(sort)) {
                    return Double.compare(State.d(b.get("rate")), State.d(a.get("rate")));
                }
                if ("3".equals(sort)) {
                    return Long.compare(termDays(a), termDays(b));
                }
                return 0;
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> g : gs) {
            rows.add(goodsRow(g));
        }
        return ok(map("data", page(rows, r), "zm_data", new ArrayList<Object>()));
    }

    /** Goods ranked by the amount invested in the last 7 (type 1), 30 (2) or 365 (3) days. */
    private Map<String, Object> ranking(Req r) {
        Map<String, Object> u = optUser(r);
        long days = "2".equals(r.p("type")) ? 30 : "3".equals(r.p("type")) ? 365 : 7;
        long since = System.currentTimeMillis() - days * State.DAY;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : st.table("goods")) {
            double sum = 0;
            int num = 0;
            boolean mine = false;
            for (Map<String, Object> t : st.where("investments", "goods_id", g.get("id"))) {
                if (State.millis(State.s(t.get("tz_time"))) >= since) {
                    sum += State.d(t.get("tz_money"));
                    num++;
                }
                mine |= u != null && State.s(t.get("user_id")).equals(State.s(u.get("id")));
            }
            Map<String, Object> row = goodsRow(g);
            row.put("tz_sum", State.money(sum));
            row.put("tz_num", String.valueOf(num));
            row.put("is_user_tz", mine ? "1" : "0");
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(State.d(b.get("tz_sum")), State.d(a.get("tz_sum")));
            }
        });
        for (int k = 0; k < rows.size(); k++) {
            rows.get(k).put("rank", String.valueOf(k + 1));
        }
        return ok(dd(page(rows, r)));
    }

    private Map<String, Object> fileData(Req r) {
        Map<String, Object> g = goods(r.p("goods_id"));
        String type = empty(r.p("type")) ? "1" : r.p("type");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> m : st.where("media", "goods_id", g.get("id"))) {
            if (type.equals(State.s(m.get("type")))) {
                rows.add(pick(m, "id", "type", "img_url"));
            }
        }
        return ok(map("data", page(rows, r), "detail", pick(g, "name", "addr", "location")));
    }

    private Map<String, Object> goodsDetail(Req r) {
        Map<String, Object> g = goods(r.p("id"));
        Map<String, Object> row = pick(g, "id", "name", "rate", "expect_rate", "day", "month", "all_money",
                "surplus_money", "min_money", "status", "img_url", "describe", "addr", "location");
        Map<String, Object> c = st.find("categories", g.get("category_id"));
        row.put("category", c == null ? "" : State.s(c.get("name")));
        Map<String, Object> data = dd(row);
        Map<String, Object> u = optUser(r);
        if (u != null) {
            List<Object> mine = new ArrayList<Object>();
            for (Map<String, Object> t : investments(u, g, "")) {
                mine.add(pick(t, "order_no", "tz_money", "tz_time"));
            }
            data.put("user_tz", mine);
        }
        return ok(data);
    }

    /** Records a paid investment: checks the amount as the client does, lowers surplus_money, awards tz_jf %. */
    private Map<String, Object> invest(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Object> g = goods(r.p("goods_id"));
        long money;
        try {
            money = Long.parseLong(r.p("money").trim());
        } catch (NumberFormatException e) {
            throw fail("请输入投资金额");
        }
        double surplus = State.d(g.get("surplus_money"));
        if (empty(r.p("pay_no"))) {
            throw fail("支付未完成");
        }
        if ("1".equals(State.s(g.get("status"))) || surplus <= 0) {
            throw fail("该项目已租满");
        }
        if (money <= 0 || money % 1000 != 0) {
            throw fail("投资的金额需是1000的整数倍");
        }
        if (money > surplus) {
            throw fail("输入金额不能大于剩余可投资金额");
        }
        double least = State.d(g.get("min_money"));
        if (surplus >= least && money < least) {
            throw fail("投资金额不能少于最低投资金额");
        }
        Map<String, Object> t = st.insert("investments", map("user_id", u.get("id"), "goods_id", g.get("id"),
                "order_no", "", "tz_money", money, "tz_time", State.now(), "status", "1", "quit_time", "",
                "coupon_type", "0", "coupon_money", "0", "pay_no", r.p("pay_no")));
        t.put("order_no", "TZ" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%04d", State.i(t.get("id"))));
        g.put("surplus_money", surplus - money);
        if (surplus - money <= 0) {
            g.put("status", "1");
        }
        long points = money * State.i(st.record("config").get("tz_jf")) / 100;
        if (points > 0) {
            st.addPoints(u, "投资" + State.s(g.get("name")), points);
        }
        return ok("投资成功", dd(map("sn", t.get("order_no"), "ptime", t.get("tz_time"),
                "total_price", State.money(money))));
    }

    // ---- investments ----

    /** The user's investments in the goods, newest first, of one status ("" = all). */
    List<Map<String, Object>> investments(Map<String, Object> u, Map<String, Object> g, String status) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : myInvestments(st, u)) {
            if (State.s(t.get("goods_id")).equals(State.s(g.get("id")))
                    && (empty(status) || status.equals(State.s(t.get("status"))))) {
                out.add(t);
            }
        }
        return out;
    }

    /** The user's investments, newest (tz_time) first. */
    static List<Map<String, Object>> myInvestments(State st, Map<String, Object> u) {
        List<Map<String, Object>> out = st.where("investments", "user_id", u.get("id"));
        newestFirst(out, "tz_time");
        return out;
    }

    /**
     * {principal, interest of the term, that interest with the coupon, interest earned so far}.
     * Earned: matured → principal × (rate + expect_rate)% + coupon; surrendered → nothing under a month held,
     * else principal × held/term × rate%; active → the coupon interest in proportion to the days held.
     */
    static double[] figures(State st, Map<String, Object> t) {
        Map<String, Object> g = st.find("goods", t.get("goods_id"));
        double p = State.d(t.get("tz_money"));
        double rate = State.d(g.get("rate"));
        double getRate = p * rate / 100;
        String ct = State.s(t.get("coupon_type"));
        double cm = State.d(t.get("coupon_money"));
        double bonus = "1".equals(ct) ? cm : "2".equals(ct) ? p * cm / 100 : 0;
        long term = termDays(g);
        long held = Math.min(term, heldDays(t));
        double earned;
        String status = State.s(t.get("status"));
        if ("3".equals(status)) {
            earned = p * (rate + State.d(g.get("expect_rate"))) / 100 + bonus;
        } else if ("2".equals(status)) {
            earned = held < 30 ? 0 : p * held / term * rate / 100;
        } else {
            earned = (getRate + bonus) * held / term;
        }
        return new double[]{p, getRate, getRate + bonus, earned};
    }

    static long heldDays(Map<String, Object> t) {
        String quit = State.s(t.get("quit_time"));
        long end = quit.isEmpty() ? System.currentTimeMillis() : State.millis(quit);
        return Math.max(0, (end - State.millis(State.s(t.get("tz_time")))) / State.DAY);
    }

    /** The invest-row that LeassDetailAdapter reads. */
    Map<String, Object> investRow(Map<String, Object> t) {
        double[] f = figures(st, t);
        Map<String, Object> row = pick(t, "id", "order_no", "tz_time", "status", "quit_time");
        row.put("tz_money", State.money(f[0]));
        row.put("get_rate", State.money(f[1]));
        row.put("get_money", State.money(f[0] + f[1]));
        row.put("use_coupins", map("type", State.s(t.get("coupon_type")), "money", State.s(t.get("coupon_money"))));
        row.put("use_coupons_get_rate", State.money(f[2]));
        row.put("use_coupons_get_money", State.money(f[0] + f[2]));
        row.put("use_coupons_earned_income", State.money(f[3]));
        row.put("use_coupons_earned_money", State.money(f[0] + f[3]));
        row.put("user_count_month", String.valueOf(heldDays(t) / 30));
        return row;
    }

    private List<Object> investRows(Map<String, Object> u, Map<String, Object> g, String status) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> t : investments(u, g, status)) {
            rows.add(investRow(t));
        }
        return rows;
    }

    private Map<String, Object> allUserTz(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Object> g = goods(r.p("goods_id"));
        double money = 0;
        double earned = 0;
        List<Map<String, Object>> ts = investments(u, g, "");
        for (Map<String, Object> t : ts) {
            double[] f = figures(st, t);
            money += f[0];
            earned += f[3];
        }
        return ok(map("user_money", State.money(money), "user_num", String.valueOf(ts.size()),
                "all_get_rate", State.money(earned), "all_get_money", State.money(money + earned),
                "day", State.s(g.get("day")), "data", investRows(u, g, "")));
    }

    /** The user's holdings in one state, one row per goods, newest first. */
    private Map<String, Object> userLease(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Map<String, Object>> byGoods = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> t : myInvestments(st, u)) {
            if (!State.s(t.get("status")).equals(r.p("type"))) {
                continue;
            }
            Map<String, Object> g = st.find("goods", t.get("goods_id"));
            Map<String, Object> h = byGoods.get(State.s(g.get("id")));
            if (h == null) {
                h = map("goods_id", State.s(g.get("id")), "goods_order_no", State.s(g.get("order_no")),
                        "goods_name", State.s(g.get("name")), "goods_day", State.s(g.get("day")),
                        "goods_month", State.s(g.get("month")), "goods_rate", State.s(g.get("rate")),
                        "goods_expect_rate", State.s(g.get("expect_rate")), "goods_time", t.get("tz_time"),
                        "goods_tz_money", 0.0, "use_coupons_get_rate", 0.0, "use_coupons_get_money", 0.0);
                byGoods.put(State.s(g.get("id")), h);
            }
            double[] f = figures(st, t);
            h.put("goods_tz_money", (Double) h.get("goods_tz_money") + f[0]);
            h.put("use_coupons_get_rate", (Double) h.get("use_coupons_get_rate") + f[2]);
            h.put("use_coupons_get_money", (Double) h.get("use_coupons_get_money") + f[0] + f[2]);
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> h : byGoods.values()) {
            for (String k : new String[]{"goods_tz_money", "use_coupons_get_rate", "use_coupons_get_money"}) {
                h.put(k, State.money((Double) h.get(k)));
            }
            rows.add(h);
        }
        return ok(dd(page(rows, r)));
    }

    /** Both shapes: data.data (InvesActivity) with data.all_get_*, goods_detail, user_detail (the other two). */
    private Map<String, Object> detail(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Object> g = goods(r.p("goods_id"));
        double p = 0;
        double withCoupon = 0;
        double earned = 0;
        double expect = 0;
        String first = State.now();
        String last = "";
        for (Map<String, Object> t : investments(u, g, r.p("status"))) {
            double[] f = figures(st, t);
            p += f[0];
            withCoupon += f[2];
            earned += f[3];
            expect += f[0] * (State.d(g.get("rate")) + State.d(g.get("expect_rate"))) / 100 + f[2] - f[1];
            String tz = State.s(t.get("tz_time"));
            first = tz.compareTo(first) < 0 ? tz : first;
            String q = State.s(t.get("quit_time"));
            last = q.compareTo(last) > 0 ? q : last;
        }
        if (last.isEmpty()) {
            last = State.fmt(State.millis(first) + termDays(g) * State.DAY);
        }
        Map<String, Object> a = pick(g, "rate", "expect_rate", "month", "goods_no", "discount_rate");
        a.put("user_tz_money", State.money(p));
        a.put("get_money", State.money(p + withCoupon));
        a.put("tz_time", State.ts(first));
        a.put("user_name", State.s(u.get("realname")));
        a.put("expect_money", Math.round((p + expect) * 100) / 100.0);
        a.put("quit_time", State.ts(last));
        Map<String, Object> gd = pick(g, "name", "order_no", "day", "rate", "expect_rate");
        gd.put("goods_month", State.s(g.get("month")));
        gd.put("surplus_money", State.d(g.get("surplus_money")));
        gd.put("least_money", State.s(g.get("min_money")));
        return ok(map("data", a, "all_get_rate", Math.round(earned), "all_get_money", Math.round(p + earned),
                "goods_detail", gd, "user_detail", pick(u, "is_authentication", "nickname", "realname", "age",
                        "id_card_number", "mobile")));
    }

    /** With status: the invest-rows (TzPlanFragment); without: the monthly periods of each investment (InvesActivity). */
    private Map<String, Object> plan(Req r) {
        Map<String, Object> u = user(r);
        Map<String, Object> g = goods(r.p("goods_id"));
        if (r.params.containsKey("status")) {
            return ok(dd(investRows(u, g, r.p("status"))));
        }
        long n = Math.max(1, termDays(g) / 30);
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> t : investments(u, g, "")) {
            double[] f = figures(st, t);
            for (int k = 1; k <= n; k++) {
                Map<String, Object> row = pick(t, "order_no", "tz_time");
                row.put("periods", String.valueOf(k));
                row.put("goods_month", String.valueOf(n));
                row.put("all_month_tz", State.money(f[0]));
                row.put("get_rate", State.money(f[2] / n));
                row.put("get_month_money", State.money((f[0] + f[2]) / n));
                rows.add(row);
            }
        }
        return ok(dd(rows));
    }

    /** Surrenders the active rows: principal under a month held, else principal + held/term × rate%. */
    private Map<String, Object> surrender(Map<String, Object> u, List<Map<String, Object>> active) {
        if (active.isEmpty()) {
            throw fail("没有可退租的投资");
        }
        double paid = 0;
        for (Map<String, Object> t : active) {
            t.put("status", "2");
            t.put("quit_time", State.now());
            double[] f = figures(st, t);
            paid += f[0] + f[3];
        }
        u.put("money", State.d(u.get("money")) + paid);
        return ok("退租成功，" + State.money(paid) + "元已退回余额", dd(map("money", State.money(paid))));
    }

    /** Flat: data.user_detail and data.tz_list (1 all, 2 surrendered, 3 matured with the interest due). */
    private Map<String, Object> moreInfo(Map<String, Object> u) {
        int[] count = new int[4];
        double[] sum = new double[4];
        for (Map<String, Object> t : mine("investments", u)) {
            double[] f = figures(st, t);
            int s = (int) State.i(t.get("status"));
            count[1]++;
            sum[1] += f[0];
            if (s == 2 || s == 3) {
                count[s]++;
                sum[s] += s == 2 ? f[0] : f[3];
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (int k = 1; k <= 3; k++) {
            list.add(map("type", k, "all_count", String.valueOf(count[k]), "all_tz", State.money(sum[k])));
        }
        return ok(map("user_detail", pick(u, "nickname", "realname", "id_card_number", "education", "age", "sex",
                "mobile"), "tz_list", list));
    }
}
