// Stand-in for the AppLovin SDK's AppLovinSdkUtils.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Size {
        private final int height;

        /**
         * Holds only a height; AppLovin's Size also has a width.
         */
        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
