// Replacement for JPush's local notification (not served by the registries): keeps what the notification shows.
package cn.jpush.android.data;

public class JPushLocalNotification {

	public String content, title;
	public long notificationId, broadcastTime;

	/**
	 * The builder id and extras are ignored here, unlike JPush, which keeps both.
	 */
	public void setBuilderId(int builderId) { }

	public void setContent(String content) { this.content = content; }

	public void setTitle(String title) { this.title = title; }

	public void setNotificationId(long notificationId) { this.notificationId = notificationId; }

	public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }

	public void setExtras(String extras) { }
}
