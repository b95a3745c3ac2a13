/*
 * Only the innermost type holds state, a single img_url String, referenced as
 * PaetnerBean.DataBeanX.DataBean. The enclosing classes declare no members.
 */
package ui.zlz.bean;

public class PaetnerBean {
    public static class DataBeanX {
        public static class DataBean {
            private String img_url;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
