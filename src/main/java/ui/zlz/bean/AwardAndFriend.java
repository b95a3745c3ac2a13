/*
 * Holds a single int code, which reads 0 until set.
 */
package ui.zlz.bean;

public class AwardAndFriend {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
