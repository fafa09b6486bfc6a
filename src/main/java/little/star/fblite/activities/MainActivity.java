/*
 * Shows the mobile Facebook site in a WebView, gated by a Facebook SDK login, with a navigation
 * drawer, a floating action menu, toolbar buttons, ads and an optional passcode screen. onCreate
 * runs its setup steps in a fixed order; setupWebView then shows the login layout or the main
 * view, depending on whether both a session cookie and a valid access token exist.
 * startFacebookLogin registers the SDK callback, which on success stores cookies, loads the
 * profile and opens the site. Most buttons and drawer items load a fixed URL, and most of them do
 * so through an ad gate. onActivityResult passes results to the SDK first and then to whichever
 * WebView file chooser callback is pending, and onStart uses shouldShowVerify to decide when to
 * open the passcode check.
 */
package little.star.fblite.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import little.star.fblite.R;
import little.star.fblite.AdManager;
import little.star.fblite.util.AppPrefs;
import little.star.fblite.util.CircleTransform;
import little.star.fblite.util.ConnectivityUtils;
import little.star.fblite.util.DebugLog;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public final String baseUrl = "https://m.facebook.com/";
    public final String tokenUrl = "https://m.facebook.com/?access_token=";
    public final String messagesUrl = "https://m.facebook.com/messages/";
    public final String searchUrl = "https://m.facebook.com/search/";
    public final String chatHomeUrl = "https://m.facebook.com/home.php?sk=h_chr";
    public final String buddyListUrl = "https://m.facebook.com/buddylist.php";
    public final String photosUrl = "https://m.facebook.com/profile.php?v=photos&soft=composer";
    public final String notificationsUrl = "https://m.facebook.com/notifications.php";
    public final String friendsUrl = "https://m.facebook.com/friends";
    public final String eventsUrl = "https://m.facebook.com/events/upcoming";
    public final String groupsUrl = "https://m.facebook.com/groups/?category=membership";
    public final String settingsUrl = "https://m.facebook.com/settings/";
    public final String newsFeedNormalUrl = "https://m.facebook.com/home.php?sk=h_nor&refid=7";
    public final String newsFeedUrl = "https://m.facebook.com/home.php?sk=h_chr";
    public final String composerUrl = "https://m.facebook.com/composer/";
    /**
     * Loading a javascript: URL runs the script in the page that is already showing, so this
     * scrolls to the top without navigating.
     */
    public final String scrollTopScript = "javascript:scroll(0,0)";
    /**
     * Clicks the page's button named view_photo; if no such button exists, querySelector returns
     * null, click() throws, and the catch sends the page to the composer photo URL instead.
     */
    public final String viewPhotoScript = "javascript:(function(){try{document.querySelector('button[name=\"view_photo\"]').click()}catch(_){window.location.href=\"https://m.facebook.com/?pageload=composer_photo\"}})()";
    public CallbackManager callbackManager;
    /**
     * Holds the position of the checked drawer item, used with getMenu().getItem, so it is a
     * position and not an id. It is static, so it keeps its value when the activity is recreated
     * in the same process.
     */
    private static int selectedNavItem = 1;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Pending upload callback for the pre-Lollipop file chooser path; the result for request code
     * 1 is delivered to it and it is then cleared. The Lollipop field below does the same for
     * request code 100.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbackLollipop;
    private CookieSyncManager cookieSyncManager;
    private LoginButton loginButton;
    private ImageButton messageButton, lockButton, newFeedButton, menuButton, searchButton;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View mainView, loginLayout;
    private ImageView coverImage;
    private AppPrefs settings;
    private Handler handler;
    private TextView titleText;
    private FloatingActionMenu fabMenu;
    /**
     * Flips on every onStart while a passcode is set, so the verify screen opens on one start and
     * is skipped on the next, which is the start that follows returning from it.
     */
    private boolean shouldShowVerify = true;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must run before setClickListeners and setupWebView, which
        // use the bound views. initAds runs last, so adManager is still null during setupWebView,
        // and every use of adManager is null-checked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initHelpers();
        bindViews();
        setClickListeners();
        setupWebView();
        initAds();
    }

    void initHelpers() {
        settings = new AppPrefs(this);
        handler = new Handler();
        // permitAll lets network and disk work on the main thread without StrictMode violations
        // for this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Only logs the signing key hash; nothing else uses its result.
        printKeyHash();
    }

    void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        loginLayout = findViewById(R.id.facebookLoginLayout);
        mainView = findViewById(R.id.mainView);
        progressBar = findViewById(R.id.progressBar);
        navigationView = findViewById(R.id.nav_view);
        // Passing a null toolbar means the toggle shows no hamburger icon, so the drawer is opened
        // by menuButton in onClick instead.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        webView = findViewById(R.id.webView);
        loginButton = findViewById(R.id.login_button);
        messageButton = findViewById(R.id.imageButtonMessage);
        lockButton = findViewById(R.id.imageButtonLock);
        newFeedButton = findViewById(R.id.imageButtonNewFeed);
        menuButton = findViewById(R.id.imageMenuLeft);
        searchButton = findViewById(R.id.imageSearch);
        titleText = findViewById(R.id.textTitle);
        fabMenu = findViewById(R.id.menu_float);

    }

    void setClickListeners() {
        messageButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        newFeedButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        setupFabMenu();
        setupNavigationDrawer();

    }

    @Override
    public void onClick(final View view) {
        // Every case except the menu button runs its action inside an AdCallback, so the action
        // happens only when onContinue fires, whether an ad is shown first or not. The menu button
        // opens the drawer and refreshes the header at once.
        switch (view.getId()) {
            case R.id.imageButtonLock:
                showAdIfAllowed(new AdManager.AdCallback() {
                    @Override
                    public void onContinue() {
                        startActivity(new Intent(MainActivity.this, SettingPasswordActivity.class));
                    }
                });

                break;
            case R.id.imageMenuLeft:
                DebugLog.logDebug("Clicked");
                drawerLayout.openDrawer(Gravity.LEFT);
                loadProfile();
                break;
            case R.id.imageButtonNewFeed:
                showAdIfAllowed(new AdManager.AdCallback() {
                    @Override
                    public void onContinue() {
                        webView.loadUrl(baseUrl);
                    }
                });
                break;
            case R.id.imageButtonMessage:
                showAdIfAllowed(new AdManager.AdCallback() {
                    @Override
                    public void onContinue() {
                        ConnectivityUtils.prepareWebView(messagesUrl, webView);
                        webView.loadUrl(messagesUrl);
                    }
                });
                break;
            case R.id.imageSearch:
                showAdIfAllowed(new AdManager.AdCallback() {
                    @Override
                    public void onContinue() {
                        // Search prepares the WebView with tokenUrl but then loads searchUrl.
                        ConnectivityUtils.prepareWebView(tokenUrl, webView);
                        webView.loadUrl(searchUrl);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setupFabMenu() {
        // Touching outside the expanded menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each FAB action runs inside the ad gate and closes the menu only after its page
                // or script has been loaded.
                switch (view.getId()) {
                    case R.id.fab1:
                        showAdIfAllowed(new AdManager.AdCallback() {
                            @Override
                            public void onContinue() {
                                webView.loadUrl(scrollTopScript);
                                fabMenu.close(true);
                            }
                        });

                        break;
                    case R.id.fab2:
                        showAdIfAllowed(new AdManager.AdCallback() {
                            @Override
                            public void onContinue() {
                                webView.loadUrl(newsFeedNormalUrl);
                                fabMenu.close(true);
                            }
                        });

                        break;
                    case R.id.fab3:
                        showAdIfAllowed(new AdManager.AdCallback() {
                            @Override
                            public void onContinue() {
                                webView.loadUrl(newsFeedUrl);
                                fabMenu.close(true);
                            }
                        });

                        break;
                    case R.id.fab4:
                        showAdIfAllowed(new AdManager.AdCallback() {
                            @Override
                            public void onContinue() {
                                webView.loadUrl(viewPhotoScript);
                                fabMenu.close(true);
                            }
                        });

                        break;
                    default:
                }


            }
        };
        findViewById(R.id.fab1).setOnClickListener(onClickListener);
        findViewById(R.id.fab2).setOnClickListener(onClickListener);
        findViewById(R.id.fab3).setOnClickListener(onClickListener);
        findViewById(R.id.fab4).setOnClickListener(onClickListener);
        // Replaces the library's default button handling with an explicit toggle based on
        // isOpened.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                } else {
                    fabMenu.open(true);
                }
            }
        });
    }

    private void setupNavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                        // Passing null shows an ad if one is allowed, with nothing to continue
                        // with, so the page loads below run right away and do not wait for the ad.
                        showAdThenRun(null);
                        switch (menuItem.getItemId()) {
                            case R.id.nav_newsfeed:
                                selectedNavItem = 0;
                                webView.loadUrl(newsFeedUrl);
                                break;
                            case R.id.nav_messages:
                                selectedNavItem = 1;
                                ConnectivityUtils.prepareWebView(messagesUrl, webView);
                                webView.loadUrl(messagesUrl);
                               navigationView.setCheckedItem(R.id.nav_messages);

                                break;
                            case R.id.nav_online:
                                selectedNavItem = 2;
                                ConnectivityUtils.prepareWebView(messagesUrl, webView);
                                webView.loadUrl(buddyListUrl);
                                break;
                            case R.id.nav_photos:
                                selectedNavItem = 3;
                                webView.loadUrl(photosUrl);
                                break;
                            case R.id.nav_notification:
                                selectedNavItem = 4;
                                webView.loadUrl(notificationsUrl);
                                break;
                            case R.id.nav_friends:
                                selectedNavItem = 5;
                                ConnectivityUtils.prepareWebView(messagesUrl, webView);
                                webView.loadUrl(friendsUrl);
                                break;
                            case R.id.nav_events:
                                selectedNavItem = 6;
                                webView.loadUrl(eventsUrl);
                                break;
                            case R.id.nav_group:
                                selectedNavItem = 7;
                                ConnectivityUtils.prepareWebView(messagesUrl, webView);
                                webView.loadUrl(groupsUrl);
                                break;
                            case R.id.nav_fb_settings:
                                selectedNavItem = 8;
                                webView.loadUrl(settingsUrl);
                                break;
                            // Log out returns early, so it skips the common tail that closes the
                            // drawer and checks the item at selectedNavItem, which is why it
                            // closes the drawer itself.
                            case R.id.nav_log_out:
                                selectedNavItem = 0;
                                drawerLayout.closeDrawer(GravityCompat.START);
                                logOut();
                                menuItem.setChecked(!menuItem.isChecked());
                                return true;

                            // If no store app can handle the market URI, a toast is shown and the
                            // drawer is closed as usual.
                            case R.id.nav_Rate:
                                try {
                                    startActivity(
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id="
                                                            + getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(MainActivity.this,
                                            getResources().getString(R.string.str_market_error),
                                            Toast.LENGTH_SHORT).show();

                                }
                                // Toggles Rate's own check, then unchecks the current page's item
                                // by position; it returns before the common tail re-checks it.
                                menuItem.setChecked(!menuItem.isChecked());
                                MainActivity.this.navigationView.getMenu().getItem
                                        (MainActivity.selectedNavItem).setChecked(false);

                                if (drawerLayout.isShown()) {
                                    drawerLayout.closeDrawers();
                                }
                                return true;
                            default:
                                selectedNavItem = 0;


                        }
                        // Common tail for the page items: close the drawer, toggle the tapped
                        // item, then check the item at position selectedNavItem. For example,
                        // Photos sets 3, so the fourth menu item ends up checked.
                        drawerLayout.closeDrawers();
                        menuItem.setChecked(!menuItem.isChecked());
                        MainActivity.this.navigationView.getMenu().getItem(
                                MainActivity.selectedNavItem).setChecked(true);
                        return true;

                    }
                });

    }

    /**
     * Signs out of the SDK, removes the stored passcode, deletes all WebView cookies and then
     * shows the login layout again.
     */
    private void logOut() {
        LoginManager.getInstance().logOut();
        settings.setPasscodeKey(null);
        // removeAllCookies and flush exist from API 21, and this branch uses them from API 22.
        // Older devices use the deprecated removal calls wrapped in a CookieSyncManager sync so
        // the deletion is written out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            DebugLog.logDebug("Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();

        } else {
            DebugLog.logDebug("Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        startFacebookLogin();

    }

    void setupWebView() {
        ConnectivityUtils.prepareWebView("", webView);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new FileChooserChromeClient());
        // The client adjusts mainView's top margin for each page and hides the progress bar when a
        // page finishes or fails.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                DebugLog.logDebug("onLoadResource " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                DebugLog.logDebug("onPageFinished " + url);
                // The composer page gets a 60 dp top margin and every other page gets 15 dp. At
                // density 3.0 that is 180 px against 45 px.
                if (url.contains(composerUrl)) {
                    int margins = MainActivity.dpToPx(60);
                    setViewMargins(mainView, 0, margins, 0, 0);
                } else {
                    int margins = MainActivity.dpToPx(15);
                    setViewMargins(mainView, 0, margins, 0, 0);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.logDebug("Loaded URL: " + url);
                // Resets the margin to 15 dp as soon as a non-composer page starts, so the larger
                // composer margin does not stay while the next page loads.
                if (!url.contains(composerUrl)) {
                    int margins = MainActivity.dpToPx(15);
                    setViewMargins(mainView, 0, margins, 0, 0);
                }
            }

            // This overload is the one called on API 23 and above, and the int-code overload below
            // is called on older releases. Both hide the progress bar and bring back the floating
            // menu.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                fabMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                fabMenu.setVisibility(View.VISIBLE);
            }
        });
        // On releases before Lollipop a CookieSyncManager must be created before
        // CookieSyncManager.getInstance() is used, or that call throws IllegalStateException. The
        // sync at the cookie check below depends on this line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieSyncManager = CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Must be created before startFacebookLogin, which is called just below and registers the
        // login callback with this manager.
        callbackManager = CallbackManager.Factory.create();
        String cookie = cookieManager.getCookie(baseUrl);
        loginButton.setReadPermissions(Arrays.asList("public_profile", "user_photos"));

        loginButton.setLoginBehavior(LoginBehavior.SUPPRESS_SSO);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Login is needed unless there is both a session cookie for the site and a non-expired SDK
        // token with a non-empty value. Having only one of the two still shows the login layout.
        if (TextUtils.isEmpty(cookie) || accessToken == null || TextUtils.isEmpty(accessToken.getToken())
                || accessToken.isExpired()) {
            startFacebookLogin();
        } else {

            DebugLog.logDebug("Current cookie: " + cookie);
            // Flushes the cookies to storage before the first page load: flush on Lollipop and
            // above, a sync on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();

            }
            mainView.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            webView.loadUrl(baseUrl);
            // Safe to call here because this branch is reached only when a current access token
            // exists.
            loadProfile();
        }


    }

    /**
     * Locks the drawer closed and hides the site until login succeeds. Each call registers the
     * callback on loginButton again, including the call from logOut.
     */
    void startFacebookLogin() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mainView.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

        DebugLog.logDebug("Try get cookie");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override

            public void onSuccess(LoginResult loginResult) {
                CookieManager cookieManager = CookieManager.getInstance();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(MainActivity.this);
                }
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }


                // Reads the site cookie and writes the same value back, then flushes or syncs it,
                // so the cookie is persisted before the site loads.
                String cookie = cookieManager.getCookie(baseUrl);
                cookieManager.setCookie(baseUrl, cookie);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();

                } else {
                    CookieSyncManager.getInstance().sync();
                }

                DebugLog.logDebug("Success: " + loginResult.getAccessToken().getToken());

                // Makes the new token the current one so that loadProfile, which reads
                // AccessToken.getCurrentAccessToken(), finds it.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

                loadProfile();
                mainView.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                webView.loadUrl(baseUrl);
            }

            @Override
            public void onCancel() {
                // Cancel only logs, so the login layout stays on screen.
                DebugLog.logDebug("Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                DebugLog.logDebug("Failure " + exception.getMessage());
                // A failed login clears the remember-user preference; the login layout stays
                // visible.
                settings.setRememberUser(false);

            }
        });
    }

    /**
     * Logs a Base64 SHA digest of each certificate that signs the named package, which is the form
     * the Facebook SDK uses for a key hash. Every exception is caught and logged, so a failure
     * here does not stop onCreate.
     */
    public void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "little.star.fblite",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing newline to the encoded text.
                String sign = new String(android.util.Base64.encode(md.digest(),
                        android.util.Base64.DEFAULT));

                System.out.print("printHashKey() Hash Key: " + sign);
                DebugLog.logDebug("printHashKey() Hash Key: " + sign);
            }
        } catch (NoSuchAlgorithmException e) {

            DebugLog.logError("printHashKey()" + e);
        } catch (Exception e) {

            DebugLog.logError("printHashKey()" + e);
        }
    }

    /**
     * Fills the drawer header: it requests the cover photo and then sets the name and a round 120
     * by 120 avatar from the SDK's current Profile. Nothing is loaded when the user id is empty,
     * and the name and avatar are skipped while the Profile is null.
     */
    void loadProfile() {
        // Saved in a field because the asynchronous Graph callback in loadCoverPhoto reads
        // coverImage when it completes.
        coverImage = navigationView.getHeaderView(0).findViewById(R.id.imageCover);
        ImageView profileImage = navigationView.getHeaderView(0).findViewById(R.id.myImageViewLogo);
        TextView username_text = navigationView.getHeaderView(0).findViewById(R.id.tv_fbname);

        String userId = AccessToken.getCurrentAccessToken().getUserId();
        DebugLog.logDebug("User id: " + userId);
        if (!TextUtils.isEmpty(userId)) {
            loadCoverPhoto(userId, AccessToken.getCurrentAccessToken());
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                String profile_name = profile.getName();
                DebugLog.logDebug("User name: " + profile_name);
                if (username_text != null && !TextUtils.isEmpty(profile_name)) {
                    username_text.setText(profile_name);
                }
                // The same size is requested from the server and passed to resize, so
                // CircleTransform crops a 120 by 120 image.
                Uri imageUrl = profile.getProfilePictureUri(120, 120);
                String url = imageUrl.toString();
                Picasso.with(this).load(url)
                        .transform(new CircleTransform()).resize(120, 120).into(profileImage);
            }
        }

    }

    /**
     * Requests id, name and cover for the current user with the given token. In the async callback
     * it loads cover.source into coverImage.
     */
    void loadCoverPhoto(String userId, AccessToken aToken) {

        Bundle params = new Bundle();
        params.putString("fields", "id,name,cover");
        new GraphRequest(
                aToken,
                "me",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            JSONObject obj = response.getJSONObject();
                            // An error response, a null JSON object or a user with no cover makes
                            // this throw; the catch only prints the stack trace, so the cover
                            // stays as it was.
                            String coverUri = obj.getJSONObject("cover").getString("source");
                            Picasso.with(MainActivity.this).load(coverUri).into(coverImage);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).executeAsync();

    }

    /**
     * The passcode check runs on every start, not only on creation, so returning to the app from
     * the background asks for the passcode again.
     */
    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logDebug("isShowVerify()  = " + settings.getShowVerify() + "& is isShowVerify =" + shouldShowVerify);
        // A false preference means the next check should be skipped once: the flag is cleared and
        // the preference is set back to true. With a passcode set, the else branch below then
        // re-arms the flag for the following start.
        if (!settings.getShowVerify()) {
            shouldShowVerify = false;
            settings.setShowVerify(true);
        }
        // With a passcode set: if the flag is true, it opens VerifyPasswordActivity and clears the
        // flag; if the flag is false, it only sets it back to true. So coming back from the verify
        // screen does not open it again.
        if (!TextUtils.isEmpty(settings.getPasscodeKey())) {
            if (shouldShowVerify) {
                shouldShowVerify = false;
                Intent i = new Intent(this, VerifyPasswordActivity.class);
                startActivity(i);
            } else {
                shouldShowVerify = true;

            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first; only at the start of the history does it
        // show the quit or rate dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            AlertDialog.Builder rateAlert = new AlertDialog.Builder(MainActivity.this);
            rateAlert.setTitle(getString(R.string.app_name));
            rateAlert.setIcon(R.mipmap.ic_launcher);
            rateAlert.setMessage(getString(R.string.str_rate_promote_question));
            rateAlert.setPositiveButton(getString(R.string.str_rate_quit_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    });
            rateAlert.setNegativeButton(getString(R.string.str_rate_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String appPackageName = getPackageName();
                            // Tries the store app's market URI first and falls back to the web
                            // store page when no activity can handle it.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException exception) {
                                startActivity(
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                        + appPackageName)));
                            }

                        }
                    });
            rateAlert.show();

        }
    }

    @Override
    public boolean onKeyDown(final int keyCode,
                             final KeyEvent event) {
        // The back key is always consumed here and sent to onBackPressed, so the default back
        // handling never finishes the activity directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                onBackPressed();
                return true;
            }
            default: {

                return super.onKeyDown(keyCode, event);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Login results must reach the Facebook callback manager first; it handles only request
        // codes the SDK issued and ends here for those, and the file chooser codes below are
        // handled separately.
        if (callbackManager.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        // On Lollipop and above, only request code 100 is handled, and every other code not taken
        // by the SDK is ignored. Before Lollipop, code 1 is handled and any other code shows the
        // photo failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (fileUploadCallbackLollipop == null) {
                    return;
                }
                // parseResult returns null on cancel, which tells the WebView no file was picked.
                // Clearing the field afterwards lets the next chooser start cleanly.
                fileUploadCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                fileUploadCallbackLollipop = null;

            }
        } else {
            if (requestCode == 1) {
                if (fileUploadCallback != null) {
                    // Cancelled picks and missing data both pass null, so the page still gets an
                    // answer. For example, RESULT_CANCELED with a non-null intent still delivers
                    // null.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
            } else {
                Toast.makeText(this, getString(R.string.str_photo_mg_fail), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Does nothing when the view's layout params do not support margins. requestLayout is needed
     * so the new margin takes effect.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Hides the progress bar early and supplies the file chooser for both API paths; the results
     * come back through onActivityResult.
     */
    class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden once progress passes 30 percent and is not shown again by this
            // client. For example, 25 is only logged, and 31 hides the bar.
            if (newProgress > 30) {
                MainActivity.this.progressBar.setVisibility(View.GONE);
            } else {
                DebugLog.logDebug("Load page : " + newProgress + " % percents");
            }

        }


        // Before API 21 the WebView calls this instead of onShowFileChooser; the picked file comes
        // back for request code 1 in onActivityResult.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUploadCallback = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            startActivityForResult(Intent.createChooser(intent, null), 1);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams
                fileChooserParams) {
            // Release a still pending chooser callback before starting a new one
            if (fileUploadCallbackLollipop != null) {
                fileUploadCallbackLollipop.onReceiveValue(null);
                fileUploadCallbackLollipop = null;
            }
            // Returning true promises the WebView that this callback will be answered, which
            // onActivityResult does for request code 100.
            fileUploadCallbackLollipop = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                fileUploadCallbackLollipop = null;
                Toast.makeText(MainActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

                // Returning false after clearing the field tells the WebView that no chooser was
                // opened, so it does not wait for the callback.
                return false;
            }
            return true;
        }


    }

    /**
     * Uses the system display density and truncates the result. For example, 15 dp at density 1.5
     * is 22.5, which becomes 22 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Shows an ad at startup with no follow-up action and loads a banner into the ad_linear
     * container.
     */
    void initAds() {
        adManager = new AdManager(this);

        adManager.showAd(null);
        adManager.loadBanner(
                findViewById(R.id.ad_linear));
    }

    /**
     * Used by the drawer and gated by canShowNavigationAd. If an ad is allowed, the callback is
     * handed to showAd; otherwise it runs at once, or nothing happens if it is null.
     */
    void showAdThenRun(final AdManager.AdCallback adCallback) {
        if(ConnectivityUtils.canShowNavigationAd() && adManager!=null) {
            adManager.showAd(adCallback);

        }
        else if(adCallback!=null){
            adCallback.onContinue();
        }
    }


    /**
     * Same as showAdThenRun but gated by canShowClickAd, and used by the toolbar buttons and the
     * FAB actions.
     */
    void showAdIfAllowed(final AdManager.AdCallback adCallback) {
        if(ConnectivityUtils.canShowClickAd() && adManager!=null) {
            adManager.showAd(adCallback);

        }
        else if(adCallback!=null){
            adCallback.onContinue();
        }
    }

    @Override
    public void onPause() {
        // Ads are paused before super.onPause and resumed after super.onResume; the null checks
        // cover any lifecycle call made before initAds has set adManager.
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    @Override
    public void onDestroy() {

        // The ad manager is destroyed before super.onDestroy, while the activity is still valid.
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }
}
