/*
 * Settings screen for the passcode lock. A switch turns the lock on or off, and a row opens the
 * change screen. Turning the lock on clears the stored code and starts the create and confirm
 * screens; turning it off clears the code and detaches the change row. Both paths go through
 * showAdThen, which runs the follow-up at once when offline or when there is no ad manager. Each
 * time the view is created, the enabled flag in AppPrefs is made to agree with the stored code.
 */
package little.star.fblite.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import little.star.fblite.AdManager;
import little.star.fblite.R;
import little.star.fblite.activities.SettingPasswordActivity;
import little.star.fblite.util.AppPrefs;
import little.star.fblite.util.ConnectivityUtils;
import little.star.fblite.util.DebugLog;

public class PasscodeSettingsFragment extends Fragment implements View.OnClickListener {
    private View layoutChangePass;
    private View layoutEnablePass;

    private Switch enableSwitch;

    private AppPrefs passcodeStore;
    private SettingPasswordActivity activity;

    private AdManager adManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeStore = new AppPrefs(getActivity());
        activity = (SettingPasswordActivity) getActivity();

        // The ad is requested in onCreate so one may already be loaded by the time the switch is
        // toggled.
        initAds();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        layoutChangePass = view.findViewById(R.id.layout_change_pass);
        layoutEnablePass = view.findViewById(R.id.layout_enable_pass);

        enableSwitch = view.findViewById(R.id.swEnablePasscode);

        // If password is empty then disable passcode lock
        String passcodeEnabled = passcodeStore.getPasscodeKey();
        // Keeps the flag from being true without a code. For example, after the switch is turned
        // on and the user leaves before confirming, the code is null, so the switch comes back off
        // here.
        if(TextUtils.isEmpty(passcodeEnabled)) {
            passcodeStore.setPasscodeEnabled(false);
        } else {
            DebugLog.logDebug("Passkey is set");
        }

        // This is set before the listener is attached below, so the initial state does not run the
        // toggle logic.
        enableSwitch.setChecked(passcodeStore.isPasscodeEnabled());
        layoutChangePass.setEnabled(passcodeStore.isPasscodeEnabled());
        layoutChangePass.setOnClickListener(this);

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag and the row change at once, but the code is cleared and the screen
                // changed only when showAdThen runs the callback.
                passcodeStore.setPasscodeEnabled(isChecked);
                layoutChangePass.setEnabled(isChecked);
                if (!isChecked) {
                    showAdThen(new AdManager.AdCallback() {
                        @Override
                        public void onComplete() {
                            passcodeStore.setPasscodeKey(null);
                            // With no listener, the row ignores taps even if it is enabled again;
                            // turning the switch back on reattaches the listener.
                            layoutChangePass.setOnClickListener(null);
                            layoutChangePass.setEnabled(false);
                        }
                    });
                } else {
                    DebugLog.logDebug("Change pass key");
                    showAdThen(new AdManager.AdCallback() {
                        @Override
                        public void onComplete() {
                            // Any old code is dropped so the create step starts empty; the new
                            // code is written only by the confirm screen.
                            passcodeStore.setPasscodeKey(null);
                            layoutChangePass.setOnClickListener(PasscodeSettingsFragment.this);
                            activity.fragmentType = SettingPasswordActivity.FRAGMENT_CREATE;
                            activity.showFragment(null);
                        }
                    });
                }
            }
        });

        layoutEnablePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the switch, which then runs the same listener as a
                // direct toggle.
                enableSwitch.setChecked(!enableSwitch.isChecked());
            }
        });

        return view;
    }

    /**
     * Click handler for the change row; it opens the change screen, which asks for the current
     * code first.
     */
    @Override
    public void onClick(View view) {
        activity.fragmentType = SettingPasswordActivity.FRAGMENT_CHANGE;
        activity.showFragment(null);
    }

    private void initAds(){
        adManager = new AdManager(getContext());
        adManager.requestAd(null);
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

    void showAdThen(final AdManager.AdCallback callback) {
        // When online with a manager, the callback is handed to requestAd and this method does not
        // run it itself.
        if(ConnectivityUtils.isConnected() && adManager != null) {
            adManager.requestAd(callback);
        } else {
            // A null callback is allowed; in that case nothing runs.
            if(callback != null) {
                callback.onComplete();
            }
        }
    }
}
