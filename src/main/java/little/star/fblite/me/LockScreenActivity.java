/*
 * Shows a full-screen portrait screen over the keyguard with a clock, battery figures, an animated
 * wave, a shimmering hint and a native ad; a fast right fling slides it away and closes it.
 * onCreate builds the views once, while onResume starts the wave, registers the battery receiver
 * and starts a clock thread, and onPause undoes each of those, so the two must stay paired.
 * Touches reach the views only inside the settings button or the ad areas; everywhere else they
 * feed the swipe detector. The settings button opens the settings screen and closes this one.
 */
package little.star.fblite.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import little.star.fblite.AdManager;
import little.star.fblite.R;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener
{
	private FrameLayout settingContainer;
	private RelativeLayout rootLayout;
	
	private TextView timeText;
	private TextView dateText;
	private TextView appNameText;
	private TextView batteryLevelText;
	private TextView batteryTempText;
	private TextView batteryVoltageText;
	private TextView batteryHealthText;
	
	private ShimmerTextView shimmerText;
	private Shimmer shimmerAnimator;
	
	private WaveView waveView;
	private WaveAnimator waveAnimator;
	private GestureDetector gestureDetector;
	
	private Thread clockThread;
	private Handler handler;
	/**
	 * Both formatters are only used on the main thread, through the handler posts in ClockTicker,
	 * since SimpleDateFormat is not thread safe.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMMM");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Set to the activity itself in onCreate; it registers the battery receiver and reads strings.
	 */
	private Context appContext;
	private AdManager nativeAds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// SHOW_WHEN_LOCKED lets this window appear above the keyguard and DISMISS_KEYGUARD asks to
		// dismiss a non-secure keyguard, so plugging in shows this screen directly.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.parseColor("#05000000"));
		}
		setContentView(R.layout.activity_lockscreen);
		appContext = this;
		// Bound to the main looper so the clock thread can hand view updates to the UI thread.
		handler = new Handler(Looper.getMainLooper());
		
		// Runs after setContentView, because findViewById needs the inflated layout.
		initViews();
	}
	
	private void initViews()
	{
		rootLayout = findViewById(R.id.activity_container);
		waveView = findViewById(R.id.wave);
		settingContainer = findViewById(R.id.bt_setting_container);
		settingContainer.setOnClickListener(LockScreenActivity.this);
		
		waveView.setShapeType(WaveView.ShapeType.SQUARE);
		waveView.setBorder(0, getResources().getColor(R.color.transparent));
		waveAnimator = new WaveAnimator(waveView);
		waveView.setWaveColor(getResources().getColor(R.color.wave_view_above), getResources().getColor(R.color.wave_view_below));
		// The water level is fixed here; the battery receiver never changes it.
		waveView.setWaterLevelRatio(0.715f);
		
		SwipeListener swipeListener = new SwipeListener();
		gestureDetector = new GestureDetector(this, swipeListener);
		
		appNameText = findViewById(R.id.tvAppName);
		appNameText.setText(appContext.getResources().getString(R.string.app_name));
		
		batteryTempText = findViewById(R.id.tvBatteryStatus1);
		batteryVoltageText = findViewById(R.id.tvBatteryStatus2);
		batteryHealthText = findViewById(R.id.tvBatteryStatus3);
		
		timeText = findViewById(R.id.tvTime);
		dateText = findViewById(R.id.tvDate);
		shimmerText = findViewById(R.id.shimmer_tv);
		batteryLevelText = findViewById(R.id.tvBattery);
		
		shimmerAnimator = new Shimmer();
		// The shimmer loops, two seconds per pass, until onDestroy cancels it.
		shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE).setDuration(2000L);
		shimmerAnimator.start(shimmerText);
		
		nativeAds = new AdManager(appContext);
		// This container and native_ads_container are the regions where dispatchTouchEvent lets
		// touches reach the views.
		nativeAds.loadNativeAds(findViewById(R.id.native_ads_framelayout_container));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		waveAnimator.start();
		
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
		// state at once and the texts fill in on every resume.
		appContext.registerReceiver(batteryReceiver, batteryFilter);
		
		// A new thread is made on each resume because a Thread cannot be restarted; onPause
		// interrupts it, which ends its loop.
		clockThread = new Thread(new ClockTicker());
		clockThread.start();
		
		if(nativeAds != null)
		{
			nativeAds.resume();
		}
	}
	
	@Override
	public void onPause()
	{
		if(nativeAds != null)
			nativeAds.pause();
		
		super.onPause();
		// Mirrors the registration in onResume; unregistering a receiver that is not registered
		// throws.
		appContext.unregisterReceiver(batteryReceiver);
		clockThread.interrupt();
		waveAnimator.stop();
	}
	
	@Override
	public void onDestroy()
	{
		if(nativeAds != null)
			nativeAds.destroy();
		
		super.onDestroy();
		shimmerAnimator.cancel();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// On every touch the current on-screen bounds of the settings button and both ad
		// containers are measured and compared with the event's x and y.
		Rect setting_container_rect = new Rect();
		settingContainer.getGlobalVisibleRect(setting_container_rect);
		
		Rect native_ads_rect = new Rect();
		LinearLayout nativeAdContainer = findViewById(R.id.native_ads_container);
		nativeAdContainer.getGlobalVisibleRect(native_ads_rect);
		
		Rect native_ads_framelayout_rect = new Rect();
		LinearLayout nativeFrameLayoutAdsContainer = findViewById(R.id.native_ads_framelayout_container);
		nativeFrameLayoutAdsContainer.getGlobalVisibleRect(native_ads_framelayout_rect);
		
		if(setting_container_rect.contains((int) event.getX(), (int) event.getY())
			|| native_ads_rect.contains((int) event.getX(), (int) event.getY())
			|| native_ads_framelayout_rect.contains((int) event.getX(), (int) event.getY()))
		{
			return super.dispatchTouchEvent(event);
		}
		
		// Outside those regions the event never reaches child views; only the gesture detector
		// sees it, and any exception it throws is swallowed, returning false.
		boolean handled = false;
		try
		{
			handled = gestureDetector.onTouchEvent(event);
		}
		catch (Exception e)
		{
		}
		return handled;
	}
	
	private class SwipeListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean result = false;
			try
			{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				
				// Only a mostly horizontal fling to the right, over 100 pixels at more than 1000
				// pixels per second, closes the screen; for example dx 150, dy 40, vx 1200 slides
				// out, while dx -150 or vx 800 does nothing.
				if(Math.abs(diffX) > Math.abs(diffY))
				{
					if(Math.abs(diffX) > 100 && Math.abs(velocityX) > 1000)
					{
						if(diffX > 0)
						{
							slideOutAndFinish(SlideAnimations.SlideDirection.RIGHT, 200);
						}
					}
				}
				// True whenever no exception occurs, even if the fling was too short or leftward.
				result = true;
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			return result;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_setting_container:
				Intent intent = new Intent(LockScreenActivity.this, LockScreenSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing removes the lock screen so it is not left under the settings screen.
				LockScreenActivity.this.finish();
				break;
		}
	}
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			/* battery info */
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				
				int percentage = -1;
				// Stays -1 if either extra is missing; integer division truncates, so level 45 of
				// 100 gives 45 and level 3 of 4 gives 75.
				if (level >= 0 && scale > 0)
				{
					percentage = (level * 100) / scale;
				}
				
				batteryLevelText.setText("" + percentage);
				
				// The temperature extra is in tenths of a degree Celsius and voltage in
				// millivolts: 312 gives 31.2, shown as "31℃", and 4123 gives 4.123, shown as
				// "4.12V"; missing extras show 0.
				float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
				double voltage = ((float)intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)) * 0.001;
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
				
				batteryTempText.setText(String.format("%.0f℃", temperature));
				batteryVoltageText.setText(String.format("%.2fV", voltage));
				
				// Any health code other than these five, including a missing extra read as 0,
				// shows the unknown text.
				if(health == BatteryManager.BATTERY_HEALTH_GOOD)
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_good));
				}
				else if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_over_head));
				}
				else if(health == BatteryManager.BATTERY_HEALTH_COLD)
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_cold));
				}
				else if(health == BatteryManager.BATTERY_HEALTH_DEAD)
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_dead));
				}
				else if(health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_over_voltage));
				}
				else
				{
					batteryHealthText.setText(appContext.getResources().getString(R.string.str_health_unknown));
				}
			}
		}
	};
	
	/**
	 * Plays the slide on the root layout for the given duration and finishes only when it ends, so
	 * the slide is seen before the activity closes; the right fling passes 200 ms.
	 */
	private void slideOutAndFinish(SlideAnimations.SlideDirection direction, long duration)
	{
		AnimatorSet slideAnimatorSet = new AnimatorSet();
		slideAnimatorSet.setDuration(duration);
		slideAnimatorSet.play(SlideAnimations.createSlideAnimator(rootLayout, direction));
		slideAnimatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				LockScreenActivity.this.finish();
			}
		});
		slideAnimatorSet.start();
	}
	
	/* Clock ticker */
	class ClockTicker implements Runnable
	{
		@Override
		public void run()
		{
			// Posts a date and time refresh to the main thread about once a second until the
			// thread is interrupted.
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							String dateString = dateFormat.format(new Date());
							String timeString = timeFormat.format(new Date());
							dateText.setText(dateString);
							timeText.setText(timeString);
						}
					});
					
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// An interrupt during sleep clears the flag, so it is set again here; without
					// this the loop condition would never see it and the thread would keep running
					// after onPause.
					Thread.currentThread().interrupt();
				}
				catch (Exception e)
				{
				
				}
			}
		}
	}
}
