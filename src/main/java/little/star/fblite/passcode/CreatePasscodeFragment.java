/*
 * First step of making a passcode: the entered code is passed on unchecked to the confirm screen.
 * b(String) sets the host's type to FRAGMENT_CONFIRM and sends the entry in a bundle under
 * PASSCODE_TAG. a(String) only logs, and nothing is written to storage here.
 */
package little.star.fblite.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

import little.star.fblite.R;
import little.star.fblite.activities.SettingPasswordActivity;
import little.star.fblite.util.DebugLog;

public class CreatePasscodeFragment extends Fragment implements BlurLockView.b {
    private BlurLockView blurLockView;
    private SettingPasswordActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for b(String); the cast throws if the host is not SettingPasswordActivity.
        activity = (SettingPasswordActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_code, container, false);
        blurLockView = view.findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);

        // A number code never matches this, so every entry goes to b(), which forwards it for confirmation
        blurLockView.setCorrectPassword("****");
        blurLockView.a(b.NUMBER, false);
        blurLockView.setTitle(getString(R.string.str_pass_create));
        blurLockView.setRightButton(getString(R.string.str_pass_btn_clear));
        blurLockView.setLeftButton("");

        return view;
    }

    @Override
    public void a(String s) {
        DebugLog.logDebug("Correct pass");
    }

    @Override
    public void b(String s) {
        DebugLog.logDebug("Incorrect pass");

        // The type must be set before showFragment, since the posted task reads it later.
        activity.fragmentType = SettingPasswordActivity.FRAGMENT_CONFIRM;
        Bundle bundle = new Bundle();
        // For example, an entry of 1234 reaches ConfirmPasscodeFragment under PASSCODE_TAG and
        // becomes that screen's expected value.
        bundle.putString(SettingPasswordActivity.PASSCODE_TAG, s);
        activity.showFragment(bundle);
    }

    @Override
    public void c(String s) {

    }
}
