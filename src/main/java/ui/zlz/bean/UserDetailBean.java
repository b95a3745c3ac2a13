/*
 * Holds a user-profile reply: a status code, a message, and a profile object reached through two
 * levels of data, response.data.data. Nothing is computed; each field has only a getter and a
 * setter. Every profile value is a String, age and money included, so any arithmetic needs parsing
 * first. A field that was never set reads as null, and code reads as 0.
 */
package ui.zlz.bean;

public class UserDetailBean {
    /**
     * AccountFragment treats the same key's values 1, 2 and 3 as success and two login-dialog
     * cases, though it parses with org.json and not with this class.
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

    /**
     * This middle layer holds only the profile, so reading it takes getData().getData().
     */
    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * The profile keys match the ones AccountFragment reads from data.data of get_user_header,
         * except its ispay key, which has no field here.
         */
        public static class DataBean {
            private String header;
            private String nickname;
            private String realname;
            private String sex;
            private String age;
            private String education;
            private String mobile;
            private String email;
            private String id_card_number;
            /**
             * Kept as text; AccountFragment counts only the exact value "1" as authenticated and
             * saves anything else as "0".
             */
            private String is_authentication;
            /**
             * The balance as the server's text; AccountFragment shows it unchanged and passes it
             * to the withdraw screen.
             */
            private String money;
            private String integral;

            public String getHeader() {
                return header;
            }

            public void setHeader(String header) {
                this.header = header;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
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

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getId_card_number() {
                return id_card_number;
            }

            public void setId_card_number(String id_card_number) {
                this.id_card_number = id_card_number;
            }

            public String getIs_authentication() {
                return is_authentication;
            }

            public void setIs_authentication(String is_authentication) {
                this.is_authentication = is_authentication;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }
        }
    }
}
