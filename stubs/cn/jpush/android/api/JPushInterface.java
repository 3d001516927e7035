// Replacement for JPush (not served by the registries): posts a local notification through
// Android's NotificationManager at its broadcast time.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

	// no debug output here
	public static void setDebugMode(boolean debugMode) {
	}

	/**
	 * Only creates a channel; JPush's init also starts its push service.
	 */
	public static void init(Context context) {
		context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
	}

	public static void addLocalNotification(final Context context, final JPushLocalNotification notification) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> context.getSystemService(NotificationManager.class).notify((int) notification.notificationId,
				new Notification.Builder(context, "jpush").setContentTitle(notification.title).setContentText(notification.content)
						.setSmallIcon(android.R.drawable.ic_dialog_info).build()),
				notification.broadcastTime - System.currentTimeMillis());
	}
}
