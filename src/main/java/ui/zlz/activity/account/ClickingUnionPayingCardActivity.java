/*
 * Shows the bank card chosen in MyUnionPayingCardActivity, using the intent extras name, num, tel
 * and khh. Only the last four digits of the card number are displayed.
 */
package ui.zlz.activity.account;

import android.content.Intent;
import android.widget.TextView;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;

/**
 * 银行卡详情: the card picked in MyUnionPayingCardActivity, from its extras name, num, tel and khh.
 */
public class ClickingUnionPayingCardActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_clicking_union_paying_card);
    }

    @Override
    protected void initView() {
        setTitle("银行卡详情");
        Intent intent = getIntent();
        String num = intent.getStringExtra("num");
        ((TextView) findViewById(R.id.tv_bankname)).setText(intent.getStringExtra("name"));
        // The masked number is set only when the card number is longer than four characters. For
        // example, "1234567890123456" becomes "****  ****  ****  3456". A null number, or one of
        // four characters or fewer, leaves whatever text the layout already has.
        if (num != null && num.length() > 4) {
            ((TextView) findViewById(R.id.tv_card_num)).setText("****  ****  ****  " + num.substring(num.length() - 4));
        }
        ((TextView) findViewById(R.id.tv_tel)).setText(intent.getStringExtra("tel"));
        ((TextView) findViewById(R.id.tv_khh)).setText(intent.getStringExtra("khh"));
    }
}
