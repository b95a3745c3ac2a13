/*
 * Carries one goods entry's name, rates, tz_money, term and image path, every value a String with
 * no parsing or checks; the outer and middle classes hold no fields.
 */
package ui.zlz.bean;

public class AllLaeses {
    public static class DataBeanX {
        public static class DataBean {
            private String name;
            /**
             * rate and expect_rate are separate texts; any sum or percentage must be worked out by
             * the caller after parsing.
             */
            private String rate;
            private String expect_rate;
            private String tz_money;
            /**
             * day and month are two independent strings; nothing here ties them together or
             * validates either.
             */
            private String day;
            private String month;
            /**
             * Stored exactly as set; no host or path prefix is added here.
             */
            private String img_url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public String getTz_money() {
                return tz_money;
            }

            public void setTz_money(String tz_money) {
                this.tz_money = tz_money;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
