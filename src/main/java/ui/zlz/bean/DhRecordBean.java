/*
 * Models a response whose wrapper lists records, each with type, name, money, astrict_sum,
 * integral, day, ctime, jl_img and logistics_number as strings, next to int code and message. It
 * shares its first six field names with CouponDetailBean's DataBean, adding time, image and
 * logistics strings.
 */
package ui.zlz.bean;

import java.util.List;

public class DhRecordBean {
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
         * Null until set; an empty list and a missing list need separate handling by callers.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Every field is a String, so numbers, times and paths alike arrive unchecked.
         */
        public static class DataBean {
            private String type;
            private String name;
            /**
             * money stays text; "5" and "5.0" are different values to equals.
             */
            private String money;
            private String astrict_sum;
            private String integral;
            private String day;
            /**
             * ctime is kept as raw text; its format is not checked or converted here.
             */
            private String ctime;
            /**
             * Stored as given; no host or path prefix is added.
             */
            private String jl_img;
            /**
             * Null when never set, which differs from an empty string; callers showing it should
             * handle both.
             */
            private String logistics_number;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getAstrict_sum() {
                return astrict_sum;
            }

            public void setAstrict_sum(String astrict_sum) {
                this.astrict_sum = astrict_sum;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getJl_img() {
                return jl_img;
            }

            public void setJl_img(String jl_img) {
                this.jl_img = jl_img;
            }

            public String getLogistics_number() {
                return logistics_number;
            }

            public void setLogistics_number(String logistics_number) {
                this.logistics_number = logistics_number;
            }
        }
    }
}
