/*
 * Maps a response whose wrapper holds both an image list and a single detail object with addr and
 * location strings. Each list item keeps an img_url from the payload and a Bitmap slot that
 * callers fill in memory. The Bitmap is excluded from both fastjson and Java serialization.
 */
package ui.zlz.bean;

import android.graphics.Bitmap;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class MediaBean {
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
        private DetailBean detail;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public void setDetail(DetailBean detail) {
            this.detail = detail;
        }

        /**
         * Serializable so an item can be written with Java serialization; only img_url takes part,
         * since bitmap is transient.
         */
        public static class DataBean implements Serializable {
            private String img_url;
            /**
             * JSONField with serialize and deserialize set to false keeps fastjson from reading or
             * writing the Bitmap, and transient does the same for Java serialization. Without
             * transient, a Bitmap, which is not Serializable, would throw
             * NotSerializableException. After either round trip the field is null and must be
             * loaded again.
             */
            @JSONField(serialize = false, deserialize = false)
            private transient Bitmap bitmap;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }
        }

        public static class DetailBean {
            private String addr;
            private String location;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }
        }
    }
}
