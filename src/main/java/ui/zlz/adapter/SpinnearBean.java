/*
 * Holds one option's name, value, colour string and selected flag, each set through its own
 * setter; only the name has a getter here.
 */
package ui.zlz.adapter;

public class SpinnearBean {
    private String paraName;
    private String paraValue;
    private String checkColor;
    private boolean selectedState;

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String paraName) {
        this.paraName = paraName;
    }

    public void setParaValue(String paraValue) {
        this.paraValue = paraValue;
    }

    public void setCheckColor(String checkColor) {
        this.checkColor = checkColor;
    }

    public void setSelectedState(boolean selectedState) {
        this.selectedState = selectedState;
    }
}
