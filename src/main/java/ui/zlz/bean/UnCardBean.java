/*
 * Holds a code, a message and a nested list of card records whose id, card_name, card_num, tel,
 * cardtype, logo_img_url, bg_img_url and open_bank_name are all Strings. Rows are reached through
 * getData().getData(), both levels are null until set, and the getter returns the stored list
 * itself. Nothing here validates, masks or formats any value, so each field reads back exactly as
 * it was set.
 */
package ui.zlz.bean;

import java.util.List;

public class UnCardBean {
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
            private String card_name;
            /**
             * card_num and tel are Strings, which keeps any leading zeros and separators that a
             * numeric type would drop.
             */
            private String card_num;
            private String tel;
            /**
             * cardtype is text, so branching on it needs equals rather than ==, since == compares
             * references.
             */
            private String cardtype;
            /**
             * logo_img_url and bg_img_url are separate fields, and either can be null while the
             * other is set, so each needs its own null check before use.
             */
            private String logo_img_url;
            private String bg_img_url;
            private String open_bank_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public String getCard_num() {
                return card_num;
            }

            public void setCard_num(String card_num) {
                this.card_num = card_num;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getCardtype() {
                return cardtype;
            }

            public void setCardtype(String cardtype) {
                this.cardtype = cardtype;
            }

            public String getLogo_img_url() {
                return logo_img_url;
            }

            public void setLogo_img_url(String logo_img_url) {
                this.logo_img_url = logo_img_url;
            }

            public String getBg_img_url() {
                return bg_img_url;
            }

            public void setBg_img_url(String bg_img_url) {
                this.bg_img_url = bg_img_url;
            }

            public String getOpen_bank_name() {
                return open_bank_name;
            }

            public void setOpen_bank_name(String open_bank_name) {
                this.open_bank_name = open_bank_name;
            }
        }
    }
}
