/*
 * Holds one media entry's title, type, creation time, display image and URL as plain strings,
 * reached through two layers of nested static classes.
 */
package ui.zlz.bean;

public class AboutMediaBean {
    /**
     * DataBeanX has no fields of its own; it only scopes DataBean, so a caller builds new
     * AboutMediaBean.DataBeanX.DataBean() directly.
     */
    public static class DataBeanX {
        public static class DataBean {
            private String title;
            private String type;
            /**
             * Kept as raw text; nothing here parses or checks the time format.
             */
            private String create_time;
            private String show_img;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getShow_img() {
                return show_img;
            }

            public void setShow_img(String show_img) {
                this.show_img = show_img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
