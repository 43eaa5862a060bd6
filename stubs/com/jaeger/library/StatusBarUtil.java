// Stands in for com.jaeger.library's StatusBarUtil: colours the status bar and asks for dark icons on it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {
    /** alpha, 0 to 255, darkens the colour; 0 leaves it as given. */
    public static void setColor(Activity activity, int color, int alpha) {
        float keep=1-alpha/255f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.rgb((int)(Color.red(color)*keep),(int)(Color.green(color)*keep),(int)(Color.blue(color)*keep)));
    }

    public static void setLightMode(Activity activity) {
        View decor=activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
