/*
 * Fetches the user's bank cards into a list view and lets the user pick one. A tap broadcasts
 * selected_bank_card inside this app's package, with the card's name, number, id, type and logo
 * URL, and closes the screen. The list and the adapter share one list instance, and the response
 * callback refills it. The response is parsed with fastjson into UnCardBean, and its code chooses
 * between showing the cards, calling showOtherLoginDialog, or showing the message.
 */
package ui.zlz.activity.account.updateinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import ui.zlz.R;
import ui.zlz.adapter.MyUnCardAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.bean.UnCardBean;
import ui.zlz.utils.GetSign;
import ui.zlz.utils.SharedPrefUtil;
import ui.zlz.utils.ToastUtil;

/**
 * 选择银行卡 (opened by TiXianActivity): lists the user's cards; a tap sends selected_bank_card with
 * the card and closes.
 */
public class ChooseBankActivity extends BaseActivity {
    /**
     * The adapter is built over this same list instance, so refilling it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<UnCardBean.DataBeanX.DataBean> list = new ArrayList<>();
    private MyUnCardAdapter adapter;

    @Override
    public void setView() {
        setContentView(R.layout.activity_choose_bank);
    }

    @Override
    protected void initView() {
        setTitle("选择银行卡");
        ListView lv = (ListView) findViewById(R.id.lv_choose_bank);
        // The adapter is created before getCards runs, so the list view exists while it is still
        // empty.
        adapter = new MyUnCardAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly, which holds because the adapter
                // shows that list in order.
                UnCardBean.DataBeanX.DataBean card = list.get(position);
                Intent intent = new Intent("selected_bank_card");
                // The selection is delivered only to receivers inside this app's package.
                intent.setPackage(getPackageName());
                intent.putExtra("card_name", card.getCard_name());
                intent.putExtra("card_num", card.getCard_num());
                // The card's id, type and logo URL are sent along with its name and number.
                intent.putExtra("card_id", card.getId());
                intent.putExtra("card_type", card.getCardtype());
                intent.putExtra("card_logo_img_url", card.getLogo_img_url());
                sendBroadcast(intent);
                // The screen closes right after sending, so only one selection is made per visit.
                finish();
            }
        });
        getCards();
    }

    private void getCards() {
        // The signature parts are sent as t, r and e, as on the other screens, but here they are
        // not logged.
        String[] t = GetSign.getSign().split(",");
        // The loading indicator shown here is hidden in both callbacks, so it is dismissed on
        // success and on failure alike.
        initLoading("");
        OkHttpUtils.post()
                .url("https://api.rental.example//Api/User/user_bank/")
                .addParams("t", t[0])
                .addParams("r", t[1])
                .addParams("e", t[2])
                .addParams("token", SharedPrefUtil.getString(this, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only hides the indicator and leaves the list empty,
                        // with no message.
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        UnCardBean bean = JSON.parseObject(response, UnCardBean.class);
                        // Here the code is compared as a number because the bean holds it as an
                        // int.
                        if (bean.getCode() == 1) {
                            // Clearing before adding keeps the list from holding duplicates if the
                            // cards are loaded again.
                            list.clear();
                            // A missing data level leaves the list empty rather than failing, and
                            // the cleared list is still redrawn.
                            if (bean.getData() != null && bean.getData().getData() != null) {
                                list.addAll(bean.getData().getData());
                            }
                            adapter.notifyDataSetChanged();
                        } else if (bean.getCode() == 2) {
                            showOtherLoginDialog(true);
                        } else if (bean.getCode() == 3) {
                            showOtherLoginDialog(false);
                        } else {
                            // Any other code shows the server's message and leaves the list as it
                            // was.
                            ToastUtil.show(bean.getMessage());
                        }
                    }
                });
    }
}
