/*
 * Defines record items holding a nickname, tz_money and tz_time as strings, nested two levels
 * deep. The outer classes hold no fields, so they only scope the item type as
 * LzRecordBean.DataBeanX.DataBean. Because both nestings are static, items are created without any
 * outer instance.
 */
package ui.zlz.bean;

public class LzRecordBean {
    public static class DataBeanX {
        public static class DataBean {
            private String nickname;
            private String tz_money;
            private String tz_time;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getTz_money() {
                return tz_money;
            }

            public void setTz_money(String tz_money) {
                this.tz_money = tz_money;
            }

            public String getTz_time() {
                return tz_time;
            }

            public void setTz_time(String tz_time) {
                this.tz_time = tz_time;
            }
        }
    }
}
