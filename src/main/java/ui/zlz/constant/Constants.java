/*
 * Holds only static data: three pairs of parallel arrays, none of them checked or computed at
 * runtime.
 */
package ui.zlz.constant;

/**
 * Questions and answers of the help pages (新手, 邀请, 退租). Each question has its answer
 * paragraphs at the same index.
 */
public class Constants {

    public static final String[] NEWBIE_QUESTIONS = {
            "如何开始投资？",
            "投资金额有什么要求？",
            "如何提现？",
            "签到有什么奖励？"
    };
    /**
     * An answer is an array of one or more paragraphs; the withdrawal answer, index 2, has two.
     * Its length must stay equal to NEWBIE_QUESTIONS, four here, since pairing is by index alone.
     */
    public static final String[][] NEWBIE_ANSWERS = {
            {"登录后在租客页选择产品，阅读并勾选风险提示书和来租合同，输入金额后点击立即投资并完成支付。"},
            {"投资金额不能少于产品的最低投资金额，不能大于剩余可投资金额，且须是1000的整数倍。"},
            {"先完成实名认证、绑定银行卡并设置支付密码，然后在账号页点击提现。", "每次提现金额不少于100元，且不超过账户余额。"},
            {"每天可在签到中心签到一次，每次签到可获得积分，连续签到7天、15天、30天还可完成对应任务。"}
    };

    public static final String[] INVITE_QUESTIONS = {
            "如何邀请好友？",
            "邀请好友有什么奖励？"
    };
    public static final String[][] INVITE_ANSWERS = {
            {"在福利页的今日任务中点击分享，把您的邀请二维码分享给微信或QQ好友。"},
            {"好友通过您的邀请注册后，您可获得邀请积分，可在我的邀请中查看奖励明细。", "每天首次分享成功还可获得分享积分。"}
    };

    public static final String[] TUIZU_QUESTIONS = {
            "什么是退租？",
            "退租后资金何时到账？",
            "到期退租和提前退租有什么区别？"
    };
    /**
     * Three answers for three questions; the last answer has two paragraphs.
     */
    public static final String[][] TUIZU_ANSWERS = {
            {"退租是指结束您在某个产品中的投资，收回本金。"},
            {"退租成功后，本金和已产生的收益将退回您的账户余额，可随时提现。"},
            {"到期退租在租期结束时自动完成，收益为本金×(基本利率+预期利率)%。", "提前退租时，租期不满一个月只退还本金，收益为0；满一个月按本金×(已租天数/合约天数)×利率%计算收益。"}
    };
}
