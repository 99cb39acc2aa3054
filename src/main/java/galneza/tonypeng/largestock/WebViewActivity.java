package galneza.tonypeng.largestock;

import android.content.Context;
import android.content.SharedPreferences;

public class WebViewActivity {

    /**
     * Stored beside LastDate in the "StockData" preferences; set when a new trading date arrives.
     */
    static public void setDataUpdated(Context context, boolean updated) {
        SharedPreferences pref = context.getSharedPreferences("StockData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("DataUpdated", updated);
        editor.apply();
    }
}
