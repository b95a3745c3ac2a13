/*
 * Decodes a response whose data is a single object, not a list wrapper, holding a user_detail
 * record and a tz_list of per-type summaries. Callers reach the profile through
 * getData().getUser_detail() and the summaries through getData().getTz_list(), after null checks
 * at each step. Profile fields are all strings, including age, so no numeric conversion or
 * validation happens here.
 */
package ui.zlz.bean;

import java.util.List;

public class MoreBean {
    private int code;
    /**
     * Typed as DataBean directly rather than as a wrapper around a list, so there is no
     * getData().getData() path.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserDetailBean user_detail;
        /**
         * One TzListBean per element of the tz_list array; null when the key is absent.
         */
        private List<TzListBean> tz_list;

        public UserDetailBean getUser_detail() {
            return user_detail;
        }

        public void setUser_detail(UserDetailBean user_detail) {
            this.user_detail = user_detail;
        }

        public List<TzListBean> getTz_list() {
            return tz_list;
        }

        public void setTz_list(List<TzListBean> tz_list) {
            this.tz_list = tz_list;
        }

        public static class UserDetailBean {
            private String realname;
            private String nickname;
            private String sex;
            /**
             * Age is a string, so parsing it to a number is left to the caller and fails on null
             * or non-digit text.
             */
            private String age;
            private String education;
            private String mobile;
            private String id_card_number;

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getEducation() {
                return education;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getId_card_number() {
                return id_card_number;
            }

            public void setId_card_number(String id_card_number) {
                this.id_card_number = id_card_number;
            }
        }

        public static class TzListBean {
            /**
             * The only int field in the file, so a missing key gives 0. The all_count and all_tz
             * fields beside it are strings that may be null.
             */
            private int type;
            private String all_count;
            private String all_tz;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getAll_count() {
                return all_count;
            }

            public void setAll_count(String all_count) {
                this.all_count = all_count;
            }

            public String getAll_tz() {
                return all_tz;
            }

            public void setAll_tz(String all_tz) {
                this.all_tz = all_tz;
            }
        }
    }
}
