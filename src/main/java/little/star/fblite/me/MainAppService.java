/*
 * Runs while the phone charges (BatteryReceiver starts it on plug-in and boot and stops it on
 * unplug). It listens for the screen going off and, while the charging-lock preference is on,
 * opens the lock screen then, so that it greets the user when the phone wakes.
 */
package little.star.fblite.me;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import little.star.fblite.util.AppPrefs;

public class MainAppService extends Service
{
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (new AppPrefs(context).isLockCharging())
			{
				Intent lockIntent = new Intent(context.getApplicationContext(), LockScreenActivity.class);
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(lockIntent);
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Screen-off is only delivered to receivers registered at run time.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
