/*
 * Shows the signed-in user's profile details and rental totals, fetched once when the screen
 * opens. initView looks up the text views and calls getData, which posts the saved token along
 * with the t, r and e signature parts. On a code-1 response it fills each view. Missing text
 * fields leave only their labels, the ID number and phone number are masked, and tz_list entries
 * go to label pairs chosen by their type. Network errors and other codes leave the views as laid
 * out.
 */
package ui.zlz.tenant;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.MoreBean;
import ui.zlz.storage.StringUtils;
import ui.zlz.utils.DebugFlags;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;

/**
 * 更多信息
 */

public class MoreInfoActivity extends BaseActivity {
    /**
     * Each view keeps its layout text until a code-1 response fills it.
     */
    private TextView nick, name, tv_num_more, tv_sex_more, tv_mobile_more, tv_age_more, tv_edu_more, tv_lzjb, tv_lzze, tv_cglz, tv_tzze, tv_qmbs, tv_ydlx;

    @Override
    public void setView() {
        setContentView(R.layout.more);
    }

    @Override
    protected void initView() {
        setTitle("更多信息");
        nick = (TextView) findViewById(R.id.tv_nick_more);
        name = (TextView) findViewById(R.id.tv_name_more);
        TextView tvNick = (TextView) findViewById(R.id.tv_nick);
        tv_num_more = (TextView) findViewById(R.id.tv_num_more);
        tv_sex_more = (TextView) findViewById(R.id.tv_sex_more);
        tv_mobile_more = (TextView) findViewById(R.id.tv_mobile_more);
        tv_age_more = (TextView) findViewById(R.id.tv_age_more);
        tv_edu_more = (TextView) findViewById(R.id.tv_edu_more);
        tv_lzjb = (TextView) findViewById(R.id.tv_lzjb);
        tv_lzze = (TextView) findViewById(R.id.tv_lzze);
        tv_cglz = (TextView) findViewById(R.id.tv_cglz);
        tv_tzze = (TextView) findViewById(R.id.tv_tzze);
        tv_qmbs = (TextView) findViewById(R.id.tv_qmbs);
        tv_ydlx = (TextView) findViewById(R.id.tv_ydlx);
        // A single load with no refresh, so the screen shows whatever this one request returned.
        getData();
    }

    private void getData() {
        String sign = GetSign.getSign();
        String[] split = sign.split(",");
        DebugFlags.logD("签名" + sign);
        // The saved token identifies the user; when none is saved, an empty string is sent.
        OkHttpUtils
                .post()
                .url("https://api.example//Api/User/user_more_info/")
                .addParams("t", split[0])
                .addParams("r", split[1])
                .addParams("e", split[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DebugFlags.logD("更多信息" + response);
                        MoreBean moreBean = JSON.parseObject(response, MoreBean.class);
                        if (moreBean.getCode() == 1) {
                            // data, tz_list and user_detail are read without null checks, so a
                            // code-1 response must carry all three.
                            MoreBean.DataBean data = moreBean.getData();
                            List<MoreBean.DataBean.TzListBean> tz_list = moreBean.getData().getTz_list();
                            MoreBean.DataBean.UserDetailBean userDetail = data.getUser_detail();
                            // Each text field falls back to an empty string, so its label still
                            // shows with nothing after it.
                            String nick_name = "";
                            if (!StringUtils.isEmpty(userDetail.getNickname())) {
                                nick_name = userDetail.getNickname();
                            }
                            nick.setText("昵称： " + nick_name);
                            String real_name = "";
                            if (!StringUtils.isEmpty(userDetail.getRealname())) {
                                real_name = userDetail.getRealname();
                            }
                            name.setText("姓名：" + real_name);
                            String num = userDetail.getId_card_number();
                            // ID numbers of 7 characters or fewer clear the whole view, label
                            // included. Longer ones keep the first 3 and last 4 characters with
                            // exactly seven asterisks between; for example, an 18-character number
                            // hides 11 characters behind those seven stars.
                            if (TextUtils.isEmpty(num) || num.length() <= 7) {
                                tv_num_more.setText("");
                            } else {
                                tv_num_more.setText("身份证号：" + num.substring(0, 3) + "*******" + num.substring(num.length() - 4, num.length()));
                            }
                            if (!StringUtils.isEmpty(userDetail.getEducation())) {
                                tv_edu_more.setText("学历：" + userDetail.getEducation());
                            } else {
                                tv_edu_more.setText("学历：");
                            }
                            String age = "";
                            if (!StringUtils.isEmpty(userDetail.getAge())) {
                                age = userDetail.getAge();
                            }
                            tv_age_more.setText("年龄：" + age);
                            String sex = "";
                            if (!StringUtils.isEmpty(userDetail.getSex())) {
                                sex = userDetail.getSex();
                            }
                            tv_sex_more.setText("性别：" + sex);
                            // Phone numbers longer than 7 characters keep the first 3 and last 4
                            // characters with six stars between; an 11-digit number hides 4 digits
                            // behind the six stars. Shorter or missing numbers clear the view,
                            // label included.
                            if (!TextUtils.isEmpty(userDetail.getMobile()) && userDetail.getMobile().length() > 7) {
                                tv_mobile_more.setText("手机号码:" + userDetail.getMobile().substring(0, 3) + "******" + userDetail.getMobile().substring(userDetail.getMobile().length() - 4, userDetail.getMobile().length()));
                            } else {
                                tv_mobile_more.setText("");
                            }
                            // Each entry fills the view pair for its type: 1 is application count
                            // and total, 2 is successful returns, 3 is matured count and interest.
                            // Other types are ignored, and a later entry of the same type
                            // overwrites an earlier one.
                            for (int i = 0; i < tz_list.size(); i++) {
                                if (tz_list.get(i).getType() == 1) {
                                    tv_lzjb.setText("申请来租" + tz_list.get(i).getAll_count() + "笔");
                                    tv_lzze.setText("来租总额" + tz_list.get(i).getAll_tz() + "元");
                                }
                                if (tz_list.get(i).getType() == 2) {
                                    tv_cglz.setText("成功退租" + tz_list.get(i).getAll_count() + "笔");
                                    tv_tzze.setText("成功退租" + tz_list.get(i).getAll_tz() + "元");
                                }
                                if (tz_list.get(i).getType() == 3) {
                                    tv_qmbs.setText("期满笔数" + tz_list.get(i).getAll_count() + "笔");
                                    tv_ydlx.setText("应得利息" + tz_list.get(i).getAll_tz() + "元");
                                }
                            }
                        } else if (moreBean.getCode() == 2) {
                        } else {
                            int code = moreBean.getCode();
                        }
                    }
                });
    }
}
