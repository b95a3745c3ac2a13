/*
 * Pairs a nickname with a jf value, both stored as strings, so jf needs parsing before any
 * arithmetic.
 */
package ui.zlz.bean;

public class FriendBean {
    private String nickname;
    private String jf;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }
}
