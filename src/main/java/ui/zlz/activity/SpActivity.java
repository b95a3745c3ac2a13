/*
 * Shows a splash layout for two seconds, then opens MainActivity with update_status set if the
 * guide_showed preference is true, or GuideActivity otherwise. It then finishes itself, so
 * pressing back does not return to the splash.
 */
package ui.zlz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import ui.zlz.R;
import ui.zlz.home.GuideActivity;
import ui.zlz.storage.PrefUtils;

public class SpActivity extends AppCompatActivity {
    private long displayTime = 2000;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp);
        //延时关闭
        initview();
    }

    private void initview() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefUtils.getBoolean(SpActivity.this, "guide_showed", false)){
                    Intent intent1 = new Intent(SpActivity.this, MainActivity.class);
                    intent1.putExtra("update_status", true);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(SpActivity.this, GuideActivity.class);
                    startActivity(intent1);
                }
                finish();
            }
        }, displayTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed task, so leaving before the two seconds pass does not launch
        // the next screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
