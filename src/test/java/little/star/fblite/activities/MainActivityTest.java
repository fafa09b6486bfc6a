/*
 * Drives MainActivity under Robolectric through sign-in, top-bar and drawer navigation, the
 * floating menu, web view callbacks, the file chooser and back handling. Each test then checks
 * visibility, preferences, started intents and the last URL that the web view's shadow recorded.
 * The @Before step logs out, so every test begins on the login layout. startSignedIn builds the
 * activity and taps its login button, and the tests treat that tap as enough to produce a token
 * and the profile "Local User".
 */
package little.star.fblite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import little.star.fblite.R;
import little.star.fblite.util.AppPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test assigns this field; web() and drawer() read from it, so they only work after it is
     * set.
     */
    private MainActivity activity;

    /**
     * The current access token is held process-wide by the login library, so logging out first
     * stops one test's sign-in from carrying into the next.
     */
    @Before
    public void signedOut() {
        LoginManager.getInstance().logOut();
    }

    static void idle() {
        // Runs every task queued on the main looper, such as work posted by clicks, so assertions
        // see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity as the launcher does and signs in through its login button. */
    static MainActivity startSignedIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        // Lets any follow-up work queued by the sign-in run before the caller inspects the views.
        idle();
        return activity;
    }

    private ShadowWebView web() {
        // The view is looked up again on each call, so it follows whichever activity the field
        // holds at that moment.
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void loginButtonSignsInAndShowsTheProfile() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLoginLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainView).getVisibility());
        // While signed out, the drawer is locked shut, so it cannot be pulled open over the login
        // screen.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(Gravity.LEFT));

        activity.findViewById(R.id.login_button).performClick();
        idle();

        assertNotNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebookLoginLayout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(Gravity.LEFT));
        // Sign-in loads the home page, read back from the shadow's record of the last loaded URL.
        assertEquals(activity.baseUrl, web().getLastLoadedUrl());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Local User", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_fbname)).getText().toString());
    }

    @Test
    public void startWithCookieAndTokenGoesStraightToTheMainView() {
        startSignedIn();
        // The sign-in above leaves both a token and the site cookie, so this second activity finds
        // both and opens straight on the main view.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainView).getVisibility());
        assertEquals(activity.baseUrl, web().getLastLoadedUrl());

        // A token without the site cookie still asks for a sign-in.
        CookieManager.getInstance().removeAllCookies(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLoginLayout).getVisibility());
    }

    @Test
    public void failedSignInTurnsRememberUserOffAndCancelChangesNothing() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reads the raw preference file, so the check does not rely on AppPrefs' own getter.
        android.content.SharedPreferences prefs = activity.getSharedPreferences("lp.fb.lite", Context.MODE_PRIVATE);
        new AppPrefs(activity).setRememberUser(true);

        // A cancel that carries no data is treated as the user backing out, and the preference
        // stays true.
        shadowOf(activity).callOnActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean("remember.user", false));

        Intent error = new Intent().putExtra(LoginManager.EXTRA_ERROR_MESSAGE, "refused");
        // The same result code with an error message counts as a failed sign-in: it turns the
        // preference off and leaves the login layout showing.
        shadowOf(activity).callOnActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, error);
        // The default of true makes this pass only if false was actually stored, not if the key
        // was merely removed.
        assertFalse(prefs.getBoolean("remember.user", true));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLoginLayout).getVisibility());
    }

    @Test
    public void topBarButtonsLoadTheirPages() {
        activity = startSignedIn();
        activity.findViewById(R.id.imageButtonMessage).performClick();
        assertEquals(activity.messagesUrl, web().getLastLoadedUrl());
        activity.findViewById(R.id.imageSearch).performClick();
        assertEquals(activity.searchUrl, web().getLastLoadedUrl());
        activity.findViewById(R.id.imageButtonNewFeed).performClick();
        assertEquals(activity.baseUrl, web().getLastLoadedUrl());

        // A one-element array lets the anonymous listener write the state. Because it starts at
        // idle, seeing SETTLING proves that the menu button set the drawer moving.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer().addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        activity.findViewById(R.id.imageMenuLeft).performClick();
        // Only the start of the opening is checked; the slide is not run to its end.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);

        activity.findViewById(R.id.imageButtonLock).performClick();
        // The lock button opens the passcode settings screen.
        assertEquals(SettingPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingMenuOpensAndItsItemsLoadTheirPages() {
        activity = startSignedIn();
        FloatingActionMenu menu = activity.findViewById(R.id.menu_float);
        View menuButton = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // The menu's own toggle is the FloatingActionButton child with no id. fab1 to fab4
            // have ids, so the loop skips them. If nothing matches, menuButton stays null and the
            // click below throws.
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) {
                menuButton = child;
            }
        }
        menuButton.performClick();
        // Lets any work the toggle posted run before the menu's state is read.
        idle();
        assertTrue(menu.isOpened());

        activity.findViewById(R.id.fab2).performClick();
        assertEquals(activity.newsFeedNormalUrl, web().getLastLoadedUrl());
        activity.findViewById(R.id.fab3).performClick();
        assertEquals(activity.newsFeedUrl, web().getLastLoadedUrl());
        activity.findViewById(R.id.fab4).performClick();
        // fab4 and fab1 hand the activity's viewPhotoScript and scrollTopScript fields to the web
        // view. The shadow records each one as the last loaded URL.
        assertEquals(activity.viewPhotoScript, web().getLastLoadedUrl());
        activity.findViewById(R.id.fab1).performClick();
        assertEquals(activity.scrollTopScript, web().getLastLoadedUrl());
        idle();
        // By the end of the item clicks, the menu has closed again.
        assertFalse(menu.isOpened());
    }

    @Test
    public void drawerItemsLoadAndCheckTheirPageAndLogOutShowsTheLogin() {
        activity = startSignedIn();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the item's selection as though it had been tapped in the drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_friends, 0);
        assertEquals(activity.friendsUrl, web().getLastLoadedUrl());
        assertTrue(nav.getMenu().findItem(R.id.nav_friends).isChecked());
        nav.getMenu().performIdentifierAction(R.id.nav_messages, 0);
        assertEquals(activity.messagesUrl, web().getLastLoadedUrl());
        assertTrue(nav.getMenu().findItem(R.id.nav_messages).isChecked());
        // Only one drawer item is checked at a time: choosing messages unchecks friends.
        assertFalse(nav.getMenu().findItem(R.id.nav_friends).isChecked());

        // A passcode is stored first, so the log-out can be seen clearing it together with the
        // token and the site cookie.
        new AppPrefs(activity).setPasscodeKey("1234");
        nav.getMenu().performIdentifierAction(R.id.nav_log_out, 0);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(new AppPrefs(activity).getPasscodeKey());
        assertNull(CookieManager.getInstance().getCookie(activity.baseUrl));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLoginLayout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(Gravity.LEFT));
    }

    @Test
    public void rateOpensTheStoreOrToastsWithoutOne() {
        activity = startSignedIn();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_Rate, 0);
        // The first attempt resolves freely and fires a market intent for the app's own package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=little.star.fblite"), store.getData());

        // With activity checking on, an intent that nothing handles makes startActivity fail, as
        // on a device without a store. The activity answers with the market error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_Rate, 0);
        assertEquals(activity.getString(R.string.str_market_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewSetsMarginsProgressAndErrors() {
        activity = startSignedIn();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = web().getWebViewClient();
        View mainView = activity.findViewById(R.id.mainView);

        client.onPageFinished(webView, activity.composerUrl + "?x=1");
        // A composer page, even with a query string after it, gets a 60dp top margin. Starting the
        // friends page sets the margin back to 15dp.
        assertEquals(MainActivity.dpToPx(60), ((ViewGroup.MarginLayoutParams) mainView.getLayoutParams()).topMargin);
        client.onPageStarted(webView, activity.friendsUrl, null);
        assertEquals(MainActivity.dpToPx(15), ((ViewGroup.MarginLayoutParams) mainView.getLayoutParams()).topMargin);

        web().getWebChromeClient().onProgressChanged(webView, 50);
        // The progress bar is already hidden at 50 percent.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity.findViewById(R.id.menu_float).setVisibility(View.GONE);
        // A load error brings back the floating menu that was hidden just before.
        client.onReceivedError(webView, -2, "offline", activity.friendsUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_float).getVisibility());
    }

    /** The platform's parseResult needs a real WebView provider; this does its work for one picked file. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            // Returns the single picked Uri only for RESULT_OK with data that carries a Uri. Every
            // other case yields null, which means nothing was picked.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[] {data.getData()} : null;
        }
    }

    /** What the page's file input asks the chooser for. */
    private static WebChromeClient.FileChooserParams chooserParams() {
        // Asks for one image. createIntent gives the GET_CONTENT intent that the activity is
        // expected to start.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void pickedFileReachesThePageAndNoChooserToasts() {
        activity = startSignedIn();
        WebView webView = activity.findViewById(R.id.webView);
        // An array of arrays lets the anonymous callback pass its result out.
        final Uri[][] delivered = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                delivered[0] = value;
            }
        };
        // true means the client kept the callback and started a chooser for a result.
        assertTrue(web().getWebChromeClient().onShowFileChooser(webView, callback, chooserParams()));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The newer chooser path uses request code 100.
        assertEquals(100, chooser.requestCode);
        Uri picked = Uri.parse("content://media/image/7");
        // receiveResult routes the picked Uri back through onActivityResult and the shadowed
        // parseResult to the waiting callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, delivered[0]);

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once nothing can handle the chooser intent, the client returns false and shows a toast
        // instead.
        assertFalse(web().getWebChromeClient().onShowFileChooser(webView, callback, chooserParams()));
        assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeApi21ThePickedFileReachesThePage() {
        activity = startSignedIn();
        final Uri[] delivered = new Uri[1];
        ValueCallback<Uri> callback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                delivered[0] = value;
            }
        };
        ((MainActivity.FileChooserChromeClient) web().getWebChromeClient()).openFileChooser(callback, "image/*", "");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The older openFileChooser path uses request code 1, which keeps it apart from the 100 of
        // the newer path.
        assertEquals(1, chooser.requestCode);
        int sdk = Build.VERSION.SDK_INT;
        // The result is delivered with SDK_INT set to 19, so the activity handles it as it would
        // on a pre-21 device. The finally block restores the real value for later tests in the
        // same process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            Uri picked = Uri.parse("content://media/image/7");
            activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(picked, delivered[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backWalksTheHistoryThenAsksToQuit() {
        activity = startSignedIn();
        activity.findViewById(R.id.imageButtonMessage).performClick();
        // The shadow reports history to go back to, so back steps back in the page and no dialog
        // appears.
        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        web().setCanGoBack(false);
        activity.onBackPressed();
        // With no history left, back asks whether to quit, using the rate prompt text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_rate_promote_question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button ends the activity once its posted work has run.
        assertTrue(activity.isFinishing());
    }
}
