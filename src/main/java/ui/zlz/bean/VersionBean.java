/*
 * Holds a version reply reduced to one record at data.data: a version number, a url and a content
 * text, all as Strings. Unlike the other reply holders here it has no code or message field, so it
 * carries no status.
 */
package ui.zlz.bean;

public class VersionBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Kept as text, so comparing two versions needs parsing first.
             */
            private String number;
            private String url;
            private String content;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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
