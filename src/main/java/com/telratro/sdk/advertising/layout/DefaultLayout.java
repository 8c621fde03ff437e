/*
 * Builds the full-screen interstitial: a dimmed RelativeLayout holding a WebView sized to the
 * width-to-height ratio in adInfo and loaded with adInfo's HTML template. The built view is cached
 * per WazzAdvertising instance, so preloadView can build it ahead and getView then returns the
 * same view. The Back key and the template's JavaScript closeAd call both close the ad and start
 * loading the next one. The template's openLink call records a click once, opens the ad's link or
 * store page, then removes the ad and reloads.
 */
package com.telratro.sdk.advertising.layout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telratro.sdk.R;
import com.telratro.sdk.WazzAdvertising;
import com.telratro.sdk.api.Event;
import com.telratro.sdk.api.Service;

public class DefaultLayout extends AbstractLayout {

	private static final String LOG_TAG = "WazzAdvertising";

	private WebView webView;
	private boolean isClicked = false;
	private View cachedView;
	private WazzAdvertising cachedWazzAdvertising;


	public DefaultLayout(WazzAdvertising wazzAdvertising) {
		super(wazzAdvertising);
	}

	@Override
	public void preloadView() {
		// Rebuilds only when bound to a different WazzAdvertising or when nothing is cached yet.
		if (cachedWazzAdvertising != wazzAdvertising || cachedView == null) {
			cachedWazzAdvertising = wazzAdvertising;
			cachedView = getView();
		}
	}

	@Override
	public View getView() {
		if (cachedWazzAdvertising == wazzAdvertising && cachedView != null) {
			return cachedView;
		}

		cachedWazzAdvertising = wazzAdvertising;

		DisplayMetrics metrics = new DisplayMetrics();
		wazzAdvertising.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		RelativeLayout rootLayout = new RelativeLayout(wazzAdvertising.getContext()){
			@Override
			public boolean dispatchKeyEventPreIme(KeyEvent event) {
				// Reacting only to ACTION_UP closes once per press; returning true keeps Back from
				// reaching the Activity.
				if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					wazzAdvertising.closeAd();
					wazzAdvertising.loadAd();
					return true;
				}
				return super.dispatchKeyEventPreIme(event);
			}
		};
		webView = new WebView(wazzAdvertising.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// An empty listener makes the root clickable, so touches on the dimmed area are consumed
		// instead of reaching views underneath.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});

		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0, 0, 0);
		webView.setLayoutParams(layoutParams);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// Falls back to 1.5 when adInfo lacks a usable "size_multiplier".
		double sizeMultiplier = 1.5;
		try {
			sizeMultiplier = adInfo.getDouble("size_multiplier");
		} catch (Exception ignore) {}
		// set sizes
		if (wazzAdvertising.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The ad is fitted to the screen at the given ratio, with both orientations handled
			// the same way: a 1080x1920 screen gives 0.5625 < 1.5, so 1080x720; a 2400x1080 screen
			// gives about 2.22, so 1620x1080.
			if (((float) metrics.widthPixels / metrics.heightPixels) < sizeMultiplier) {
				layoutParams.height = (int) Math.round(metrics.widthPixels / sizeMultiplier);
				layoutParams.width = metrics.widthPixels;
			} else {
				layoutParams.height = metrics.heightPixels;
				layoutParams.width = (int) Math.round(metrics.heightPixels * sizeMultiplier);
			}
		} else {
			if (((float) metrics.widthPixels / metrics.heightPixels) < sizeMultiplier) {
				layoutParams.height = (int) Math.round(metrics.widthPixels / sizeMultiplier);
				layoutParams.width = metrics.widthPixels;
			} else {
				layoutParams.height = metrics.heightPixels;
				layoutParams.width = (int) Math.round(metrics.heightPixels * sizeMultiplier);
			}
		}

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setPadding(0,0,0,0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Consuming ACTION_MOVE stops drag scrolling while taps still reach the page.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		String data = "";
		try {
			data = adInfo.getString("template");
			// Placeholders receive the size in dp: 1080 px at density 2.625 becomes 411; without a
			// "template" the page loads empty.
			data = data.replace("%width%", String.valueOf(Math.round(layoutParams.width / metrics.density)));
			data = data.replace("%height%", String.valueOf(Math.round(layoutParams.height / metrics.density)));
		} catch (Exception e) {}

		Log.d(LOG_TAG, "Set sizes: " + layoutParams.width + "x" + layoutParams.height + ", sizeMultiplier=" +
				sizeMultiplier + ", screen=" + metrics.widthPixels + "x" + metrics.heightPixels + " dest=" + metrics.density);

		webView.loadData(data, "text/html; charset=utf-8", "utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes closeAd and openLink to the page's script under the name "app".
		webView.addJavascriptInterface(new JavascriptInterface(), "app");

		// Black at alpha 0x77, roughly 47% opacity, dims the game behind the ad.
		rootLayout.setBackgroundColor(0x77000000);
		rootLayout.addView(webView);
		rootLayout.setPadding(0,0,0,0);
		rootLayout.setId(R.id.adViewId);
		cachedView = rootLayout;
		return cachedView;
	}

	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void closeAd() {
			wazzAdvertising.closeAd();
			wazzAdvertising.loadAd();
		}

		@android.webkit.JavascriptInterface
		public void openLink() {
			// Guards against repeat taps; nothing in this class resets the flag, so later calls
			// only remove and reload.
			if (!isClicked) {

				try {
					Event e = new Event(Event.Type.AD_BUTTON_CLICK);
					e.details.put("button_code", "yes");
					e.details.put("ad_id", adInfo.getInt("id"));
					Service.getInstance().addEvent(e);
				} catch (Exception ignore) {}

				String packageId = null;
				isClicked = true;
				try {
					Log.e(LOG_TAG, adInfo.toString());
					packageId = adInfo.getJSONObject("app").getString("package_id");

					Integer.valueOf(adInfo.getInt("id"));

					// An explicit "link" wins; otherwise the store is opened through the market
					// scheme with the app's package id.
					if(adInfo.has("link")) {
						wazzAdvertising.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(adInfo.getString("link"))));
					} else {
						wazzAdvertising.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
								("market://details?id=" + packageId)));
					}
				} catch (ActivityNotFoundException e) {
					// When no app handles the store intent, the web store page for the same
					// package id is opened instead.
					wazzAdvertising.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
							("http://play.google.com/store/apps/details?id=" + packageId)));
				} catch (Exception e) {
					Log.e(LOG_TAG, "Click error " + e.getMessage());
				}
			}

			// Runs on every call, including repeat clicks, so the ad always disappears and the
			// next one starts loading.
			wazzAdvertising.removeAd();
			wazzAdvertising.loadAd();
		}
	}
}
