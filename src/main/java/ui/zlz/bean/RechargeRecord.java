/*
 * Only the innermost DataBean holds data: sn, ctime, total_price, status and goods_name, all
 * Strings that are stored and returned unchanged. The enclosing classes declare no members, so the
 * type is named RechargeRecord.DataBeanX.DataBean.
 */
package ui.zlz.bean;

public class RechargeRecord {
    public static class DataBeanX {
        public static class DataBean {
            private String sn;
            private String ctime;
            /**
             * total_price is text, so sums need parsing: new BigDecimal("10.50") gives exactly
             * 10.50. Since status is a String, comparisons on it must use equals rather than ==.
             */
            private String total_price;
            private String status;
            private String goods_name;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }
        }
    }
}
