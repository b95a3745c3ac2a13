/*
 * Models a response listing coupons under getData().getData(), each coupon holding type, money,
 * astrict_sum and day as strings, next to the int code and message.
 */
package ui.zlz.bean;

import java.util.List;

public class CouponBean {
    private int code;
    private String message;
    /**
     * Null until set; an unset code reads 0.
     */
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
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String type;
            /**
             * The amount is text, so "10" and "10.00" are different strings; compare after parsing
             * when the value matters.
             */
            private String money;
            /**
             * Kept beside money with no rule linking them; nothing here checks that one is larger
             * than the other.
             */
            private String astrict_sum;
            /**
             * Stored as given; no range or unit is checked.
             */
            private String day;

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

            public String getAstrict_sum() {
                return astrict_sum;
            }

            public void setAstrict_sum(String astrict_sum) {
                this.astrict_sum = astrict_sum;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }
        }
    }
}
