/*
 * Settings screen with a toolbar whose up arrow finishes it and one switch for the charging-lock
 * preference; the switch starts from the stored value, and tapping either the switch or its
 * surrounding row writes the new value back at once.
 */
package little.star.fblite.me;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import little.star.fblite.R;
import little.star.fblite.util.AppPrefs;

public class LockScreenSettingActivity extends AppCompatActivity
{
	private Toolbar toolbar;
	private SwitchCompat chargeSwitch;
	private RelativeLayout openLockscreenLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        /* if android5.0+, change navigation bar color */
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// A light navigation bar matching the settings background.
			window.setNavigationBarColor(Color.parseColor("#f3f3f3"));
		}

        /* content view */
		setContentView(R.layout.activity_screen_lock_setting);

        /* toolbar */
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LockScreenSettingActivity.this.finish();
			}
		});

        /* charge lock check box */
		chargeSwitch = findViewById(R.id.setting_charge_checkbox);
		// Read once on create, before the change listener is attached, so this initial setChecked
		// writes nothing back.
		chargeSwitch.setChecked(new AppPrefs(getApplicationContext()).isLockCharging());
		
		openLockscreenLayout = findViewById(R.id.rl_open_lockscreen);
		openLockscreenLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Saves the inverse of the current state first, then flips the switch; the flip
				// also fires the change listener below, which writes the same value again, so both
				// paths leave the preference matching the switch.
				new AppPrefs(getApplicationContext()).setLockCharging(!chargeSwitch.isChecked());
				chargeSwitch.setChecked(!chargeSwitch.isChecked());
			}
		});
		
		chargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				// The commit is synchronous, so the next power broadcast sees the new value.
				new AppPrefs(getApplicationContext()).setLockCharging(isChecked);
			}
		});
	}
}
