// Backend replacement (a stand-in for the app's real server): home page lists, banners and agreements.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Paths a guest may call: no token is read. */
class HomeApi extends Area {

    HomeApi(BackendServer server) {
        super(server);
        lists("/api/index/banner", "/api/index/notice", "/api/index/tz_record", "/api/index/platform",
                "/api/index/partner", "/api/index/media");
        objects("/api/index/user_protocol", "/api/index/banner_detail");
    }

    @Override
    Map<String, Object> handle(String path, Req r) {
        switch (path) {
            case "/api/index/banner":
                return rows("banners", "id", "title", "img_url", "url");
            case "/api/index/notice":
                return rows("notices", "title");
            case "/api/index/platform":
                return rows("platform", "title1", "title2", "imgUrl");
            case "/api/index/partner":
                return rows("partners", "img_url");
            case "/api/index/media":
                return rows("media_reports", "title", "type", "create_time", "show_img", "url");
            case "/api/index/tz_record":
                return tzRecord();
            case "/api/index/user_protocol": {
                List<Map<String, Object>> l = st.where("protocols", "type", r.p("type"));
                if (l.isEmpty()) {
                    throw fail("协议不存在");
                }
                return ok(dd(pick(l.get(0), "type", "title", "content")));
            }
            case "/api/index/banner_detail":
            default: {
                Map<String, Object> b = st.find("banners", r.p("banner_id"));
                if (b == null) {
                    throw fail("内容不存在");
                }
                return ok(dd(pick(b, "id", "title", "content")));
            }
        }
    }

    private Map<String, Object> rows(String table, String... keys) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> row : st.table(table)) {
            rows.add(pick(row, keys));
        }
        return ok(dd(rows));
    }

    /** The ten latest investments of all users. */
    private Map<String, Object> tzRecord() {
        List<Map<String, Object>> ts = new ArrayList<Map<String, Object>>(st.table("investments"));
        newestFirst(ts, "tz_time");
        List<Object> rows = new ArrayList<Object>();
        for (int k = 0; k < ts.size() && k < 10; k++) {
            Map<String, Object> u = st.find("users", ts.get(k).get("user_id"));
            rows.add(map("nickname", State.s(u.get("nickname")),
                    "tz_money", State.money(State.d(ts.get(k).get("tz_money"))), "tz_time", ts.get(k).get("tz_time")));
        }
        return ok(dd(rows));
    }
}
