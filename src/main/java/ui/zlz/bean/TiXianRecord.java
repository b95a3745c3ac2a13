/*
 * Holds a code, a message and a nested list of records whose id, tx_bank, bank_number, tx_money,
 * ctime, operator, type and status are all Strings. Rows are reached through getData().getData(),
 * and the getter returns the stored list itself. Nothing here checks or formats any value, so
 * every field arrives exactly as it was set.
 */
package ui.zlz.bean;

import java.util.List;

public class TiXianRecord {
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

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            private String tx_bank;
            /**
             * bank_number is kept as a String, which preserves any leading zeros that a numeric
             * type would drop.
             */
            private String bank_number;
            /**
             * tx_money is text, so totals need parsing: new BigDecimal("100.00").add(new
             * BigDecimal("0.50")) gives 100.50, while a null value throws.
             */
            private String tx_money;
            private String ctime;
            private String operator;
            private String type;
            /**
             * type and status are Strings, so checks must use equals; == compares references and
             * can fail on equal text.
             */
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTx_bank() {
                return tx_bank;
            }

            public void setTx_bank(String tx_bank) {
                this.tx_bank = tx_bank;
            }

            public String getBank_number() {
                return bank_number;
            }

            public void setBank_number(String bank_number) {
                this.bank_number = bank_number;
            }

            public String getTx_money() {
                return tx_money;
            }

            public void setTx_money(String tx_money) {
                this.tx_money = tx_money;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
