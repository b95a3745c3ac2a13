/*
 * Holds a code, a message and a payload that combines two int totals with two nested records, a
 * GoodsInfoBean and a UserInfoBean. Callers reach the records through getData().getGoods_detail()
 * and getData().getUser_detail(). data, goods_detail and user_detail are each null until set, so
 * every level needs a null check. Apart from the two ints and surplus_money, every value is held
 * as a String and returned exactly as stored.
 */
package ui.zlz.bean;

public class TzDetialBean {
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
         * all_get_rate and all_get_money are primitive ints, so they hold only whole numbers and
         * read as 0 when unset. Arithmetic done on them directly wraps into negative values past
         * 2147483647.
         */
        private int all_get_rate;
        private int all_get_money;
        /**
         * goods_detail and user_detail are independent objects, so setting one leaves the other
         * null. The getters return the stored instances, so edits a caller makes are visible in
         * this bean.
         */
        private GoodsInfoBean goods_detail;
        private UserInfoBean user_detail;

        public int getAll_get_rate() {
            return all_get_rate;
        }

        public void setAll_get_rate(int all_get_rate) {
            this.all_get_rate = all_get_rate;
        }

        public int getAll_get_money() {
            return all_get_money;
        }

        public void setAll_get_money(int all_get_money) {
            this.all_get_money = all_get_money;
        }

        public GoodsInfoBean getGoods_detail() {
            return goods_detail;
        }

        public void setGoods_detail(GoodsInfoBean goods_detail) {
            this.goods_detail = goods_detail;
        }

        public UserInfoBean getUser_detail() {
            return user_detail;
        }

        public void setUser_detail(UserInfoBean user_detail) {
            this.user_detail = user_detail;
        }

        public static class GoodsInfoBean {
            private String name;
            private String order_no;
            private String rate;
            private String expect_rate;
            private String goods_month;
            private String day;
            /**
             * least_money is a String while surplus_money is a double, so comparing them needs a
             * conversion first: Double.parseDouble("100") gives 100.0, which can then be tested
             * against surplus_money.
             */
            private String least_money;
            /**
             * A primitive double that reads 0.0 when never set, so a zero here does not by itself
             * show that a value was supplied.
             */
            private double surplus_money;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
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

            public String getGoods_month() {
                return goods_month;
            }

            public void setGoods_month(String goods_month) {
                this.goods_month = goods_month;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getLeast_money() {
                return least_money;
            }

            public void setLeast_money(String least_money) {
                this.least_money = least_money;
            }

            public double getSurplus_money() {
                return surplus_money;
            }

            public void setSurplus_money(double surplus_money) {
                this.surplus_money = surplus_money;
            }
        }

        public static class UserInfoBean {
            private String realname;
            private String nickname;
            /**
             * age is kept as text, so numeric checks need Integer.parseInt: "30" gives 30, while a
             * null or non-numeric value throws NumberFormatException.
             */
            private String age;
            private String mobile;
            private String id_card_number;
            /**
             * is_authentication is a String, not a boolean, so any check must compare its text
             * with equals against whatever values the caller expects.
             */
            private String is_authentication;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getId_card_number() {
                return id_card_number;
            }

            public void setId_card_number(String id_card_number) {
                this.id_card_number = id_card_number;
            }

            public String getIs_authentication() {
                return is_authentication;
            }

            public void setIs_authentication(String is_authentication) {
                this.is_authentication = is_authentication;
            }
        }
    }
}
