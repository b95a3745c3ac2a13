/*
 * Decodes a message list through getData().getData(), each entry holding id, title, content, ctime
 * and an int read_status. The top level keeps only an int code, and no message field is stored.
 */
package ui.zlz.bean;

import java.util.List;

public class Msg {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Null when the wrapper lacks data; check before looping.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            private String title;
            private String content;
            /**
             * Creation time as raw text, so any formatting or sorting by time needs parsing first.
             */
            private String ctime;
            /**
             * An int, so an absent key leaves 0, which can't be told apart from an explicit 0 sent
             * by the source.
             */
            private int read_status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getRead_status() {
                return read_status;
            }

            public void setRead_status(int read_status) {
                this.read_status = read_status;
            }
        }
    }
}
