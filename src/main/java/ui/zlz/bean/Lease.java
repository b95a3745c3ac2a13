/*
 * Decodes a list of entries reached through getData().getData(), each describing one order against
 * a goods item. Every entry field carries a goods_ prefix except the two use_coupons_get_ values,
 * and the accessor names keep the underscores so bean-property binding lines up with those keys.
 * All entry fields are strings, so the rate, money, month and day values arrive unparsed and any
 * arithmetic needs conversion by the caller. The outer level keeps only an int code, so a message
 * key in the response is not stored.
 */
package ui.zlz.bean;

import java.util.List;

public class Lease {
    private int code;
    /**
     * Null when the response has no data key; callers reaching the list need to test this first.
     */
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String goods_id;
            /**
             * Kept separately from goods_id, so an entry holds both the goods key and its order
             * number.
             */
            private String goods_order_no;
            private String goods_name;
            /**
             * goods_rate and goods_expect_rate are two independent strings; nothing here derives
             * one from the other.
             */
            private String goods_rate;
            private String goods_expect_rate;
            private String goods_month;
            private String goods_day;
            private String goods_tz_money;
            private String goods_time;
            /**
             * These two coupon values sit beside the base rate and money fields rather than
             * replacing them, so a view can show both.
             */
            private String use_coupons_get_rate;
            private String use_coupons_get_money;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_order_no() {
                return goods_order_no;
            }

            public void setGoods_order_no(String goods_order_no) {
                this.goods_order_no = goods_order_no;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_rate() {
                return goods_rate;
            }

            public void setGoods_rate(String goods_rate) {
                this.goods_rate = goods_rate;
            }

            public String getGoods_expect_rate() {
                return goods_expect_rate;
            }

            public void setGoods_expect_rate(String goods_expect_rate) {
                this.goods_expect_rate = goods_expect_rate;
            }

            public String getGoods_month() {
                return goods_month;
            }

            public void setGoods_month(String goods_month) {
                this.goods_month = goods_month;
            }

            public String getGoods_day() {
                return goods_day;
            }

            public void setGoods_day(String goods_day) {
                this.goods_day = goods_day;
            }

            public String getGoods_tz_money() {
                return goods_tz_money;
            }

            public void setGoods_tz_money(String goods_tz_money) {
                this.goods_tz_money = goods_tz_money;
            }

            public String getGoods_time() {
                return goods_time;
            }

            public void setGoods_time(String goods_time) {
                this.goods_time = goods_time;
            }

            public String getUse_coupons_get_rate() {
                return use_coupons_get_rate;
            }

            public void setUse_coupons_get_rate(String use_coupons_get_rate) {
                this.use_coupons_get_rate = use_coupons_get_rate;
            }

            public String getUse_coupons_get_money() {
                return use_coupons_get_money;
            }

            public void setUse_coupons_get_money(String use_coupons_get_money) {
                this.use_coupons_get_money = use_coupons_get_money;
            }
        }
    }
}
