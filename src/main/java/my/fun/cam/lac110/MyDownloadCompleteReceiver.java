/*
 * Reacts to a download-complete broadcast only when its id matches the one stored in the
 * "DownloadIDS" preferences. It queries DownloadManager for that download, and if the download
 * succeeded it clears the stored id and saves the local file path under "downloadPath".
 */
package my.fun.cam.lac110;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

public class MyDownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ValtaBexApplication.MyLog("e", "myu", "MyDownloadCompleteReceiver ononReceive");

        //Only handle the download whose id was saved earlier
        SharedPreferences sharedPreferences = context.getSharedPreferences("DownloadIDS", Context.MODE_PRIVATE);
        // Defaults to 0 when no id was saved; after a success it is set to -1, so later broadcasts
        // for the same id no longer match.
        long savedDownloadIds = sharedPreferences.getLong("savedDownloadIds", 0);

        Bundle extras =intent.getExtras();
        DownloadManager.Query q = new DownloadManager.Query();
        Long id = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
        // id is a boxed Long and is unboxed for this comparison against the saved long.
        if(savedDownloadIds == id){
            q.setFilterById(id);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(q);

            // The query filters on one id, so only the first row is read. With no row, nothing is
            // saved and the cursor is just closed.
            if(c.moveToFirst()){
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));//File path stored here
                ValtaBexApplication.MyLog("e", "myu", "MyDownloadCompleteReceiver ononReceive DownloadManager "+filePath+" "+uriString);

                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only a successful status clears the id; any other status leaves it saved.
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    //Download finished: clear the saved id and remember the file path
                    SharedPreferences sharedPreferences_clear = context.getSharedPreferences("DownloadIDS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences_clear.edit();
                    editor.putLong("savedDownloadIds", -1);
                    editor.commit();
                    //save the filepath into share preference
                    SharedPreferences mqttPrefs = context.getApplicationContext().getSharedPreferences("downloadPath",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_path = mqttPrefs.edit();
                    editor_path.putString("downloadPath",filePath);
                    editor_path.commit();
                }
            }

            // Closed whether or not a row was found.
            c.close();
        }
    }
}
