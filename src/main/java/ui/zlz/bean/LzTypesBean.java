/*
 * Defines an item type with name, month, rate, expect_rate, img_url, status and id, all strings.
 * It sits under two static nested classes whose outer levels declare no fields and so serve only
 * as scope.
 */
package ui.zlz.bean;

public class LzTypesBean {
    public static class DataBeanX {
        public static class DataBean {
            private String name;
            private String month;
            private String rate;
            /**
             * rate and expect_rate are independent strings; nothing here links or validates them.
             */
            private String expect_rate;
            private String img_url;
            /**
             * Any caller compares this as text, and it is null when the key was not in the decoded
             * data.
             */
            private String status;
            /**
             * The id is declared last, but binding goes by name, so field order has no effect on
             * mapping.
             */
            private String id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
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

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
