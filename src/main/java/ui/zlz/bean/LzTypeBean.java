/*
 * Decodes a list of type entries through getData().getData(), with an int code and a message at
 * the top. Each entry pairs an id and name with describe text, an image link and two totals,
 * all_num and all_sum. All of these are held as strings and never parsed here.
 */
package ui.zlz.bean;

import java.util.List;

public class LzTypeBean {
    private int code;
    private String message;
    /**
     * Null if the response lacks data, and the list inside may separately be null.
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
            private String id;
            private String name;
            /**
             * The property is describe, as the accessor name getDescribe shows, and it binds to a
             * key of that spelling.
             */
            private String describe;
            private String img_url;
            /**
             * all_num and all_sum arrive as text; a value such as "1200" stays a string until a
             * caller converts it, and is null if absent.
             */
            private String all_num;
            private String all_sum;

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

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getAll_num() {
                return all_num;
            }

            public void setAll_num(String all_num) {
                this.all_num = all_num;
            }

            public String getAll_sum() {
                return all_sum;
            }

            public void setAll_sum(String all_sum) {
                this.all_sum = all_sum;
            }
        }
    }
}
