/*
 * Wraps a list of records that each carry only a sub_branch_name, reached as getData().getData()
 * and then getSub_branch_name() on each element. No code or message field is declared, so the
 * nested list is all this type holds.
 */
package ui.zlz.bean;

import java.util.List;

public class OpenBankBean {
    private DataBeanX data;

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
            private String sub_branch_name;

            public String getSub_branch_name() {
                return sub_branch_name;
            }

            public void setSub_branch_name(String sub_branch_name) {
                this.sub_branch_name = sub_branch_name;
            }
        }
    }
}
