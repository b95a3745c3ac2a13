/*
 * Holds a code, a message and a payload that wraps one detail record rather than a list. The
 * record mixes types: every field is a String except expect_money, which is a double and reads as
 * 0.0 when unset, so it is the only value ready for arithmetic. Callers reach the record through
 * getData().getData(), checking both levels for null first, and must parse each String before
 * doing any math with it.
 */
package ui.zlz.bean;

public class TuiZuDetailBean {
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
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private String goods_no;
            private String user_name;
            /**
             * rate, expect_rate and discount_rate are all text, so each must be parsed before it
             * can be compared or combined: Double.parseDouble("4.5") gives 4.5, and a null field
             * throws NullPointerException.
             */
            private String rate;
            private String expect_rate;
            private String discount_rate;
            private String month;
            /**
             * user_tz_money and get_money are Strings while expect_money below is a double, so
             * mixing them needs a conversion first: new
             * BigDecimal("1000").subtract(BigDecimal.valueOf(35.5)) gives 964.5 once the text side
             * is converted.
             */
            private String user_tz_money;
            private String get_money;
            /**
             * A primitive double, so it cannot be null and reads as 0.0 before setExpect_money is
             * called. Because it is binary floating point, values such as 0.1 are stored only
             * approximately.
             */
            private double expect_money;
            private String tz_time;
            private String quit_time;

            public String getGoods_no() {
                return goods_no;
            }

            public void setGoods_no(String goods_no) {
                this.goods_no = goods_no;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getExpect_rate() {
                return expect_rate;
            }

            public void setExpect_rate(String expect_rate) {
                this.expect_rate = expect_rate;
            }

            public String getDiscount_rate() {
                return discount_rate;
            }

            public void setDiscount_rate(String discount_rate) {
                this.discount_rate = discount_rate;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getUser_tz_money() {
                return user_tz_money;
            }

            public void setUser_tz_money(String user_tz_money) {
                this.user_tz_money = user_tz_money;
            }

            public String getGet_money() {
                return get_money;
            }

            public void setGet_money(String get_money) {
                this.get_money = get_money;
            }

            public double getExpect_money() {
                return expect_money;
            }

            public void setExpect_money(double expect_money) {
                this.expect_money = expect_money;
            }

            public String getTz_time() {
                return tz_time;
            }

            public void setTz_time(String tz_time) {
                this.tz_time = tz_time;
            }

            public String getQuit_time() {
                return quit_time;
            }

            public void setQuit_time(String quit_time) {
                this.quit_time = quit_time;
            }
        }
    }
}
