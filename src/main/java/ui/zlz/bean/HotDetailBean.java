/*
 * Wraps a response of code, message and a two-level data nest ending in one content string, the
 * same shape as BannerDetailBean.
 */
package ui.zlz.bean;

public class HotDetailBean {
    /**
     * An unset code reads 0.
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
        /**
         * Null until set; reaching content takes getData().getData().getContent() with a null
         * check at each step.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * Held as one raw string; nothing here trims or escapes it.
             */
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
