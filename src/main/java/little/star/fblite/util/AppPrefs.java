/*
 * Wraps one private preferences file holding the verify, remember-user, passcode and charging-lock
 * flags; each setter writes through a shared editor and commits synchronously, so the value is
 * stored before the setter returns.
 */
package little.star.fblite.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs
{
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Created once in the constructor and reused by every setter of this instance.
	 */
	private SharedPreferences.Editor editor;
	
	public AppPrefs(Context context)
	{
		this.context = context;
		preferences = this.context.getSharedPreferences("lp.fb.lite", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public boolean getShowVerify()
	{
		return preferences.getBoolean("show.verify", true);
	}
	
	public void setShowVerify(boolean val)
	{
		editor.putBoolean("show.verify", val);
		editor.commit();
	}
	
	public void setRememberUser(boolean val)
	{
		editor.putBoolean("remember.user", val);
		editor.commit();
	}
	
	public boolean isPasscodeEnabled()
	{
		return preferences.getBoolean("enable.passcode", false);
	}
	
	public void setPasscodeEnabled(boolean val)
	{
		editor.putBoolean("enable.passcode", val);
		editor.commit();
	}
	
	public String getPasscodeKey()
	{
		return preferences.getString("key.passcode", null);
	}
	
	public void setPasscodeKey(String key)
	{
		editor.putString("key.passcode", key);
		editor.commit();
	}
	
	public void setLockCharging(boolean val)
	{
		editor.putBoolean("lock.charging", val);
		editor.commit();
	}
	
	public boolean isLockCharging()
	{
		// Defaults to true, so the charging lock is on until the user turns it off.
		return preferences.getBoolean("lock.charging", true);
	}
}
