/*
 * Shows the tenant "more information" screen by inflating a fixed layout, with no data loading or
 * listeners.
 */
package ui.zlz.tenant;

import android.app.Activity;
import android.os.Bundle;

import ui.zlz.R;

public class TenantMoreInformationActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_more_information);
    }
}
