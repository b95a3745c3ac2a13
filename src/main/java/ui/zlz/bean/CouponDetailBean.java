/*
 * Models a response for one coupon: besides code and message, the wrapper holds a user_integral
 * string plus one DataBean with type, name, money, astrict_sum, integral, day, two image paths and
 * content. Unlike CouponBean, the wrapper carries one object, not a list.
 */
package ui.zlz.bean;

public class CouponDetailBean {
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
         * Both user_integral here and integral in DataBean are strings; comparing them as numbers
         * needs parsing first, since "9" sorts after "10" as text.
         */
        private String user_integral;
        /**
         * A single object, not a list; it is null until setData is called.
         */
        private DataBean data;

        public String getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(String user_integral) {
            this.user_integral = user_integral;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private String type;
            private String name;
            private String money;
            private String astrict_sum;
            /**
             * Any check against user_integral is left to callers; no method here compares the two.
             */
            private String integral;
            private String day;
            /**
             * banner and list_img are two separate image paths stored as given; nothing here picks
             * between them or adds a prefix.
             */
            private String banner;
            private String list_img;
            /**
             * content is held as one raw string; no trimming, escaping or length limit is applied
             * here.
             */
            private String content;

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

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getList_img() {
                return list_img;
            }

            public void setList_img(String list_img) {
                this.list_img = list_img;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
