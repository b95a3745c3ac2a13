/*
 * A flat holder for one image URL and two title strings, with no nesting or list; each field is
 * null until set and is returned unchanged by its getter.
 */
package ui.zlz.bean;

public class PlatformBean {
    private String imgUrl;
    private String title1;
    private String title2;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }
}
