/*
 * Models a response whose wrapper carries both a user_integral value and a list of items, so one
 * call yields both together. The outer object adds an int code and a message. Each item holds
 * type, name, money, astrict_sum, integral, day, logo_img and banner as strings. None of these is
 * parsed or range-checked, so a caller comparing integral against user_integral converts both
 * first.
 */
package ui.zlz.bean;

import java.util.List;

public class JfBean {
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
         * Sits beside the list at the same level, not inside any item, so it stays readable when
         * the list is empty or null.
         */
        private String user_integral;
        private List<DataBean> data;

        public String getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(String user_integral) {
            this.user_integral = user_integral;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            /**
             * Held as text, so any branching on type compares strings. For example,
             * "1".equals(getType()) is false rather than throwing when the value is null.
             */
            private String type;
            private String name;
            private String money;
            /**
             * The accessor name getAstrict_sum keeps the underscore, so a property mapper binds it
             * to the astrict_sum key exactly as written.
             */
            private String astrict_sum;
            /**
             * A per-item string, separate from the wrapper-level user_integral; the two are never
             * combined here.
             */
            private String integral;
            private String day;
            private String logo_img;
            private String banner;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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

            public String getLogo_img() {
                return logo_img;
            }

            public void setLogo_img(String logo_img) {
                this.logo_img = logo_img;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }
        }
    }
}
