/*
 * Fetches the advertisement list for the account typed on the login screen, downloads each ad's
 * content and records the ad IDs in the activity's database. It runs as a Runnable and reads
 * editAccount, the locale string, SQLHelper and db from the shared AccountLoginActivity. The
 * locale picks one of two table and directory pairs: Chinese uses the /ad/ pair and anything else
 * uses /ad_en/. Nothing happens when the application's adClient is null.
 */
package my.fun.cam.lac110;

import com.ralnoria.ad.Advertisement;

import java.util.ArrayList;

// try to get advertisement
// 尝试 获取广告
class AdFetcher  implements Runnable{
    /**
     * Shared login activity; run takes the account text, locale string, SQLHelper and db from it.
     */
    final AccountLoginActivity activity;

    AdFetcher(AccountLoginActivity activity){this.activity=activity;}

    @Override
    public void run() {

        ValtaBexApplication.MyLog("e", "myu", "try get ad");

        if(ValtaBexApplication.adClient != null){
            ArrayList<Advertisement> listAdvertisement = new ArrayList<Advertisement>();
            int retGet = ValtaBexApplication.adClient.RequestAdvertisement(activity.editAccount.getText().toString().trim(), "RalnoRia", listAdvertisement, activity.getLocalLanguage_small());
            ValtaBexApplication.MyLog("e", "myu", "try get ad " + retGet + " " + listAdvertisement.size() + " " + activity.getLocalLanguage_small());

            // Only a return of 0 from RequestAdvertisement counts as success; for any other code
            // both ad tables are left as they were.
            if (retGet == 0) {
                try {
                    // Both tables are emptied whatever the locale; any exception here is swallowed
                    // and the loop still runs.
                    activity.SQLHelper.clearAD(activity.db);
                    activity.SQLHelper.clearAD_en(activity.db);
                } catch (Exception e) {

                }
                for (int n = 0; n < listAdvertisement.size(); n++) {
                    String mdir2 = "";
                    // Either case of the suffix matches; for example "zh_CN" gives /ad/ and
                    // "en_US" gives /ad_en/.
                    if ( (activity.getLocalLanguage_small().contains("zh_CN"))||(activity.getLocalLanguage_small().contains("zh_cn"))) {
                        mdir2 = "/ad/";
                    } else {
                        mdir2 = "/ad_en/";
                    }
                    if (mdir2.equals("/ad/")) {
                        // The ID is recorded before its content is requested, so it stays in the
                        // table even if the download below fails.
                        activity.SQLHelper.insertAD(activity.db, listAdvertisement.get(n).getAdID());
                    } else if (mdir2.equals("/ad_en/")) {
                        activity.SQLHelper.insertAD_en(activity.db, listAdvertisement.get(n).getAdID());
                    }

                    // Content goes under the SD-card path plus "/lac110_" and the directory, for
                    // example ".../lac110_/ad/".
                    int retGetAd = ValtaBexApplication.adClient.RequestAdContent(listAdvertisement.get(n).getAdID(), ValtaBexApplication.getSDcardPath() + "/lac110_" + mdir2, activity.getLocalLanguage_small());
                    ValtaBexApplication.MyLog("e", "myu", "try get ad retGetAd " + retGetAd + " " + activity.getLocalLanguage_small());
                    if (retGetAd == 0) {
                        // When the first ad's download succeeds, both tables are cleared again,
                        // which drops the ID inserted above, and the insert just below re-adds it;
                        // for later ads, insertAD is called a second time on success.
                        if (n == 0) {
                            try {
                                activity.SQLHelper.clearAD(activity.db);
                                activity.SQLHelper.clearAD_en(activity.db);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ValtaBexApplication.MyLog("e", "myu", "try get ad  get id" + listAdvertisement.get(n).getAdID());
                        if (mdir2.equals("/ad/")) {
                            activity.SQLHelper.insertAD(activity.db, listAdvertisement.get(n).getAdID());
                        } else if (mdir2.equals("/ad_en/")) {
                            activity.SQLHelper.insertAD_en(activity.db, listAdvertisement.get(n).getAdID());
                        }
                    }
                }
            }
        }
        ValtaBexApplication.MyLog("e", "myu", "try get ad end");

    }};
