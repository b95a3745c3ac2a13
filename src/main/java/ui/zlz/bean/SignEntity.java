/*
 * A single int dayType, which reads as 0 until setDayType is called.
 */
package ui.zlz.bean;

public class SignEntity {
    private int dayType;

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }
}
