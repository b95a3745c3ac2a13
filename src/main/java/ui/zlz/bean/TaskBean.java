/*
 * Holds a code, a message and a payload that wraps one status record rather than a list. That
 * record keeps week_status, halfmonth_status, month_status, tz_status_1, tz_status_3 and invite as
 * primitive ints and sign_day as a String, so only sign_day can be null. Callers read the record
 * through getData().getData() after checking both levels for null.
 */
package ui.zlz.bean;

public class TaskBean {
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
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * These status fields are primitive ints, so an unset one reads as 0 and a caller
             * cannot tell a missing value from a stored 0. Any meaning given to particular numbers
             * lives in the calling code.
             */
            private int week_status;
            private int halfmonth_status;
            private int month_status;
            private int tz_status_1;
            private int tz_status_3;
            /**
             * sign_day is the only text field in this record and is null until set; counting with
             * it needs parsing, so Integer.parseInt("7") gives 7.
             */
            private String sign_day;
            private int invite;

            public int getWeek_status() {
                return week_status;
            }

            public void setWeek_status(int week_status) {
                this.week_status = week_status;
            }

            public int getHalfmonth_status() {
                return halfmonth_status;
            }

            public void setHalfmonth_status(int halfmonth_status) {
                this.halfmonth_status = halfmonth_status;
            }

            public int getMonth_status() {
                return month_status;
            }

            public void setMonth_status(int month_status) {
                this.month_status = month_status;
            }

            public int getTz_status_1() {
                return tz_status_1;
            }

            public void setTz_status_1(int tz_status_1) {
                this.tz_status_1 = tz_status_1;
            }

            public int getTz_status_3() {
                return tz_status_3;
            }

            public void setTz_status_3(int tz_status_3) {
                this.tz_status_3 = tz_status_3;
            }

            public String getSign_day() {
                return sign_day;
            }

            public void setSign_day(String sign_day) {
                this.sign_day = sign_day;
            }

            public int getInvite() {
                return invite;
            }

            public void setInvite(int invite) {
                this.invite = invite;
            }
        }
    }
}
