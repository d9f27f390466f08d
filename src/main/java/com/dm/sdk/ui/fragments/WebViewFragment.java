/*
 * Hosts a WebView that loads mUrl and exposes a web interface object to page scripts under the
 * name DinectSDK. It configures the view's settings and clients before the first load, in
 * onViewCreated. Navigation stays inside the view only for URLs matching one of
 * Core.config().WEB_MASKS, and other URLs go to external apps; geolocation is granted only to
 * matching origins. File inputs on the page are answered through an image picker: a chooser
 * callback stores one pending ValueCallback, the picker result arrives in onActivityResult, and
 * that callback is answered and cleared.
 */
package com.dm.sdk.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dm.sdk.R;
import com.dm.sdk.core.Core;
import com.dm.sdk.core.DinectWebInterface;
import com.dm.sdk.core.WebInterface;
import com.dm.sdk.logic.inject.InjectSavedState;
import com.dm.sdk.utils.GeneralUtils;

public class WebViewFragment<T extends WebInterface> extends BaseFragment {

	/**
	 * Lets onActivityResult tell this fragment's picker result apart from other requests.
	 */
	private static final int REQUEST_CODE_FILE_PICKER = 51426;

	/**
	 * Kept across recreation and updated by loadUrl, so the last loaded URL is the one reloaded.
	 */
	@InjectSavedState
	protected String mUrl;

	protected AppCompatActivity parent;
	protected WebView mWebView;

	private T mWebInterface;
	/**
	 * Single-Uri callback from the legacy openFileChooser path; openFileInput sets it and clears
	 * the array callback, or the other way round.
	 */
	private ValueCallback<Uri> fileUploadCallbackFirst;
	private ValueCallback<Uri[]> fileUploadCallbackSecond;
	/**
	 * Set only in debug builds; the final chrome client forwards console messages to it.
	 */
	private WebChromeClient mConsoleClient;

	/**
	 * Fields are assigned directly, not through an arguments bundle.
	 */
	public static WebViewFragment createInstance(@NonNull AppCompatActivity parent,
			@NonNull WebInterface webInterface, @NonNull final String url) {
		WebViewFragment<WebInterface> fragment = new WebViewFragment<>();
		fragment.parent = parent;
		fragment.mWebInterface = webInterface;
		fragment.mUrl = url;
		return fragment;
	}

	public static WebViewFragment createInstance(@NonNull AppCompatActivity parent,
			@NonNull DinectWebInterface dinectWebInterface, @NonNull final String url) {
		WebViewFragment<DinectWebInterface> fragment = new WebViewFragment<>();
		fragment.parent = parent;
		fragment.mWebInterface = dinectWebInterface;
		fragment.mUrl = url;
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		log("onActivityResult begin");

		// Requests with other codes are only logged.
		if (REQUEST_CODE_FILE_PICKER == requestCode) {
			log("onActivityResult -> REQUEST_CODE_FILE_PICKER == requestCode");

			if (Activity.RESULT_OK == resultCode) {
				log("onActivityResult -> Activity.RESULT_OK == resultCode");

				// Stays null when there is no intent or no data, which reaches the callbacks as
				// null.
				Uri[] results = null;
				if (intent != null) {
					log("onActivityResult -> null != intent");
					// The legacy callback takes a single Uri, so only getData is read for it.
					if (fileUploadCallbackFirst != null) {
						log("onActivityResult -> null != fileUploadCallbackFirst");
						results = new Uri[]{intent.getData()};
					} else if (fileUploadCallbackSecond != null) {
						log("onActivityResult -> null != fileUploadCallbackSecond");
						// A single pick arrives as data and a multiple pick as ClipData; for
						// example, three clip items give a three-element array.
						if (null != intent.getData()) {
							log("onActivityResult -> null != intent.getDataString()");
							results = new Uri[]{intent.getData()};
						} else {
							log("onActivityResult -> null == intent.getDataString()");
							if (intent.getClipData() != null) {
								int numSelectedFiles = intent.getClipData().getItemCount();
								results = new Uri[numSelectedFiles];
								for (int i = 0; i < numSelectedFiles; i++) {
									results[i] = intent.getClipData().getItemAt(i).getUri();
								}
							}
						}
					}
				} else {
					log("onActivityResult -> null == intent");
				}

				try {
					// The legacy callback gets the first result or null, and each callback is
					// cleared after it is answered so a later chooser starts clean.
					if (fileUploadCallbackFirst != null) {
						if (results != null && results.length > 0) {
							fileUploadCallbackFirst.onReceiveValue(results[0]);
						} else {
							log("onActivityResult -> fileUploadCallbackFirst.onReceiveValue(null);");
							fileUploadCallbackFirst.onReceiveValue(null);
						}
						fileUploadCallbackFirst = null;
					} else if (fileUploadCallbackSecond != null) {
						fileUploadCallbackSecond.onReceiveValue(results);
						fileUploadCallbackSecond = null;
					}
				} catch (Exception e) {
					log("onActivityResult -> mFileUploadCallback*.onReceiveValue", e);
				}
			} else {
				log("onActivityResult -> Activity.RESULT_OK != resultCode");
				// On cancel the pending callback still gets null, so the page's file input is
				// released.
				if (fileUploadCallbackFirst != null) {
					fileUploadCallbackFirst.onReceiveValue(null);
					fileUploadCallbackFirst = null;
				} else if (fileUploadCallbackSecond != null) {
					fileUploadCallbackSecond.onReceiveValue(null);
					fileUploadCallbackSecond = null;
				}
			}
		} else {
			log("onActivityResult -> REQUEST_CODE_FILE_PICKER != requestCode");
		}
		log("onActivityResult end");
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_webview;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mWebView = view.findViewById(R.id.webView);

		// Settings and clients are applied before loadUrl, so the first load already uses them.
		setupSettings();
		setupWebView();

		loadUrl(mUrl);
	}

	private void setupSettings() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
		webSettings.setGeolocationEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Offline, the view is switched to cache only, so pages load only if cached earlier.
		if (!GeneralUtils.isOnline(getActivity())) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst,
			ValueCallback<Uri[]> fileUploadCallbackSecond) {
		log("openFileInput -> begin");
		// A still-pending callback is answered with null before it is replaced, so no earlier
		// chooser is left waiting.
		if (this.fileUploadCallbackFirst != null) {
			this.fileUploadCallbackFirst.onReceiveValue(null);
		}
		this.fileUploadCallbackFirst = fileUploadCallbackFirst;

		if (this.fileUploadCallbackSecond != null) {
			this.fileUploadCallbackSecond.onReceiveValue(null);
		}
		this.fileUploadCallbackSecond = fileUploadCallbackSecond;

		// The picker is an ACTION_PICK on external images, so the page's accept types are not
		// passed on.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, REQUEST_CODE_FILE_PICKER);
		log("openFileInput -> end");
	}

	private void setupWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				for (String webMask : Core.config().WEB_MASKS) {
					// This check runs inside the loop, so it applies only when at least one mask
					// exists; a mailto URL then stops the loop and goes to an external app.
					if (url.contains("mailto")) {
						// Open mail clients.
						break;
					}
					if (matchesWebMask(uri, webMask)) {
						// Open in web view.
						return false;
					}
				}

				// Opened in native browser.
				try {
					// A URL that no app can open is only logged, and true is still returned, so
					// the web view does not load it.
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					log("No app opens " + url, e);
				}
				return true;
			}
		});

		if (Core.config().DEBUG) {
			// The assignment keeps this client in mConsoleClient, because the next
			// setWebChromeClient call replaces it on the view.
			mWebView.setWebChromeClient(mConsoleClient = new WebChromeClient() {
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					log(consoleMessage.message() + " -- From line "
							+ consoleMessage.lineNumber() + " of "
							+ consoleMessage.sourceId());
					return true;
				}
			});

			// This is a static switch, so it affects every WebView in the process.
			WebView.setWebContentsDebuggingEnabled(true);
		}

		mWebView.setWebChromeClient(new WebChromeClient() {

			// This client replaces the debug one above, so it hands console messages on to it.
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return mConsoleClient != null ? mConsoleClient.onConsoleMessage(consoleMessage)
						: super.onConsoleMessage(consoleMessage);
			}

			// Only origins that the web masks keep in the web view get the location.
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				boolean allow = false;
				for (String webMask : Core.config().WEB_MASKS) {
					// Any one matching mask allows the origin.
					allow |= matchesWebMask(Uri.parse(origin), webMask);
				}
				// The last argument false means the decision is not retained, so the prompt comes
				// again next time.
				callback.invoke(origin, allow, false);
			}

			// Hidden callback used by older WebView versions.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				log(
						"file upload callback (Android 2.2 (API level 8) -- Android 2.3 (API level 10)) (hidden method)");
				openFileInput(uploadMsg, null);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells the WebView this fragment owns the callback and will answer
				// it.
				openFileInput(null, filePathCallback);
				return true;
			}

		});

		// Page scripts loaded in this view can reach the object as DinectSDK.
		mWebView.addJavascriptInterface(mWebInterface, "DinectSDK");
	}

	/**
	 * Updates mUrl too, so saved state holds the latest URL.
	 */
	public void loadUrl(String url) {
		mUrl = url;
		mWebView.loadUrl(url);
	}

	private static boolean matchesWebMask(Uri uri, String webMask) {
		String host = uri.getHost();
		if (host == null || webMask == null || webMask.isEmpty()) {
			return false;
		}
		Uri maskUri = Uri.parse(webMask.contains("://") ? webMask : "//" + webMask);
		String maskHost = maskUri.getHost();
		if (maskHost == null || maskHost.isEmpty()) {
			return false;
		}
		String maskScheme = maskUri.getScheme();
		if (maskScheme != null && !maskScheme.equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		host = host.toLowerCase();
		maskHost = maskHost.toLowerCase();
		if (!host.equals(maskHost) && !host.endsWith("." + maskHost)) {
			return false;
		}
		String maskPath = maskUri.getPath();
		if (maskPath == null || maskPath.isEmpty() || maskPath.equals("/")) {
			return true;
		}
		String path = uri.getPath();
		return path != null && path.startsWith(maskPath);
	}
}
