/*
 * Declares only a nested record with a name; the outer class and its middle layer hold no fields.
 */
package ui.zlz.bean;

public class YqWebBean {
    public static class DataBeanX {
        public static class DataBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
