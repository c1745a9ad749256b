/*
 * Reports the stored push tokens for the logged-in account to the doorbell client, the Huawei
 * token first and then the Google token. Each block resets its counter on the activity, makes sure
 * the doorbell client exists for accountLogin and passwordLogin, and sends the token. When a token
 * is empty, the block also sends the literal "XXXXXX" and, if that push type is enabled, posts a
 * delayed message to the activity's handler. Exceptions in either block are swallowed, and a
 * failure in the first does not stop the second.
 */
package my.fun.cam.lac110;

class  TokenUpdater implements Runnable{
    final AccountLoginActivity activity;

    TokenUpdater(AccountLoginActivity activity){this.activity=activity;}

    @Override
    public void run() {


        // Counter on the activity, reset to 0 before each Huawei attempt.
        activity.countRequestUpdateThirdPass = 0;

        try {
            String tmpHuaweiToken = SystemParameterUtil.getHuaweiToken(activity.getApplicationContext());

            ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity tmpHuaweiToken " + tmpHuaweiToken);

            // CheckDoorbellClient runs before mydoorbellclient is used, with the same credentials
            // that the request sends.
            ValtaBexApplication.CheckDoorbellClient(activity.accountLogin, activity.passwordLogin, activity.getApplicationContext());
            ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass(ValtaBexApplication.getLocaldeviceId(activity.getApplicationContext()), activity.accountLogin, activity.passwordLogin, tmpHuaweiToken);

            // The empty check follows the first call, so an empty token is sent as "" and then
            // again as "XXXXXX".
            if (tmpHuaweiToken.length() > 0) {
            } else {
                ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass(ValtaBexApplication.getLocaldeviceId(activity.getApplicationContext()), activity.accountLogin, activity.passwordLogin, "XXXXXX");

                if (ValtaBexApplication.huawaiPush == 1) {
                    // Sent only when huawaiPush equals 1; the handler receives it about 1000 ms
                    // later.
                    activity.handler.sendEmptyMessageDelayed(5445645, 1000);
                }

            }
        }catch(Exception e){

        }

        // Reset even if the Huawei block threw.
        activity.countRequestUpdateThirdPass_firebase = 0;

        try {
            String tmpGoogleToken = SystemParameterUtil.getGoogleToken(activity.getApplicationContext());

            ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity tmpGoogleToken " + tmpGoogleToken);

            ValtaBexApplication.CheckDoorbellClient(activity.accountLogin, activity.passwordLogin, activity.getApplicationContext());
            ValtaBexApplication.MyLog("mlog", "myu", "AccountNewMainActivity 2 tmpGoogleToken " + tmpGoogleToken);
            ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass_google(ValtaBexApplication.getLocaldeviceId(activity.getApplicationContext()), activity.accountLogin, activity.passwordLogin, tmpGoogleToken);

            if (tmpGoogleToken.length() > 0) {
            } else {
                ValtaBexApplication.mydoorbellclient.RequestUpdateThirdPass_google(ValtaBexApplication.getLocaldeviceId(activity.getApplicationContext()), activity.accountLogin, activity.passwordLogin, "XXXXXX");

                if (ValtaBexApplication.isGooglePush == 1) {
                    // Google counterpart of the delayed message, sent only when isGooglePush
                    // equals 1.
                    activity.handler.sendEmptyMessageDelayed(58375032, 1000);
                }

            }
        }catch (Exception e){

        }
    }};
