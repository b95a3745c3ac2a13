package ui.zlz.constant;

import android.os.Environment;

public class SysCode {
    /**
     * Folder of the downloaded invite QR image; ends with a separator.
     */
    public static final String imgePath = Environment.getExternalStorageDirectory().getPath() + "/zlz/";
}
