package my.fun.cam.lac110;

import android.app.Activity;

public class AccountAccessorySettingActivity extends Activity {

    // Stores a sensor identifier and a siren delay value.
    class MySirenDelay {
        /**
         * Both fields default to zero until assigned explicitly.
         */
        long sensorID = 0;
        int delay = 0;
    };
}
