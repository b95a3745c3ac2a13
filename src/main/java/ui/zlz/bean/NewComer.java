/*
 * Holds a response with an int code, a String message and a payload whose two lists, zm_data and
 * data, share one record type. Every value is stored exactly as set and returned as the same
 * reference, so nothing here validates, parses or copies anything. Callers read getData() and then
 * one of the two lists, and each list stays null until its setter runs.
 */
package ui.zlz.bean;

import java.util.List;

public class NewComer {
    private int code;
    private String message;
    /**
     * Null until setData is called, so callers must check it before reaching either list.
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
        /**
         * Both lists hold DataBeanX.DataBean, so one row type serves either list and code that
         * reads a row can be shared between them.
         */
        private List<DataBean> zm_data;
        private List<DataBean> data;

        public List<DataBean> getZm_data() {
            return zm_data;
        }

        public void setZm_data(List<DataBean> zm_data) {
            this.zm_data = zm_data;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            private String name;
            private String order_no;
            /**
             * rate, month and day are Strings, so arithmetic needs parsing first:
             * Integer.parseInt("12") gives 12 for month, while a null field makes parseInt throw
             * NumberFormatException.
             */
            private String rate;
            private String month;
            private String day;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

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
        }
    }
}
