/*
 * Tests the charging lock feature. It covers how the battery receiver reacts to power and boot
 * broadcasts, the figures and clock the lock screen shows, swipe-to-dismiss, the settings button
 * and settings screen, and the service's screen-off receiver. Broadcasts go through the real
 * application, and the main looper is idled after each one so receivers run before the assertions.
 * The charging-lock preference starts on, which the first tests rely on. Tests that open the lock
 * screen keep its controller so @After can shut it down.
 */
package little.star.fblite.me;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Locale;

import little.star.fblite.R;
import little.star.fblite.util.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LockScreenActivity> lock;

    @After
    public void stopClock() {
        if (lock != null) lock.pause().destroy(); // interrupts the clock thread
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the receivers that the broadcast reached, so their effects are visible at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LockScreenActivity startLock() {
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        return lock.get();
    }

    private void assertLockScreenOpened() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        // Masking with the three flags checks that each one is set while tolerating any extra
        // flags.
        assertEquals(flags, started.getFlags() & flags);
    }

    private String text(int id) {
        return ((TextView) lock.get().findViewById(id)).getText().toString();
    }

    @Test
    public void powerBroadcastsOpenTheLockAndStartOrStopTheServiceOnlyWhilePreferenceIsOn() {
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertLockScreenOpened();
        // Plugging in also starts MainAppService, unplugging stops it, and boot starts it again.
        assertEquals(MainAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(MainAppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        new AppPrefs(app).setLockCharging(false);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With the preference off, plugging in starts neither the lock screen nor the service.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void batteryBroadcastFillsTheFiguresAndUnknownHealthShowsUnknown() {
        Locale.setDefault(Locale.US);
        startLock();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        send(battery);
        assertEquals("45", text(R.id.tvBattery));
        // Temperature arrives in tenths of a degree, so 312 shows as 31℃ with the tenth dropped.
        // Voltage arrives in millivolts, so 4123 shows as 4.12V, and the US locale fixes the
        // decimal point.
        assertEquals("31℃", text(R.id.tvBatteryStatus1));
        assertEquals("4.12V", text(R.id.tvBatteryStatus2));
        assertEquals(app.getString(R.string.str_health_good), text(R.id.tvBatteryStatus3));

        send(battery.putExtra(BatteryManager.EXTRA_HEALTH, 42));
        // 42 is not one of BatteryManager's health constants, so the unknown text is shown.
        assertEquals(app.getString(R.string.str_health_unknown), text(R.id.tvBatteryStatus3));
    }

    @Test
    public void clockThreadShowsTimeAndDate() throws InterruptedException {
        startLock();
        // The clock runs on its own thread. The pause gives it time for a first tick before the
        // looper runs what it posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.tvTime), text(R.id.tvTime).matches("\\d\\d:\\d\\d"));
        assertFalse(text(R.id.tvDate).isEmpty());
    }

    /**
     * Sends a down, four moves and an up over 50 ms, moving evenly from x=100 to toX. For toX=400
     * the moves land at 160, 220, 280 and 340. The drift of up to 5 px in y keeps the gesture
     * horizontal, and the 300 ms idle lets the slide-away finish.
     */
    private void fling(LockScreenActivity activity, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = activity.getWindow().getDecorView().getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    100 + (toX - 100) * i / 5, y + i, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void fastRightFlingSlidesAwayAndShortOneDoesNot() {
        LockScreenActivity activity = startLock();
        // A 50 px drag is too short to dismiss, whereas the 300 px one below does.
        fling(activity, 150);
        assertFalse(activity.isFinishing());
        fling(activity, 400);
        assertTrue(activity.isFinishing());
        // The container is hidden once it has slid away.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_container).getVisibility());
    }

    @Test
    public void settingsButtonOpensSettingsAndClosesTheLock() {
        LockScreenActivity activity = startLock();
        activity.findViewById(R.id.bt_setting_container).performClick();
        assertEquals(LockScreenSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening settings also closes the lock screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchAndRowToggleThePreferenceAndUpFinishes() {
        LockScreenSettingActivity activity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        SwitchCompat toggle = activity.findViewById(R.id.setting_charge_checkbox);
        // It starts checked because the preference is on by default.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertFalse(new AppPrefs(app).isLockCharging());
        // The row toggles the same switch, turning the preference back on.
        activity.findViewById(R.id.rl_open_lockscreen).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(new AppPrefs(app).isLockCharging());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks each ImageButton in the toolbar, which includes its up navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceOpensTheLockOnScreenOffWhilePreferenceIsOnUntilDestroyed() {
        // The service is only created, not started; its receiver is registered in onCreate, which
        // is enough to catch screen-off.
        ServiceController<MainAppService> service = Robolectric.buildService(MainAppService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertLockScreenOpened();

        new AppPrefs(app).setLockCharging(false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());

        new AppPrefs(app).setLockCharging(true);
        // Destroying the service unregisters its receiver, so nothing opens even with the
        // preference back on.
        service.destroy();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
