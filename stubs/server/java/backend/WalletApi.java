// Backend replacement (a stand-in for the app's real server): bank cards, withdrawals, balances, coupons, ledgers, invitations.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WalletApi extends Area {

    WalletApi(BackendServer server) {
        super(server);
        lists("/api/user/user_bank", "/api/bank/get_user_open_bank", "/api/user/tx_log", "/api/user/user_coupons",
                "/api/task/integral_log", "/api/user/income_log", "/api/share/invite_user");
        objects("/api/user/get_bank_name", "/api/user/binding_bank", "/api/user/tx_statement", "/api/user/withdraw",
                "/api/user/cancel_withdraw", "/api/zlb/zlb");
    }

    @Override
    Map<String, Object> handle(String path, Req r) {
        Map<String, Object> u = user(r);
        switch (path) {
            case "/api/user/user_bank": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> c : st.where("cards", "user_id", u.get("id"))) {
                    rows.add(pick(c, "id", "card_name", "card_num", "tel", "open_bank_name", "cardtype",
                            "logo_img_url", "bg_img_url"));
                }
                return ok(dd(rows));
            }
            case "/api/user/get_bank_name": {
                Map<String, Object> b = bin(r.p("bank_number"));
                if (b == null) {
                    throw fail("无法识别该银行卡，请核对卡号");
                }
                return ok(pick(b, "bank_name", "bank_logo", "bank_tel", "bank_type"));
            }
            case "/api/bank/get_user_open_bank": {
                String city = r.p("city").trim().replaceAll("市$", "");
                for (Map<String, Object> b : st.where("branches", "bank_name", r.p("card_name"))) {
                    if (city.equals(State.s(b.get("city")))) {
                        List<Object> rows = new ArrayList<Object>();
                        for (Object n : State.list(b.get("names"))) {
                            rows.add(map("sub_branch_name", n));
                        }
                        return ok("请选择开户支行", dd(rows));
                    }
                }
                return ok("该城市暂无此银行网点，可选择其他", dd(new ArrayList<Object>()));
            }
            case "/api/user/binding_bank":
                return bind(u, r);
            case "/api/user/tx_statement": {
                double fee = fee(u);
                Map<String, Object> rules = st.record("withdraw_rules");
                return ok(map("service_money", State.money(fee), "withdraw_limit", State.s(rules.get("withdraw_limit")),
                        "data", map("tx_num", String.valueOf(withdrawalsThisMonth(u)),
                                "tx_money", State.money(State.d(r.p("money"))),
                                "tx_service", State.money(State.d(rules.get("tx_service"))))));
            }
            case "/api/user/withdraw":
                return withdraw(u, r);
            case "/api/user/tx_log": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> t : mine("tx_log", u)) {
                    rows.add(pick(t, "id", "tx_bank", "tx_money", "bank_number", "ctime", "operator", "type", "status"));
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/user/cancel_withdraw": {
                Map<String, Object> t = st.find("tx_log", r.p("id"));
                if (t == null || !State.s(t.get("user_id")).equals(State.s(u.get("id")))
                        || !"1".equals(State.s(t.get("type")))) {
                    throw fail("该提现申请不能取消");
                }
                t.put("type", "2");
                u.put("money", State.d(u.get("money")) + State.d(t.get("tx_money")) + State.d(t.get("fee")));
                return ok("已取消提现，金额已退回余额", dd(map()));
            }
            case "/api/zlb/zlb": {
                double money = State.d(u.get("money"));
                double yd = money * State.d(u.get("zlb_rate")) / 100 / 365;
                return ok(dd(map("money", State.money(money), "yd_income", State.money(yd),
                        "total_income", State.money(State.d(u.get("zlb_total_income"))))));
            }
            case "/api/user/user_coupons": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> c : mine("coupons", u)) {
                    Map<String, Object> row = pick(c, "id", "type", "name", "money", "day", "integral", "ctime", "status");
                    row.put("astrict_sum", State.s(State.i(c.get("astrict_sum"))));
                    long expire = State.millis(State.s(c.get("ctime"))) + State.i(c.get("day")) * State.DAY;
                    row.put("expire_time", State.fmt(expire));
                    if ("0".equals(row.get("status")) && expire < System.currentTimeMillis()) {
                        row.put("status", "2");
                    }
                    rows.add(row);
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/task/integral_log": {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> l : mine("integral_log", u)) {
                    rows.add(pick(l, "name", "num", "ctime"));
                }
                return ok(dd(page(rows, r)));
            }
            case "/api/user/income_log":
                return incomeLog(u, r);
            case "/api/share/invite_user":
            default: {
                List<Object> rows = new ArrayList<Object>();
                for (Map<String, Object> f : st.where("users", "inviter", u.get("id"))) {
                    rows.add(map("nickname", State.s(f.get("nickname")), "jf", State.s(st.record("config").get("scan_jf"))));
                }
                List<Object> p = page(rows, r);
                return ok(dd(p));
            }
        }
    }

    /** The BIN row whose prefix starts the card number (the longest such prefix). */
    private Map<String, Object> bin(String number) {
        Map<String, Object> best = null;
        for (Map<String, Object> b : st.table("bins")) {
            String p = State.s(b.get("prefix"));
            if (number.trim().startsWith(p) && (best == null || p.length() > State.s(best.get("prefix")).length())) {
                best = b;
            }
        }
        return best;
    }

    /** Stores the card under the names user_bank lists: bank_name→card_name, bank_number→card_num, … */
    private Map<String, Object> bind(Map<String, Object> u, Req r) {
        String num = r.p("bank_number").trim();
        if (!num.matches("\\d{12,19}")) {
            throw fail("请输入正确的银行卡号");
        }
        // The app opens the add screen only for verified users (smz), so the server asks the same.
        if (!"1".equals(State.s(u.get("is_authentication")))) {
            throw fail("请先完成实名认证");
        }
        for (Map<String, Object> c : st.where("cards", "user_id", u.get("id"))) {
            if (num.equals(State.s(c.get("card_num")))) {
                throw fail("该银行卡已绑定");
            }
        }
        if (empty(r.p("bank_name"))) {
            throw fail("请选择开户银行");
        }
        Map<String, Object> b = bin(num);
        st.insert("cards", map("user_id", u.get("id"), "real_name", r.p("real_name").trim(),
                "card_name", r.p("bank_name"), "card_num", num, "tel", r.p("bank_tel"), "cardtype", r.p("bank_type"),
                "logo_img_url", r.p("bank_logo"), "bg_img_url", b == null ? "" : State.s(b.get("bg_img")),
                "open_bank_name", r.p("open_bank_name"), "city", r.p("city")));
        return ok("绑定成功", dd(map()));
    }

    private int withdrawalsThisMonth(Map<String, Object> u) {
        int n = 0;
        for (Map<String, Object> t : st.where("tx_log", "user_id", u.get("id"))) {
            if (State.s(t.get("ctime")).startsWith(State.today().substring(0, 7)) && !"2".equals(State.s(t.get("type")))) {
                n++;
            }
        }
        return n;
    }

    /** Free while fewer than withdraw_limit withdrawals were made this month, else tx_service. */
    private double fee(Map<String, Object> u) {
        Map<String, Object> rules = st.record("withdraw_rules");
        return withdrawalsThisMonth(u) < State.i(rules.get("withdraw_limit")) ? 0 : State.d(rules.get("tx_service"));
    }

    private Map<String, Object> withdraw(Map<String, Object> u, Req r) {
        Map<String, Object> card = st.find("cards", r.p("b_id"));
        if (card == null || !State.s(card.get("user_id")).equals(State.s(u.get("id")))) {
            throw fail("请选择银行卡");
        }
        if (empty(State.s(u.get("pay_pwd")))) {
            throw fail("你还没有设置支付密码");
        }
        if (!r.p("pay_pwd").equals(State.s(u.get("pay_pwd")))) {
            throw fail("支付密码错误");
        }
        double money = State.d(r.p("money"));
        if (money < State.d(st.record("withdraw_rules").get("min_money"))) {
            throw fail("提现金额不足100，无法提现");
        }
        double fee = fee(u);
        if (money + fee > State.d(u.get("money"))) {
            throw fail("余额不足，无法提现");
        }
        u.put("money", State.d(u.get("money")) - money - fee);
        st.insert("tx_log", map("user_id", u.get("id"), "b_id", card.get("id"), "tx_bank", card.get("card_name"),
                "bank_number", card.get("card_num"), "tx_money", State.money(money), "fee", State.money(fee),
                "ctime", State.now(), "operator", "", "type", "1", "status", "1"));
        return ok("提现申请已提交，请等待审核", dd(map()));
    }

    /** Type 1: the investments made; type 2: the money returned by surrendered and matured ones. Filtered by date. */
    private Map<String, Object> incomeLog(Map<String, Object> u, Req r) {
        boolean in = "2".equals(r.p("type"));
        long from = empty(r.p("s_time")) ? Long.MIN_VALUE : State.millis(r.p("s_time"));
        long to = empty(r.p("e_time")) ? Long.MAX_VALUE : State.millis(r.p("e_time"));
        if (!empty(r.p("e_time")) && !r.p("e_time").contains(":") && !r.p("e_time").matches("\\d{9,}")) {
            to += State.DAY - 1;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : TenantApi.myInvestments(st, u)) {
            String time = State.s(t.get(in ? "quit_time" : "tz_time"));
            long at = State.millis(time);
            if (time.isEmpty() || at < from || at > to) {
                continue;
            }
            Map<String, Object> g = st.find("goods", t.get("goods_id"));
            double[] f = TenantApi.figures(st, t);
            Map<String, Object> row = pick(g, "img_url", "name", "rate", "expect_rate", "month", "day");
            row.put("id", State.s(t.get("id")));
            row.put("goods_id", State.s(g.get("id")));
            row.put("order_no", State.s(t.get("order_no")));
            row.put("time", time);
            row.put("c_type", State.s(t.get("coupon_type")));
            row.put("c_money", State.s(t.get("coupon_money")));
            row.put("tz_money", State.money(f[0]));
            row.put("income", State.money(in ? f[3] : 0));
            row.put("money", State.money(in ? f[0] + f[3] : f[0]));
            rows.add(row);
        }
        newestFirst(rows, "time");
        return ok(dd(page(rows, r)));
    }
}
