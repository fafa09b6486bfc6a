/*
 * Shows a numeric lock view whose expected value is the stored passcode, and keeps the user on it.
 * a(String) finishes the activity, b(String) shows an error toast and leaves the screen open, and
 * back does nothing, so finish in a(String) is the only exit this class offers.
 */
package little.star.fblite.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.b;

import little.star.fblite.R;
import little.star.fblite.util.AppPrefs;
import little.star.fblite.util.DebugLog;

public class VerifyPasswordActivity extends AppCompatActivity implements BlurLockView.a, BlurLockView.b {

    private BlurLockView blurLockView;
    private AppPrefs passcodeStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pass);

        passcodeStore = new AppPrefs(this);

        blurLockView = findViewById(R.id.blurlockview);
        blurLockView.setOnPasswordInputListener(this);
        blurLockView.setOnLeftButtonClickListener(this);

        String passcode = passcodeStore.getPasscodeKey();
        // With no stored code, this screen gives the lock view no expected value.
        if(passcode != null) {
            blurLockView.setCorrectPassword(passcode);
        }

        blurLockView.a(b.NUMBER, false);
        blurLockView.setTitle(getString(R.string.str_pass_verify));
        blurLockView.setRightButton(getString(R.string.str_pass_btn_clear));
        blurLockView.setLeftButton("");
    }

    @Override
    public void a(String s) {
        DebugLog.logDebug("Correct string");
        // Closing the activity returns to the screen that opened the lock.
        finish();
    }

    @Override
    public void b(String s) {
        DebugLog.logDebug("incorrect string");

        // The view stays open after a wrong entry so the user can try again.
        Toast.makeText(this, getString(R.string.str_pass_mg_incorect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void c(String s) {

    }

    @Override
    public void a() {

    }

    // Back is ignored so the lock screen cannot be skipped
    @Override
    public void onBackPressed() {

    }
}
