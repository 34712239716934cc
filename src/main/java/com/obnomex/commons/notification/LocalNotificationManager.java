/*
 * Schedules, shows and cancels local notifications for the Unity player activity.
 * scheduleLocalNotification packs every field into extras on a broadcast Intent and sets an exact
 * wall-clock alarm. When the alarm fires, LocalNotificationReceiver reads the extras back and
 * calls createLocalNotification, which builds and posts the notification. A request-code counter
 * kept in shared preferences gives each alarm its own PendingIntent. cancelAllLocalNotifications
 * walks that counter back to 0 to cancel every alarm, while clearLocalNotifications only removes
 * notifications already on screen.
 */
package com.obnomex.commons.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.ObnomexProxyActivity;
import com.obnomex.commons.util.Global;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class LocalNotificationManager {
	
	protected static LocalNotificationManager instance;
	
	/**
	 * Lazily creates one shared instance on first call and reuses it; the receiver reaches
	 * createLocalNotification through it.
	 */
	public static LocalNotificationManager getInstance(){		
		if (instance == null){
			instance = new LocalNotificationManager();
		}		
		return instance;
	}

	/**
	 * Supplies the notification ids passed to notify, so each posted notification gets a separate
	 * id instead of replacing the previous one.
	 */
	protected Random random = new Random();
	
	private LocalNotificationManager() {}	
	
	private int getRequestCode(Context context) {		
		// The next request code to use; it starts at 0 when nothing has been stored yet.
		return Global.getPreferences(context).getInt("notification.requestCode", 0);		
	}
	
	private void setRequestCode(Context context, int requestCode) {
		SharedPreferences.Editor editor = Global.getPreferences(context).edit();		
		editor.putInt("notification.requestCode", requestCode);		
		// Writes synchronously, so the increment is stored before the next schedule or cancel
		// reads it.
		editor.commit();
	}
	
	public void scheduleLocalNotification(long time, String title, String message, String ticker, String imageName, String soundName, String payload, int badge) {
        try {
        	Context context = UnityPlayer.currentActivity.getBaseContext();
            
            // Creates an Intent that will be triggered to create the notification
            Intent intent = new Intent(context, LocalNotificationReceiver.class);
            intent.putExtra("time", time);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("ticker", ticker);
            intent.putExtra("imageName", imageName);
            intent.putExtra("soundName", soundName);
            intent.putExtra("payload", payload);
            intent.putExtra("badge", badge);
            // The current counter value becomes the request code, so each scheduled alarm gets a
            // distinct PendingIntent. If the code were reused, FLAG_CANCEL_CURRENT would drop the
            // earlier alarm's PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(context), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            // The time is in wall-clock milliseconds, and RTC_WAKEUP wakes the device when the
            // alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            // Advances the counter only after the alarm is set; an exception above skips it. For
            // example, three schedules use codes 0, 1 and 2 and leave the counter at 3.
            setRequestCode(context, getRequestCode(context) + 1);
			
		} catch (Exception e) {
			Log.e(Global.TAG, "Error scheduling local notification", e);
		}	
	}

	public void clearLocalNotifications() {
		try {	
			NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Removes only notifications already posted; alarms that have not fired yet stay
	        // scheduled.
	        notificationManager.cancelAll();
			
		} catch (Exception e) {
			Log.e(Global.TAG, "Error clearing local notifications", e);
		}	
	}

	public void cancelAllLocalNotifications() {
		try {
			// cancels all notifications
			
        	Context context = UnityPlayer.currentActivity.getBaseContext();
            
            // Same Intent as the scheduled ones, so the pending intents match
            Intent intent = new Intent(context, LocalNotificationReceiver.class);
            AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            
            // create a pendingIntent per notification and cancel it
            for (int i = 0; i < getRequestCode(context); i++) {
            	// Rebuilds the PendingIntent for request code i. Intent matching ignores extras,
            	// so this matches the alarm scheduled with code i. With the counter at 3, codes 0
            	// to 2 are cancelled.
            	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            	alarmManager.cancel(pendingIntent);
            }
            
            // Resetting the counter lets later schedules start again from code 0.
            setRequestCode(context, 0);
			
		} catch (Exception e) {
			Log.e(Global.TAG, "Error canceling all local notifications", e);
		}
	}
	
	/**
	 * This method is intended to be used from the BroadcastReceiver only
	 */
	@SuppressLint("NewApi")
	public void createLocalNotification(Context context, long time, String title, String message, String ticker, String imageName, String soundName, String payload, int badge) {
		try {
			// Create an intent to notification action
			Intent startMainActivityIntent = new Intent(context, getMainActivity());
			
	        if (payload != null) {
	        	try {
	        		// A payload that is not valid JSON is caught below; the notification is still
	        		// shown, just without the tracking data.
	        		JSONObject json = new JSONObject(payload);
					String notificationCategory = json.optString("notificationCategory");
					
					String referrer = "utm_source=notification&utm_campaign=" + notificationCategory;
					// Encoding turns the inner = and & into %3D and %26, so the whole string
					// travels as a single referrer value. For example, the category daily gives
					// utm_source%3Dnotification%26utm_campaign%3Ddaily.
					referrer = URLEncoder.encode(referrer, "UTF-8");
					
					String trackerUrl =	"http://tracker.example/details?id=" + context.getPackageName() + "&referrer=" + referrer;
					Uri uri = Uri.parse(trackerUrl);
					startMainActivityIntent.setData(uri);
					
				} catch (Exception e) {
					Log.e(Global.TAG, "Error adding tracking data to notification", e);
				}
	        }
			
	        // opens the main activity when the notification is tapped
			PendingIntent pending = PendingIntent.getActivity(context, 0, startMainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Uses the first name that resolves to a drawable, so app_icon is used only if
			// ic_stat_notify_local is missing.
			int smallIconID = getIcon(context, "ic_stat_notify_local", "app_icon");
			int iconID = getIcon(context, imageName);
			Uri sound = getSound(context, soundName);

			// preparing notification properties
	        Notification.Builder notificationBuilder = new Notification.Builder(context);
	        notificationBuilder.setContentIntent(pending);
	        // The badge is shown as the notification's number.
	        notificationBuilder.setNumber(badge);
	        notificationBuilder.setWhen(time);
	        // Auto-cancel removes the notification once it is tapped.
	        notificationBuilder.setAutoCancel(true);
	        if (title != null) {
	            notificationBuilder.setContentTitle(title);
	        }
	        if (message != null) {
	            notificationBuilder.setContentText(message);
	        }
	        if (ticker != null) {
	        	notificationBuilder.setTicker(ticker);
	        }
	        // When neither drawable resolves, the id is 0 and no small icon is set.
	        if (smallIconID != 0) {
	            notificationBuilder.setSmallIcon(smallIconID);
	        }
	        if (iconID != 0) {
	        	notificationBuilder.setLargeIcon(getBitmap(context, iconID));
			}
	        if (sound != null) {
	        	notificationBuilder.setSound(sound);
	        } else {
				// If there is no custom sound resource, the system default sound plays instead.
				notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			}

	        Notification notification = notificationBuilder.getNotification();
	        NotificationManager notificationManager = (NotificationManager)
	        		context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.notify(random.nextInt(), notification);
			
		} catch (Exception e) {
			Log.e(Global.TAG, "Error creating local notification", e);
		}
	}

	/**
	 * Checks the names in order and skips null ones. It returns the id of the first drawable found
	 * in the app package, or 0 when none resolves.
	 */
	private int getIcon(Context context, String... icons) {
		Resources resources = context.getResources();
        String packageName = context.getPackageName();

        for (String icon : icons) {
			if (icon != null) {
				int iconId = resources.getIdentifier(icon, "drawable", packageName);
				if (iconId != 0) {
					return iconId;
				}
			}
		}
        return 0;
	}

	/**
	 * Useful for large icons
	 */
	private Bitmap getBitmap(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	private Uri getSound(Context context, String soundName) {
		if (soundName != null) {
	    	Resources resources = context.getResources();
	        String packageName = context.getPackageName();

	        // Looks the sound up in the raw resources, so soundName is a resource name without a
	        // file extension.
	        int soundId = resources.getIdentifier(soundName, "raw", packageName);
	        if (soundId != 0) {
	        	// The default format is: android.resource://[package]/[resource_id]
	        	String path = "android.resource://" + packageName + "/" + soundId;
	        	try {
	        		return Uri.parse(path);
				} catch (Exception e) {}
			}
		}	
		// Returns null when the name is null or the resource is not found.
		return null;
	}
	
	/**
	 * Activity opened when the notification is tapped.
	 */
	protected Class<?> getMainActivity() {
		return ObnomexProxyActivity.class;
	}
	
}
