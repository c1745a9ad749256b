// Stand-in for android.support.v4.app.NotificationCompat (support library): builds the platform
// Notification, on a default channel where Android 8+ needs one.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Wraps the platform Notification.Builder; unlike the support library's Builder(Context), which
 * sets no channel, the constructor here creates a channel with id "default", named after the app's
 * label, when it is missing, and builds on that channel.
 */
public class NotificationCompat {
	public static final String CATEGORY_CALL = Notification.CATEGORY_CALL;

	public static class Builder {
		private static final String DEFAULT_CHANNEL_ID = "default";
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
					manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
							context.getApplicationInfo().loadLabel(context.getPackageManager()),
							NotificationManager.IMPORTANCE_DEFAULT));
				}
				mBuilder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
			} else {
				mBuilder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
			mBuilder.setFullScreenIntent(intent, highPriority);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}
}
