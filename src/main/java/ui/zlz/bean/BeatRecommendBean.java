/*
 * Two nested classes with no fields or methods; they hold nothing.
 */
package ui.zlz.bean;

public class BeatRecommendBean {
    public static class DataBeanX {
        public static class DataBean {

        }
    }
}
