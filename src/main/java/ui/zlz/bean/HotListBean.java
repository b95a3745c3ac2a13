/*
 * Maps a response carrying an int code, a message string and a wrapper whose single field holds
 * the list, so items are reached as getData().getData(). Each item keeps its values as raw
 * strings, and nothing here parses or checks them.
 */
package ui.zlz.bean;

import java.util.List;

/**
 * Welfare/hot_list: data.data [{id, title, ctime, img_url}].
 */
public class HotListBean {
    /**
     * Zero when the key is missing, since an int field is never null.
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
         * Stays null if the wrapper arrives without a data key, which differs from an empty list.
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
            /**
             * Kept as text in whatever form the source sends; no date parsing happens here.
             */
            private String ctime;
            private String img_url;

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

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
