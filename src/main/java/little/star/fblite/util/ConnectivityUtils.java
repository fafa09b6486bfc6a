/*
 * Answers whether the device is online and sets a web view's cache mode for the next load: the
 * network when connected, the cache when not. The ad checks allow an ad only while online.
 */
package little.star.fblite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ConnectivityUtils
{
	/**
	 * The application context of the last web view prepared; isConnected needs it.
	 */
	private static Context context;

	public static boolean isConnected()
	{
		if (context == null)
		{
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void prepareWebView(String url, WebView webView)
	{
		context = webView.getContext().getApplicationContext();
		DebugLog.logDebug("Prepare " + url);
		webView.getSettings().setCacheMode(isConnected() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	public static boolean canShowClickAd()
	{
		return isConnected();
	}

	public static boolean canShowNavigationAd()
	{
		return isConnected();
	}
}
