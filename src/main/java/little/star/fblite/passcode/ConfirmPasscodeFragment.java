/*
 * Second step of making a passcode. The create screen's entry arrives in the arguments under
 * PASSCODE_TAG and becomes the lock view's expected value. a(String) stores the entry, shows a
 * success toast and returns the host to settings; b(String) only shows an error toast. No
 * left-button listener is registered, and the host ignores back while the type is
 * FRAGMENT_CONFIRM, so the user stays here until an entry reaches a(String).
 */
package little.star.fblite.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

import little.star.fblite.R;
import little.star.fblite.activities.SettingPasswordActivity;
import little.star.fblite.util.AppPrefs;
import little.star.fblite.util.DebugLog;

public class ConfirmPasscodeFragment extends Fragment implements BlurLockView.b {
    private BlurLockView blurLockView;
    private SettingPasswordActivity activity;
    private AppPrefs passcodeStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (SettingPasswordActivity)getActivity();
        passcodeStore = new AppPrefs(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_code, container, false);
        blurLockView = view.findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);

        Bundle args = getArguments();
        // The framework keeps the arguments with the fragment, so the expected code survives
        // recreation; with no bundle at all, no expected value is set.
        if(args != null) {
            String passCode = args.getString(SettingPasswordActivity.PASSCODE_TAG);
            blurLockView.setCorrectPassword(passCode);
        }

        blurLockView.a(b.NUMBER, false);
        blurLockView.setTitle(getString(R.string.str_pass_confirm));
        blurLockView.setRightButton(getString(R.string.str_pass_btn_clear));
        blurLockView.setLeftButton("");

        return view;
    }

    @Override
    public void a(String s) {
        DebugLog.logDebug("Correct string");

        Toast.makeText(getContext(), getString(R.string.str_pass_mg_success), Toast.LENGTH_SHORT).show();
        // A code is stored only at this step, so a new passcode exists only once it has been
        // entered on both the create and confirm screens.
        passcodeStore.setPasscodeKey(s);
        // The type is set before showFragment because the delayed task reads it when it runs.
        activity.fragmentType = SettingPasswordActivity.FRAGMENT_SETTING;
        activity.showFragment(null);
    }

    @Override
    public void b(String s) {
        DebugLog.logDebug("incorrect string");

        Toast.makeText(getContext(), getString(R.string.str_pass_mg_incorect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void c(String s) {

    }
}
