package ui.zlz.utils;

import android.content.res.Resources;

/**
 * Scales layout values given for a 1280-pixel-high design to the screen's height.
 */
public class ResolutionUtil {
    private static final float DESIGN_HEIGHT = 1280f;
    private static ResolutionUtil instance;

    public static ResolutionUtil getInstance() {
        if (instance == null) {
            instance = new ResolutionUtil();
        }
        return instance;
    }

    public int formatVertical(int value) {
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return Math.round(value * height / DESIGN_HEIGHT);
    }
}
