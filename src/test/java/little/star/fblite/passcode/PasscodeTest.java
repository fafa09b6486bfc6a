/*
 * Walks the passcode screens hosted by SettingPasswordActivity. It covers creating and confirming
 * a code, changing it once the old code matches, and turning it off. It also covers back handling,
 * lifecycle changes during a screen swap, and verifying a stored code when MainActivity starts.
 * Screens are fragments in preference_container that swap after a delay, so settle advances the
 * clock after each step. Digits are typed by clicking keypad buttons whose text is the digit.
 */
package little.star.fblite.passcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import little.star.fblite.R;
import little.star.fblite.activities.MainActivity;
import little.star.fblite.activities.SettingPasswordActivity;
import little.star.fblite.activities.VerifyPasswordActivity;
import little.star.fblite.util.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
    private ActivityController<SettingPasswordActivity> controller;
    private SettingPasswordActivity settings;
    private AppPrefs prefs;

    @Before
    public void signedOut() {
        // Logging out first means every test starts from the login screen.
        LoginManager.getInstance().logOut();
    }

    /** Signs in on the main screen and opens passcode settings with its lock button. */
    private void openSettingsFromLockButton() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.login_button).performClick();
        main.get().findViewById(R.id.imageButtonLock).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The lock button's intent is captured and replayed into a new controller, so the settings
        // screen gets the same extras the main screen sends.
        controller = Robolectric.buildActivity(SettingPasswordActivity.class, intent).setup();
        settings = controller.get();
        prefs = new AppPrefs(settings);
        settle();
    }

    /** Runs the 100 ms delayed swap of passcode screens. */
    private static void settle() {
        // Advancing 150 ms clears the 100 ms delay with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private Fragment screen() {
        return settings.getSupportFragmentManager().findFragmentById(R.id.preference_container);
    }

    private static Button button(View view, String text) {
        // Searches depth-first and returns the first Button whose text matches, or null if none
        // does.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(View lockView, String code) {
        for (char digit : code.toCharArray()) {
            button(lockView, String.valueOf(digit)).performClick();
        }
        // A single settle after the last digit lets a completed code trigger its screen swap.
        settle();
    }

    private void type(String code) {
        type(screen().getView(), code);
    }

    @Test
    public void enablingLeadsToCreateThenConfirmWhichStoresOnlyAMatchingCode() {
        openSettingsFromLockButton();
        assertTrue(screen() instanceof PasscodeSettingsFragment);
        screen().getView().findViewById(R.id.swEnablePasscode).performClick();
        settle();
        assertTrue(screen() instanceof CreatePasscodeFragment);
        type("1234");
        assertTrue(screen() instanceof ConfirmPasscodeFragment);

        // A confirmation that does not match shows a toast and stores nothing, leaving the confirm
        // screen up for another try.
        type("1235");
        assertEquals(settings.getString(R.string.str_pass_mg_incorect), ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getPasscodeKey());
        assertTrue(screen() instanceof ConfirmPasscodeFragment);

        type("1234");
        assertEquals("1234", prefs.getPasscodeKey());
        assertTrue(prefs.isPasscodeEnabled());
        assertTrue(screen() instanceof PasscodeSettingsFragment);
    }

    @Test
    public void changeAsksTheOldCodeBeforeANewOneAndCancelGoesBack() {
        openSettingsFromLockButton();
        prefs.setPasscodeKey("1234");
        prefs.setPasscodeEnabled(true);
        settings.fragmentType = SettingPasswordActivity.FRAGMENT_SETTING;
        // Setting the type and calling showFragment redraws the settings screen so it reflects the
        // code stored above.
        settings.showFragment(null);
        settle();

        screen().getView().findViewById(R.id.layout_change_pass).performClick();
        settle();
        assertTrue(screen() instanceof ChangePasscodeFragment);
        button(screen().getView(), settings.getString(R.string.str_pass_btn_cancel)).performClick();
        settle();
        assertTrue(screen() instanceof PasscodeSettingsFragment);

        screen().getView().findViewById(R.id.layout_change_pass).performClick();
        settle();
        // A wrong old code keeps the change screen and leaves the stored code untouched.
        type("9999");
        assertTrue(screen() instanceof ChangePasscodeFragment);
        assertEquals("1234", prefs.getPasscodeKey());
        type("1234");
        assertTrue(screen() instanceof CreatePasscodeFragment);
        type("5678");
        // The new code is typed twice, once to create and once to confirm, and then replaces the
        // old one.
        type("5678");
        assertEquals("5678", prefs.getPasscodeKey());
    }

    @Test
    public void turningItOffClearsTheCodeAndBackLeavesOnlyFromSettings() {
        openSettingsFromLockButton();
        prefs.setPasscodeKey("1234");
        prefs.setPasscodeEnabled(true);
        settings.showFragment(null);
        settle();

        // Tapping the enable row while a code is on turns it off and clears the stored key.
        screen().getView().findViewById(R.id.layout_enable_pass).performClick();
        settle();
        assertNull(prefs.getPasscodeKey());
        assertFalse(prefs.isPasscodeEnabled());

        settings.fragmentType = SettingPasswordActivity.FRAGMENT_CREATE;
        settings.showFragment(null);
        settle();
        // Back on the create screen stays in the activity.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());

        settings.fragmentType = SettingPasswordActivity.FRAGMENT_SETTING;
        settings.onBackPressed();
        // Back from the settings screen finishes the activity and clears the show-verify flag.
        assertTrue(settings.isFinishing());
        assertFalse(prefs.getShowVerify());
    }

    @Test
    public void leavingOrBackgroundingRightAfterASwapDoesNotCrash() {
        openSettingsFromLockButton();
        screen().getView().findViewById(R.id.swEnablePasscode).performClick();
        // The activity is paused and stopped before the delayed swap runs. The swap must still
        // land once the activity resumes.
        controller.pause().stop();
        settle();
        controller.start().resume();
        assertTrue(screen() instanceof CreatePasscodeFragment);

        type("1234");
        // Destroying the activity before the confirm swap runs must not throw; the test passes by
        // getting through settle.
        controller.pause().stop().destroy();
        settle();
    }

    @Test
    public void storedCodeIsVerifiedOnStart() {
        new AppPrefs(org.robolectric.RuntimeEnvironment.getApplication()).setPasscodeKey("2468");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A stored key makes MainActivity open the verify screen on start.
        Intent verify = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), verify.getComponent().getClassName());

        Activity lock = Robolectric.buildActivity(VerifyPasswordActivity.class, verify).setup().get();
        View lockView = lock.findViewById(R.id.blurlockview);
        type(lockView, "1357");
        assertEquals(lock.getString(R.string.str_pass_mg_incorect), ShadowToast.getTextOfLatestToast());
        lock.onBackPressed();
        // Back does not leave the verify screen.
        assertFalse(lock.isFinishing());
        type(lockView, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void leavingPasscodeSettingsSkipsTheNextVerificationOnce() {
        openSettingsFromLockButton();
        prefs.setPasscodeKey("2468");
        settings.onBackPressed();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Leaving settings with back skips verification once: the first MainActivity start opens
        // nothing, but a stop and start asks for the code again.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.stop().start();
        assertEquals(VerifyPasswordActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
