package ui.zlz.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ui.zlz.R;
import ui.zlz.activity.MainActivity;
import ui.zlz.storage.PrefUtils;

/**
 * First-run guide: its start button records that the guide was shown and opens the main screen,
 * which then checks for an update.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setBoolean(GuideActivity.this, "guide_showed", true);
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                intent.putExtra("update_status", true);
                startActivity(intent);
                finish();
            }
        });
    }
}
