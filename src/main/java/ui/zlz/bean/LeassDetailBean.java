/*
 * Models a detail response whose wrapper mixes summary values with a nested goods_data object and
 * a list of per-order entries. Summary strings such as user_money, user_num, all_get_rate and
 * all_get_money sit on DataBeanX. Each DataBean in the list holds its own amounts, times, status
 * and a nested coupon object. The name day occurs at three levels, on DataBeanX, on GoodsDataBean
 * and on each DataBean, and these separate fields are never reconciled here. Callers use getData()
 * for the wrapper and getData().getData() for the entries, checking each level for null.
 */
package ui.zlz.bean;

import java.util.List;

public class LeassDetailBean {
    /**
     * Defaults to 0 when missing, while message beside it may be null.
     */
    private int code;
    private String message;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Wrapper-level day, not the same field as goods_data.day or an entry's day; each is bound
         * from its own key.
         */
        private String day;
        private String user_money;
        private String user_num;
        /**
         * all_get_rate and all_get_money are taken as sent, not summed from the entries' get_rate
         * and get_money.
         */
        private String all_get_rate;
        private String all_get_money;
        /**
         * A nested object, so the response must carry goods_data as an object; it is null if the
         * key is absent.
         */
        private GoodsDataBean goods_data;
        private List<DataBean> data;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getUser_money() {
            return user_money;
        }

        public void setUser_money(String user_money) {
            this.user_money = user_money;
        }

        public String getUser_num() {
            return user_num;
        }

        public void setUser_num(String user_num) {
            this.user_num = user_num;
        }

        public String getAll_get_rate() {
            return all_get_rate;
        }

        public void setAll_get_rate(String all_get_rate) {
            this.all_get_rate = all_get_rate;
        }

        public String getAll_get_money() {
            return all_get_money;
        }

        public void setAll_get_money(String all_get_money) {
            this.all_get_money = all_get_money;
        }

        public GoodsDataBean getGoods_data() {
            return goods_data;
        }

        public void setGoods_data(GoodsDataBean goods_data) {
            this.goods_data = goods_data;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Holds only one string, reachable as getData().getGoods_data().getDay() once both levels
         * are non-null.
         */
        public static class GoodsDataBean {
            private String day;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }

        public static class DataBean {
            private String id;
            private String order_no;
            private String tz_money;
            private String tz_time;
            /**
             * Status is text, so checks compare strings, and a null status matches no literal.
             */
            private String status;
            /**
             * Null when the key is absent; no default is filled in.
             */
            private String quit_time;
            private String day;
            private String get_rate;
            private String get_money;
            /**
             * Bound from the key use_coupins as spelled, which differs from the use_coupons_
             * prefix on the neighbouring fields, so renaming either side breaks the match.
             */
            private UseCoupinsBean use_coupins;
            /**
             * These four coupon-related strings are stored side by side with get_rate and
             * get_money, and none is computed from the others.
             */
            private String use_coupons_get_rate;
            private String use_coupons_get_money;
            private String use_coupons_earned_income;
            private String use_coupons_earned_money;
            /**
             * A string like the rest, so a count arrives as text and needs Integer.parseInt, which
             * throws on null or non-numeric input.
             */
            private String user_count_month;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getTz_money() {
                return tz_money;
            }

            public void setTz_money(String tz_money) {
                this.tz_money = tz_money;
            }

            public String getTz_time() {
                return tz_time;
            }

            public void setTz_time(String tz_time) {
                this.tz_time = tz_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getQuit_time() {
                return quit_time;
            }

            public void setQuit_time(String quit_time) {
                this.quit_time = quit_time;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getGet_rate() {
                return get_rate;
            }

            public void setGet_rate(String get_rate) {
                this.get_rate = get_rate;
            }

            public String getGet_money() {
                return get_money;
            }

            public void setGet_money(String get_money) {
                this.get_money = get_money;
            }

            public UseCoupinsBean getUse_coupins() {
                return use_coupins;
            }

            public void setUse_coupins(UseCoupinsBean use_coupins) {
                this.use_coupins = use_coupins;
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

            public String getUse_coupons_earned_income() {
                return use_coupons_earned_income;
            }

            public void setUse_coupons_earned_income(String use_coupons_earned_income) {
                this.use_coupons_earned_income = use_coupons_earned_income;
            }

            public String getUse_coupons_earned_money() {
                return use_coupons_earned_money;
            }

            public void setUse_coupons_earned_money(String use_coupons_earned_money) {
                this.use_coupons_earned_money = use_coupons_earned_money;
            }

            public String getUser_count_month() {
                return user_count_month;
            }

            public void setUser_count_month(String user_count_month) {
                this.user_count_month = user_count_month;
            }

            /**
             * Carries a coupon's type and money as strings; the whole object is null on an entry
             * whose use_coupins key is missing.
             */
            public static class UseCoupinsBean {
                private String type;
                private String money;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }
            }
        }
    }
}
