/*
 * Asks for the current passcode before a new one may be set. The lock view is given the stored
 * code as its expected value. a(String) clears that code and moves the host to the create screen,
 * a() sends the host back to settings, and b(String) only shows an error toast.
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

public class ChangePasscodeFragment extends Fragment implements BlurLockView.a, BlurLockView.b {
    private BlurLockView blurLockView;
    private SettingPasswordActivity activity;
    private AppPrefs passcodeStore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        activity = (SettingPasswordActivity)getActivity();
        passcodeStore = new AppPrefs(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_code, container, false);
        blurLockView = view.findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setOnLeftButtonClickListener(this);

        String passcode = passcodeStore.getPasscodeKey();
        // Without a stored code, no expected value is set here.
        if(passcode != null) {
            blurLockView.setCorrectPassword(passcode);
        }

        blurLockView.a(b.NUMBER, false);
        blurLockView.setTitle(getString(R.string.str_pass_change));
        blurLockView.setRightButton(getString(R.string.str_pass_btn_clear));
        blurLockView.setLeftButton(getString(R.string.str_pass_btn_cancel));

        return view;
    }

    @Override
    public void a(String s) {
        DebugLog.logDebug("Correct pass");

        // The old code is cleared before the new one exists, so if the flow is abandoned before
        // the confirm step, no passcode is stored.
        passcodeStore.setPasscodeKey(null);

        activity.fragmentType = SettingPasswordActivity.FRAGMENT_CREATE;
        activity.showFragment(null);
    }

    @Override
    public void b(String s) {
        DebugLog.logDebug("Incorrect pass");
        Toast.makeText(getContext(), getString(R.string.str_pass_mg_incorect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void c(String s) {

    }

    @Override
    public void a() {
        DebugLog.logDebug("Clicked left button");

        // Returns to settings and leaves the stored code unchanged.
        activity.fragmentType = SettingPasswordActivity.FRAGMENT_SETTING;
        activity.showFragment(null);
    }
}
