/*
 * Reacts to power and boot broadcasts only while the charging-lock preference is on: plugging in
 * opens the lock screen and starts the main service, unplugging stops that service, and boot
 * starts it.
 */
package little.star.fblite.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import little.star.fblite.util.AppPrefs;

public class BatteryReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppPrefs appPrefs = new AppPrefs(context);
		
		if(appPrefs.isLockCharging())
		{
			if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))
			{
                /* lock screen */
				Intent lockScreenIntent = new Intent(context.getApplicationContext(), LockScreenActivity.class);
				// NEW_TASK is required when starting an activity from a receiver context;
				// CLEAR_TOP brings an existing lock screen forward instead of stacking a second
				// one.
				lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(lockScreenIntent);
				context.startService(new Intent(context.getApplicationContext(), MainAppService.class));
			}
			else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
			{
				context.stopService(new Intent(context.getApplicationContext(), MainAppService.class));
			}
			else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{
				context.startService(new Intent(context.getApplicationContext(), MainAppService.class));
			}
		}
	}
}
