/*
 * Shows the unfreeze-amount screen. setView supplies the layout, and initView sets the title and
 * relabels a button view as an explanation link that opens a dialog listing the unfreeze rules.
 */
package ui.zlz.activity.account;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ui.zlz.R;
import ui.zlz.base.BaseActivity;

public class JdActivity extends BaseActivity {

    private TextView tv_wzxq;//文字说明

    @Override
    public void setView() {
        setContentView(R.layout.activity_jd);
    }

    @Override
    protected void initView() {
        setTitle("解冻金额");
        // This id is only found after setContentView in setView has run. If the layout lacks the
        // view, the lookup returns null and the setText call below throws.
        tv_wzxq= (TextView) findViewById(R.id.tv_mod_btn);
        tv_wzxq.setText("解冻说明");
        tv_wzxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dialog
                AlertDialog.Builder builder  = new AlertDialog.Builder(JdActivity.this);
                // The rules text is set as the dialog message, one rule a line.
                builder.setMessage("1、受您邀请的好友在注册时间的30天内的每笔投资，您将会获得%@%%的投资金额作为奖励。\n" +
                        "2、当您的好友该笔投资满30天后，您可解冻返现金额，永久有效\n" +
                        "3、您的好友该笔投资不足30天退租后，该笔返现金额将失效");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An AlertDialog button dismisses the dialog after this listener returns,
                        // so the toast appears as the dialog closes.
                        Toast.makeText(JdActivity.this, "确定", Toast.LENGTH_SHORT).show();

                    }
                }).show();




            }
        });
    }
}
