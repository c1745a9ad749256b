/*
 * Holds the list adapter, the id text view and the camera record of one list row.
 * DeviceAbilityRunnable, LoadDevModuleRunnable and the dialog listeners reach the activity and the
 * camera through these fields.
 */
package my.fun.cam.lac110;

import android.view.View;
import android.widget.TextView;

class CameraItemClickListener implements View.OnClickListener {

	final AccountCameraListActivity.AccountCameraListItemAdapter adapter;
	final TextView textId;
	final AccountCameraListActivity.AccountCameraInfo cameraInfo;

	CameraItemClickListener(AccountCameraListActivity.AccountCameraListItemAdapter adapter,
			TextView textId, AccountCameraListActivity.AccountCameraInfo cameraInfo) {
		this.adapter = adapter;
		this.textId = textId;
		this.cameraInfo = cameraInfo;
	}

	@Override
	public void onClick(View v) {
	}
};
