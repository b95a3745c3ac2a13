/*
 * Holds an int code and a nested list of plan rows whose periods, goods_month, all_month_tz,
 * get_rate, get_month_money and tz_time are all Strings. No message field is declared. Callers
 * reach the rows through getData().getData(), and both levels are null until set. The getter
 * returns the stored list itself, so the rows stay in whatever order the setter received.
 */
package ui.zlz.bean;

import java.util.List;

public class TzPlanBean {
    private int code;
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
            /**
             * periods and goods_month are text, so ordering rows by them needs parsing: string
             * comparison puts "10" before "9", while Integer.parseInt gives 10 and 9.
             */
            private String periods;
            private String goods_month;
            private String all_month_tz;
            private String get_rate;
            /**
             * get_month_money is a String, so summing rows needs conversion: "20.5" and "19.5"
             * parsed as BigDecimal add to 40.0.
             */
            private String get_month_money;
            private String tz_time;

            public String getPeriods() {
                return periods;
            }

            public void setPeriods(String periods) {
                this.periods = periods;
            }

            public String getGoods_month() {
                return goods_month;
            }

            public void setGoods_month(String goods_month) {
                this.goods_month = goods_month;
            }

            public String getAll_month_tz() {
                return all_month_tz;
            }

            public void setAll_month_tz(String all_month_tz) {
                this.all_month_tz = all_month_tz;
            }

            public String getGet_rate() {
                return get_rate;
            }

            public void setGet_rate(String get_rate) {
                this.get_rate = get_rate;
            }

            public String getGet_month_money() {
                return get_month_money;
            }

            public void setGet_month_money(String get_month_money) {
                this.get_month_money = get_month_money;
            }

            public String getTz_time() {
                return tz_time;
            }

            public void setTz_time(String tz_time) {
                this.tz_time = tz_time;
            }
        }
    }
}
