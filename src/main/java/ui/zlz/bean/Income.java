/*
 * Decodes a list of income entries wrapped twice, so a caller reaches them through
 * getData().getData() after checking each level for null. Each entry ties a goods_id to its day,
 * month, time, image, name and money, all held as strings with no conversion, so sums or sorting
 * require parsing by the caller. The message field travels beside code and is left for callers to
 * show or ignore.
 */
package ui.zlz.bean;

import java.util.List;

public class Income {
    /**
     * Primitive int, so an absent key leaves 0 rather than null.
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
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Stored as a string even though it identifies goods, so comparing it with a numeric
             * id needs parsing first.
             */
            private String goods_id;
            private String month;
            private String day;
            private String img_url;
            private String name;
            private String time;
            /**
             * Amount as sent by the source; a value like "12.50" stays text, and is null if
             * absent.
             */
            private String money;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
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
