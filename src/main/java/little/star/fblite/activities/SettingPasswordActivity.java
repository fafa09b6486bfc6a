/*
 * Hosts the passcode screens in one container and switches between them. A fragment sets the
 * public fragmentType field and then calls showFragment, which after 100 ms builds the matching
 * fragment and swaps it in with a fade. The same field decides whether the action bar shows and
 * whether back leaves the activity. It is saved across recreation so the restored screen keeps its
 * action bar state. An ad is requested and a native ad loaded at creation, and the ad manager
 * follows resume, pause and destroy.
 */
package little.star.fblite.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import little.star.fblite.AdManager;
import little.star.fblite.R;
import little.star.fblite.passcode.ChangePasscodeFragment;
import little.star.fblite.passcode.ConfirmPasscodeFragment;
import little.star.fblite.passcode.CreatePasscodeFragment;
import little.star.fblite.passcode.PasscodeSettingsFragment;
import little.star.fblite.util.AppPrefs;

public class SettingPasswordActivity extends AppCompatActivity{
    private ActionBar actionBar;
    private Handler handler;

    /**
     * Bundle key under which the create screen passes the entered code to the confirm screen.
     */
    public static final String PASSCODE_TAG = "PASS_CODE";
    /**
     * Screen types held in fragmentType; createFragment maps each one to a fragment, and any other
     * value falls back to the settings screen.
     */
    public static final int FRAGMENT_SETTING = 1;
    public static final int FRAGMENT_CREATE = 2;
    public static final int FRAGMENT_CHANGE = 3;
    public static final int FRAGMENT_CONFIRM = 4;

    /**
     * Starts on the settings screen, or the restored screen's type after a rotation; each
     * fragment sets this before calling showFragment.
     */
    public int fragmentType = 1;

    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pass);

        // Kept in a field so setActionBarShown can hide it on the entry screens; when the theme
        // gives no action bar it stays null and every show or hide is skipped.
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Created in onCreate on the main thread, so it uses that thread's looper and the posted
        // swaps run on the UI thread.
        handler = new Handler();

        if (savedInstanceState == null) {
            // Runs on first launch only; fragmentType still holds FRAGMENT_SETTING here, so the
            // settings screen is shown.
            showFragment(null);
        } else {
            // After a rotation the fragment manager restores the screen that was showing.
            fragmentType = savedInstanceState.getInt("fragmentType", FRAGMENT_SETTING);
            // The restored fragment does not go through createFragment, so its action bar state is
            // applied here instead: shown for settings, hidden for the three entry screens.
            setActionBarShown(fragmentType == FRAGMENT_SETTING);
        }

        initAds();
    }

    /**
     * The posted task reads fragmentType when it runs, not when showFragment is called, so callers
     * must set the type first. The bundle becomes the new fragment's arguments and may be null.
     * Each call posts its own swap, and the last one to run stays on screen.
     */
    public void showFragment(final Bundle bundle) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = createFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.preference_container, fragment, null);
                // The screen may have been left or destroyed within the 100 ms; the swap must not
                // then throw.
                transaction.commitAllowingStateLoss();
            }
        };
        handler.postDelayed(run, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would fall back to FRAGMENT_SETTING for back handling
        // and for the action bar, even on an entry screen.
        outState.putInt("fragmentType", fragmentType);
    }

    /**
     * Also shows or hides the action bar as a side effect, so it is called inside the posted task
     * just before the swap.
     */
    private Fragment createFragment() {
        Fragment fragment = null;
        switch (fragmentType) {
            case FRAGMENT_SETTING: {
                setActionBarShown(true);
                fragment = new PasscodeSettingsFragment();
                break;
            }
            case FRAGMENT_CREATE: {
                setActionBarShown(false);
                fragment = new CreatePasscodeFragment();
                break;
            }
            case FRAGMENT_CHANGE: {
                setActionBarShown(false);
                fragment = new ChangePasscodeFragment();
                break;
            }
            case FRAGMENT_CONFIRM: {
                setActionBarShown(false);
                fragment = new ConfirmPasscodeFragment();
                break;
            }
            default: {
                fragment = new PasscodeSettingsFragment();
                break;
            }
        }

        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is treated as back, so it follows the same rule of leaving only from
        // settings.
        boolean retVal = true;
        switch(item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                retVal = super.onOptionsItemSelected(item);
            }
        }

        return retVal;
    }

    void setActionBarShown(boolean shown) {
        if(actionBar != null) {
            if (shown) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    // Back only leaves from the settings screen, not from a passcode entry screen
    @Override
    public void onBackPressed() {
        if(fragmentType == FRAGMENT_SETTING) {
            super.onBackPressed();
            // Runs only on the leaving path, after the superclass has handled back.
            new AppPrefs(this).setShowVerify(false);
        }
    }

    private void initAds(){
        adManager = new AdManager(this);
        adManager.requestAd(null);
        adManager.loadNativeAd(findViewById(R.id.native_ad_admob_1));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adManager != null) {
            adManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(adManager != null) {
            adManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(adManager != null) {
            adManager.destroy();
        }
    }
}
