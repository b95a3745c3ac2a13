/*
 * Holds a list reply: a status code, a message and, at data.data, a list of items. Each item has
 * an id, a name, an image url and two rates. All item values are Strings, and the list and any
 * field never set read as null, so callers must check before iterating or parsing.
 */
package ui.zlz.bean;

import java.util.List;

public class WeekBean {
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
         * This level holds a List, unlike the single object the other holders keep here, and it is
         * null until set.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * The id stays a String, so comparisons must use equals rather than ==.
             */
            private String id;
            private String is_user_tz;
            private String name;
            private String img_url;
            /**
             * rate and expect_rate are plain text; turning them into numbers, for example to add
             * them, needs parsing and a plan for null or malformed values.
             */
            private String rate;
            private String expect_rate;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIs_user_tz() {
                return is_user_tz;
            }

            public void setIs_user_tz(String is_user_tz) {
                this.is_user_tz = is_user_tz;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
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
        }
    }
}
