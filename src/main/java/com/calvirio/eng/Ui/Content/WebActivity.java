/*
 * Shows a WebView whose page is chosen by the intent's "type" extra: coupon details, articles,
 * bundled asset pages, events, a raw URL, two sign-in pages, or the web main screen when no type
 * is given. Pages talk back through the WebViewClient, which keeps some URLs in the WebView, turns
 * others into app screens, and runs "webtoapp:" commands such as coupon save, map, title and login
 * form. Saving a coupon runs in order: a category pick (request 8888), a coupon download call,
 * then a background task that stores two images and a LocalDataStore record and tells the page
 * through ChangeCouponSave. Social login runs provider login, then server login, then a user-info
 * fetch that reloads the page for the current intent. Two JavaScript bridges let the page ask for
 * a short share link and send analytics, and the web main screen registers a static, weakly held
 * push listener that onDestroy releases.
 */
package com.calvirio.eng.Ui.Content;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.CouponDownloadData;
import com.calvirio.eng.Network.Response.LoginData;
import com.calvirio.eng.Network.Response.UserInfoData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.CouponHelper;
import com.calvirio.eng.Utils.AddressUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.ImageSaver;
import app.support.NetworkUtil;
import app.support.AppPreferences;
import app.support.ParcelableTriple;
import app.support.PendingData;
import config.AppConfig;
import config.UrlBuilder;
import com.calvirio.eng.Utils.WebAnalyticsInterface;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.login.FacebookLoginManager;
import com.calvirio.eng.Utils.login.TwitterLogin;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;
import com.calvirio.eng.api.service.ImageDownloadService;
import com.calvirio.eng.api.service.InsightApiService;
import com.calvirio.eng.api.service.IntroApi;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Implements TopBar.TopBarListener so that the top bar's button closes this screen.
 */
public class WebActivity extends BaseActivity implements TopBar.TopBarListener
{
	/**
	 * Takes the category position and the coupon JSON as its two parameters, saves the coupon's
	 * thumbnail and full image into a folder named by couponId, and on success records the coupon.
	 * It reads the outer couponId when it runs, so that field must not change while a download is
	 * in progress.
	 */
	class CouponDownloadTask extends AsyncTask<String, Void, Boolean>
	{
		private String position;
		private String jsonString;
		private CouponDownloadData couponDownloadData;

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Kept in fields because onPostExecute builds the stored record from them.
			position = params[0];
			jsonString = params[1];

			Gson gson = new Gson();
			// The parsed item supplies both image URLs and most of the record's fields.
			couponDownloadData = gson.fromJson(jsonString, new TypeToken<CouponDownloadData>()
			{
			}.getType());

			// The thumbnail is fetched first, then the full image, and both go into the same
			// coupon folder.
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(couponDownloadData.item.thumbImgUrl);
			urls.add(couponDownloadData.item.imgUrl);

			for(int i = 0; i < urls.size(); i++)
			{
				try
				{
					// The file name is the text after the last slash, so ".../img/thumb.jpg" gives
					// "thumb.jpg"; a URL with no slash gives index -1 + 1 = 0, which is the whole
					// string.
					int index = urls.get(i).lastIndexOf("/") + 1;
					String name = urls.get(i).substring(index);
					ImageDownloadService service = ImageDownloadService.getInstance();
					Call<ResponseBody> call = service.download(urls.get(i));
					// A blocking execute is acceptable here because doInBackground runs off the
					// main thread.
					Response<ResponseBody> response = call.execute();
					ImageDownloadService.saveFile(WebActivity.this, couponId + File.separator + name, response.body());
				}
				catch(Exception e)
				{
					// The first failed image stops the loop; images already saved are removed in
					// onPostExecute.
					return false;
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			if(success)
			{
				// Type "coupon" with itemId couponId is the key that findItem and deleteItem use
				// elsewhere to test and undo the save.
				CouponRecord record = new CouponRecord();
				record.position = position;
				record.type = "coupon";
				record.itemId = couponId;
				record.savedDate = DateUtils.getCurrentDate();
				record.title = couponDownloadData.item.couponTitle;
				record.thumbUrl = couponDownloadData.item.thumbImgUrl;
				record.json = jsonString;
				record.description = "";
				record.category = couponDownloadData.item.couponCategory;
				record.startDate = couponDownloadData.item.startDate;
				record.endDate = couponDownloadData.item.endDate;

				LocalDataStore.getInstance(WebActivity.this).insertItem(record);
				// Switches the page's save button to its saved state.
				webView.loadUrl("javascript:ChangeCouponSave(true)");

				AnalyticsTracker.getInstance().logEvent(WebActivity.this, "coupon_savetrip_add");
			}
			else
			{
				// the folder with the images downloaded before the failure
				CouponHelper.deleteCouponFiles(WebActivity.this, couponId);
			}

			// Runs on both branches so that it balances the show in onPreExecute.
			loader.hide();
			super.onPostExecute(success);
		}

		@Override
		protected void onPreExecute()
		{
			loader.show();
			super.onPreExecute();
		}
	}

	/**
	 * Registered in setupWebView under the JavaScript name "VK_APP", so a page can call
	 * VK_APP.onCreateShareMenu(title, path).
	 */
	public class ShareMenuBridge
	{
		private void shareFromPage(final String title, final String path)
		{
			createShareLink(title, path);
		}

		@JavascriptInterface
		public void onCreateShareMenu(final String title, final String path)
		{
			// JavascriptInterface calls arrive on a WebView background thread, so the work is
			// posted to the main looper before it touches the loader or starts the share.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					shareFromPage(title, path);
				}
			});
		}
	}

	/**
	 * Set to this in onCreate and used where an Activity or Context is needed inside the anonymous
	 * clients.
	 */
	private Activity activity;
	private WebView webView;
	private TopBar topBar;
	private View finishButton;
	/**
	 * Set from the type 8 intent or from a "webtoapp:couponSave" command, and read by
	 * onPageFinished, saveCoupon and CouponDownloadTask.
	 */
	private String couponId;
	/**
	 * Filled only for type 8 intents; the couponMap command passes it, with mapY, to MapActivity
	 * and passes null on other screens.
	 */
	private String mapX;
	private String mapY;
	/**
	 * Set by the download listener just before downloadImage reads it; request 1599 reuses the
	 * last value.
	 */
	private String downloadUrl = "";
	/**
	 * The WebView's pending file chooser callback; at most one is kept, and it is answered and
	 * cleared under request code 100.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	private ValueCallback<Uri> fileCallback;

	private FacebookLoginManager snsLoginManager;
	private TwitterLogin twitterLogin;

	/**
	 * Decides for each navigation whether the WebView loads it, an app screen opens, or a
	 * "webtoapp:" command runs.
	 */
	private WebViewClient webClient = new WebViewClient()
	{
		private void finishHost()
		{
			finish();
		}

		// Returns "" instead of throwing when decoding fails, for example on a malformed % escape
		// or a null input.
		public String decodeUrl(final String param)
		{
			String result = "";

			try
			{
				result = URLDecoder.decode(param, "utf-8");
			}
			catch(Exception e)
			{
			}

			return result;
		}

		// Splits on every colon, so "webtoapp:couponSave:123" gives ["webtoapp", "couponSave",
		// "123"]; URLs of other schemes give null.
		public String[] parseWebtoappCommand(final String url)
		{
			if(!url.startsWith("webtoapp:"))
			{
				return null;
			}

			return url.split(":");
		}

		// Hands the URL to whatever app can view it; failures are ignored.
		public void openIntentUri(Context context, String url)
		{
			try
			{
				// A null or empty URL starts nothing.
				if(url != null && !"".equals(url))
				{
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
			}
			catch(Exception e)
			{
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// 쿠폰 정상, 오프라인 저장 유무를 따져 표시 상태를 바꾼다.
			if(!TextUtils.isEmpty(couponId))
			{
				if(LocalDataStore.getInstance(WebActivity.this).findItem("coupon", couponId) != null)
				{
					webView.loadUrl("javascript:ChangeCouponSave(true)");
				}
				else
				{
					webView.loadUrl("javascript:ChangeCouponSave(false)");
				}
			}

			// VR Data viewd analytics
			int type = getIntent().getIntExtra("type", -1);
			// Fires on every finished load while the type is 64, so in-page navigation logs the
			// screen again.
			if(type == 64)
			{
				AnalyticsTracker.getInstance().logScreenView(activity, "vr_detail");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
		{
			super.onReceivedClientCertRequest(view, request);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Hides the failed page behind the alert, and dismissing the alert closes the screen.
			view.setVisibility(View.INVISIBLE);
			DialogUtils.showAlert(WebActivity.this, getString(R.string.network_error), () -> finishHost());
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
		{
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args)
		{
			super.onReceivedLoginRequest(view, realm, account, args);
		}

		// Returning true means the WebView does not load the URL itself. Types 999346 and 999 are
		// sign-in pages; every other type follows the routing below.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			int type = getIntent().getIntExtra("type", -1);

			if(type == 999346)
			{
				// Expected form is "webtoapp:appleauth:<flag>:<id>": "webtoapp:appleauth:y:abc"
				// splits into four parts, so SnsType "A" and SnsID "abc" are both stored and
				// returned. Fewer parts or a flag other than "y" close the screen with no result
				// set.
				if(url.startsWith("webtoapp:appleauth"))
				{
					String[] commands = url.split(":");
					if(commands.length < 4)
					{
						finish();
					}
					else
					{
						String changed = commands[2];
						if("y".equals(changed))
						{
							Intent result = new Intent();

							result.putExtra("SnsType", "A");
							result.putExtra("SnsID", commands[3]);

							AppPreferences.getInstance().setSnsType("A");
							AppPreferences.getInstance().setSnsId(commands[3]);

							setResult(RESULT_OK, result);
							finish();
						}
						else
						{
							finish();
						}
					}
				}
				else
				{
					// On the sign-in screens every other URL is loaded in place.
					view.loadUrl(url);
					return true;
				}

				return false;
			}
			else if(type == 999)
			{
				// Success is a URL on that host with a non-empty "userid" query, which is stored
				// as SnsType "W" and returned as RESULT_OK without a data intent; without it the
				// screen just closes.
				if(url.startsWith("https://chinese.travelportal.example/"))
				{
					Uri uri = Uri.parse(url);
					String userId = uri.getQueryParameter("userid");
					if(!TextUtils.isEmpty(userId))
					{
						AppPreferences.getInstance().setSnsType("W");
						AppPreferences.getInstance().setSnsId(userId);
						setResult(RESULT_OK);
						finish();
					}
					else
					{
						finish();
					}
				}
				else
				{
					view.loadUrl(url);
					return true;
				}

				return false;
			}
			else
			{
				if(url.contains("intent://"))
				{
					Uri uri = Uri.parse(url);
					if("viewer".equals(uri.getHost()))
					{
						String contentId = uri.getQueryParameter("contentId");
						String contentTypeId = uri.getQueryParameter("contentTypeId");
						if(!NetworkUtil.isNetworkAvailable(WebActivity.this))
						{
							// While offline the URL is consumed and nothing opens.
							return true;
						}

						if(TextUtils.isEmpty(contentTypeId))
						{
							if(!TextUtils.isEmpty(contentId))
							{
								Intent intent = new Intent(WebActivity.this, WebActivity.class);

								intent.putExtra("type", 58);
								intent.putExtra("content_id", contentId);

								startActivity(intent);
							}
						}
						else
						{
							if(!TextUtils.isEmpty(contentId))
							{
								Intent intent = new Intent(WebActivity.this, ContentDetailActivity.class);

								intent.putExtra("content_id", contentId);
								intent.putExtra("content_type_id", contentTypeId);
								startActivity(intent);
							}
						}

						return true;
					}
				}
				else if(url.contains("http://m.app.travelportal.example/"))
				{
					// This host, file pages, the app's own site and the VR host are the only URLs
					// kept in the WebView on this path.
					view.loadUrl(url);
					return true;
				}
				else if(url.contains("file://"))
				{
					view.loadUrl(url);
					return true;
				}
				else if(UrlBuilder.isOwnSite(Uri.parse(url)))
				{
					// the app's own web pages (the web main screen) stay in the app
					view.loadUrl(url);
					return true;
				}
				else
				{
					Uri uri = Uri.parse(url);
					if(url != null && "vr.travelportal.example".equals(uri.getHost()))
					{
						view.loadUrl(url);
						return true;
					}
				}

				// Anything that reaches here is never loaded in the WebView: it is either a
				// "webtoapp:" command or handed to another app.
				String[] commands = parseWebtoappCommand(url);
				if(commands == null)
				{
					openIntentUri(WebActivity.this, url);
				}
				else
				{
					String command = commands[1];
					// Opens MapActivity as type 8 with the coordinates this screen was started
					// with.
					if("couponMap".equals(command))
					{
						Intent intent = new Intent(WebActivity.this, MapActivity.class);

						intent.putExtra("type", 8);
						intent.putExtra("wgs84X", mapX);
						intent.putExtra("wgs84Y", mapY);
						startActivity(intent);
					}
					else if("couponSave".equals(command))
					{
						// Works as a toggle. A saved coupon is deleted along with its files and
						// the page is updated; otherwise SaveTripCategory picks a category and
						// request 8888 continues in onActivityResult with saveCoupon.
						couponId = commands[2];
						if(LocalDataStore.getInstance(WebActivity.this).findItem("coupon", couponId) != null)
						{
							LocalDataStore.getInstance(WebActivity.this).deleteItem("coupon", couponId);
							CouponHelper.deleteCouponFiles(WebActivity.this, couponId);

							webView.loadUrl("javascript:ChangeCouponSave(false)");

							AnalyticsTracker.getInstance().logEvent(WebActivity.this, "coupon_savetrip_delete");
						}
						else
						{
							Intent i = new Intent(WebActivity.this, SaveTripCategory.class);
							startActivityForResult(i, 8888);
						}
					}
					else if("setTitle".equals(command))
					{
						// The title is split before it is decoded, so an encoded colon survives:
						// "webtoapp:setTitle:Seoul%3A%20Tour" gives "Seoul: Tour".
						topBar.setTitle(decodeUrl(commands[2]));
					}
					else if("callLoginForm".equals(command))
					{
						// Item 0 starts the FacebookLoginManager login and item 1 the TwitterLogin
						// login; their outcomes return through snsLoginListener and
						// twitterListener.
						String[] titles = new String[]{
								getString(R.string.facebook), getString( R.string.twitter)
						};

						DialogUtils.showListDialog(WebActivity.this, "", titles, (position) ->
						{
							if(position == 0)
							{
								snsLoginManager.login(WebActivity.this, 0);
							}
							else if(position == 1)
							{
								twitterLogin.login(WebActivity.this, 0);
							}
						});
					}
				}
			}

			return true;
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient()
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
		{
			try
			{
				// 새 창을 띄우지 않고 링크를 현재 WebView 에서 처리한다.
				WebView newWebView = view;
				Message href = newWebView.getHandler().obtainMessage();

				newWebView.requestFocusNodeHref(href);

				String url = href.getData().getString("url");
				// An href with no quote gives a one-element array, so args[1] throws and the catch
				// below routes the whole href instead.
				String args[] = url.split("'");

				Uri uri = null;

				try
				{
					uri = Uri.parse(args[1]);
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					// 따옴표로 감싼 URL 이 없으면 있던 WebView 에서 처리한다.
					webClient.shouldOverrideUrlLoading(newWebView, args[0]);
					return false;
				}

				String cid = uri.getQueryParameter("cid");
				String ctypeid = uri.getQueryParameter("ctypeid");

				String intentUri = "intent://viewer";
				// The type id is added only when a content id is present; with no cid the URL has
				// no query and no screen opens.
				if(!TextUtils.isEmpty(cid))
				{
					intentUri += "?contentId=" + cid;
					if(!TextUtils.isEmpty(ctypeid))
					{
						intentUri += "&contentTypeId=" + ctypeid;
					}
				}

				// The fixed Intent fragment only completes the URI; the routing reads just its
				// host and query.
				intentUri += "#Intent;scheme=visitkoreaeng;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=com.calvirio.en;end";

				webClient.shouldOverrideUrlLoading(newWebView, intentUri);
			}
			catch(Exception e)
			{
				// Any other failure, such as an href missing from the message data, falls back to
				// the default behaviour.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			return false;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			// The dialog cannot be cancelled, so the page's alert() stays blocked until OK
			// confirms it.
			AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());

			dialog.setMessage(message).setPositiveButton(R.string.ok, (d, w) ->
			{
				result.confirm();
			}).setCancelable(false).create().show();

			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
		{
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			// OK confirms and Cancel cancels; because the dialog cannot be dismissed otherwise,
			// the page always gets one of the two answers.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message).setPositiveButton(R.string.ok, (dialog, which) ->
			{
				result.confirm();
			}).setNegativeButton(R.string.cancel, (dialog, which) ->
			{
				result.cancel();
			}).setCancelable(false).create().show();

			return true;
		}

		@Override
		public void onRequestFocus(WebView view)
		{
			super.onRequestFocus(view);
		}

		// For Android  >= 5.0
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams)
		{
			// An earlier callback is answered with null before it is replaced, because the WebView
			// expects every callback to be answered once.
			if(WebActivity.this.filePathCallback != null)
			{
				WebActivity.this.filePathCallback.onReceiveValue(null);
				WebActivity.this.filePathCallback = null;
			}

			WebActivity.this.filePathCallback = filePathCallback;

			Intent intent = fileChooserParams.createIntent();
			try
			{
				activity.startActivityForResult(intent, 100);
			}
			catch(ActivityNotFoundException e)
			{
				// Cleared because returning false hands the callback back to the WebView, which
				// must not be answered later.
				WebActivity.this.filePathCallback = null;
				Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

				return false;
			}

			return true;
		}
	};

	private FacebookLoginManager.FacebookLoginListener snsLoginListener = new FacebookLoginManager.FacebookLoginListener()
	{
		@Override
		public void onCancel()
		{
			AppPreferences.getInstance().setSnsType("");
			AppPreferences.getInstance().setSnsId("");

			loader.hide();
		}

		@Override
		public void onError(Throwable e)
		{

		}

		@Override
		public void onSuccess(int type)
		{
			// A successful provider login continues with the server login, which keeps the loader
			// up.
			loginWithServer();
		}

		@Override
		public void onFailure(Throwable throwable)
		{
		}
	};

	private TwitterLogin.TwitterLoginListener twitterListener = new TwitterLogin.TwitterLoginListener()
	{
		@Override
		public void onError(int type)
		{

		}

		@Override
		public void onSessionChanged(int sessionState)
		{
			// An opened session goes on to fetch the user; a cancelled one clears the stored SNS
			// values.
			if(sessionState == TwitterLogin.SESSION_OPENED)
			{
				loginWithTwitter();
			}
			else if(sessionState == TwitterLogin.SESSION_CANCELED)
			{
				AppPreferences.getInstance().setSnsType("");
				AppPreferences.getInstance().setSnsId("");

				loader.hide();
			}
		}

		@Override
		public void onFailure(int type)
		{

		}
	};

	/**
	 * The position is the category chosen in SaveTripCategory. It requests the coupon data for
	 * couponId and hands the JSON to CouponDownloadTask. A network failure offers finish or retry;
	 * an unsuccessful HTTP response only hides the loader.
	 */
	private void saveCoupon(final String position)
	{
		loader.show();

		Map<String, String> param = new LinkedHashMap<>();

		param.put("lang", getResources().getString(R.string.language));
		param.put("couponId", couponId);
		RequestHelper.addCommonParams(this, param);

		AreaBasedApi.getInstance().downloadCoupon(param).enqueue(new Callback<ResponseBody>()
		{
			private void finishActivity()
			{
				finish();
			}

			private void retry(Call<ResponseBody> call)
			{
				loader.show();
				// A Retrofit Call can run only once, so a retry enqueues a clone with this same
				// callback.
				call.clone().enqueue(this);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				loader.hide();
				DialogUtils.showConfirmDialog(WebActivity.this, "", getString(R.string.network_error), getString(R.string.finish),
						getString(R.string.retry), () -> finishActivity(), () -> retry(call));
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				loader.hide();
				if(response.isSuccessful())
				{
					String json = null;

					try
					{
						// Reading the body as a string consumes it; on an IOException the toast is
						// shown and the save stops.
						json = response.body().string();
					}
					catch(IOException e)
					{
						Toast.makeText(WebActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					if(json == null)
					{
						return;
					}

					new CouponDownloadTask().execute(position, json);
				}
			}
		});
	}

	/**
	 * The file name is the URL's last segment, so ".../img/photo.png" gives "photo.png". Glide
	 * decodes the download into a bitmap, which is always written as JPEG at quality 100 whatever
	 * the source format.
	 */
	private void downloadImage()
	{
		int lastSlash = downloadUrl.lastIndexOf('/');
		String fileName = downloadUrl.substring(lastSlash + 1, downloadUrl.length());

		Glide.with(this).asBitmap().load(downloadUrl).into(new CustomTarget<Bitmap>()
		{
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
			{
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				{
					// With scoped storage the image goes through MediaStore into Pictures. Legacy
					// storage and versions before Q both write to a "VK" folder on external
					// storage through ImageSaver.
					if(!Environment.isExternalStorageLegacy())
					{
						try
						{
							final ContentResolver resolver = activity.getContentResolver();
							OutputStream stream;

							final ContentValues contentValues = new ContentValues();
							contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
							contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
							contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

							final Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
							// A null insert result throws here and ends in the "Error" toast.
							stream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
							resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							Objects.requireNonNull(stream).close();

							Toast.makeText(activity, R.string.downlaod_complete, Toast.LENGTH_SHORT).show();
						}
						catch(Exception e)
						{
							Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						File vkDir = new File(Environment.getExternalStorageDirectory() + File.separator + "VK" + File.separator);
						ImageSaver.saveBitmap(activity, resource, vkDir, fileName);
					}
				}
				else
				{
					File vkDir = new File(Environment.getExternalStorageDirectory() + File.separator + "VK" + File.separator);
					ImageSaver.saveBitmap(activity, resource, vkDir, fileName);
				}
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder)
			{
			}
		});
	}

	/**
	 * Request codes: 8888 is the coupon category pick, 100 the file chooser, 1 the single-file
	 * callback, and 1599 with RESULT_OK runs downloadImage again with the last downloadUrl.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 8888 && resultCode == RESULT_OK)
		{
			// The category screen returns the chosen category in the "position" extra.
			saveCoupon(data.getStringExtra("position"));
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 100)
		{
			if(filePathCallback == null)
			{
				return;
			}

			// 선택한 이미지 파일들의 URI 를 배열로 활용하기 위하여 선택한 파일들의 URI 를 data 에서 추출합니다.
			Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

			// The callback is answered even when the user cancels, then cleared, so the next
			// chooser can open.
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;
		}
		else if(requestCode == 1)
		{
			// 파일 업로드를 하지 않고 종료한 경우 null 처리한다.
			// 별다른 처리를 하지 않으면 input type file 클릭이 웹뷰에서 동작하지 않게 된다.
			if(fileCallback == null)
			{
				return;
			}

			Uri result = null;
			if(data != null && resultCode == RESULT_OK)
			{
				result = data.getData();
			}

			fileCallback.onReceiveValue(result);
			fileCallback = null;
		}
		else if(requestCode == 1599 && RESULT_OK == resultCode)
		{
			downloadImage();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// Views and listeners are bound first and setupWebView runs before any load, so the
		// clients and bridges are attached before the first page starts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		activity = this;
		webView = findViewById(R.id.web);

		topBar = findViewById(R.id.topbar);
		topBar.setOnTopBarListener(this);

		finishButton = findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this::onFinishClicked);

		snsLoginManager = FacebookLoginManager.getInstance(this);
		snsLoginManager.setListener(snsLoginListener);
		twitterLogin = TwitterLogin.getInstance(this);
		twitterLogin.setListener(twitterListener);

		setupWebView();
		loadContentForIntent(getIntent());
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so the rooted or emulator message can appear again; it only
		// informs and does not block the screen.
		RootBeer rootBeer = new RootBeer(this);
		if(rootBeer.isRooted())
		{
			DialogUtils.showMessage(this, R.string.rooted_message);
		}
		else if(DeviceUtils.isEmulator())
		{
			// 에뮬레이터가 의심될 경우 메시지 박스를 show 준다.
			DialogUtils.showMessage(this, R.string.emulator_message);
		}

		super.onResume();
	}

	/**
	 * Bridges, settings and clients are applied here and must be in place before
	 * loadContentForIntent loads a page.
	 */
	private void setupWebView()
	{
		// Remote debugging of page contents is on only when the app build is debuggable.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		ShareMenuBridge shareMenuBridge = new ShareMenuBridge();
		webView.addJavascriptInterface(shareMenuBridge, "VK_APP");

		WebAnalyticsInterface analyticsInterface = new WebAnalyticsInterface(this);
		webView.addJavascriptInterface(analyticsInterface, "AnalyticsWebInterface");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);

		// Multiple windows stay off below P. From P they are on only for a WebView major version
		// of 80 or more: "83.0.4103.106" gives "83", so they are on, and any parse failure turns
		// them off. While on, window.open reaches onCreateWindow above.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			webView.getSettings().setSupportMultipleWindows(false);
		}
		else
		{

			// Multiple windows depend on the installed WebView version
			try
			{
				PackageInfo info = WebViewCompat.getCurrentWebViewPackage(this);
				// WebView version [major].[minor].[build].[patch]
				String majorVersion = info.versionName.split("\\.")[0];
				if(Integer.valueOf(majorVersion) >= 80)
				{
					webView.getSettings().setSupportMultipleWindows(true);
				}
				else
				{
					webView.getSettings().setSupportMultipleWindows(false);
				}
			}
			catch(Exception e)
			{
				webView.getSettings().setSupportMultipleWindows(false);
			}
		}

		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);

		// Every download, whatever its MIME type, goes to downloadImage, which treats it as an
		// image.
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
					long contentLength)
			{
				if(TextUtils.isEmpty(url))
				{
					return;
				}

				downloadUrl = url;
				downloadImage();
			}
		});
	}

	/**
	 * fetchUserInfo calls this again after a login, so each case must be safe to reload. A null
	 * intent closes the screen.
	 */
	private void loadContentForIntent(Intent intent)
	{
		String language;

		if(intent != null)
		{
			String url;
			String contentId;

			int type = intent.getIntExtra("type", -1);
			switch(type)
			{
				case 8:
					mapX = intent.getStringExtra("wgs84X");
					mapY = intent.getStringExtra("wgs84Y");
					couponId = intent.getStringExtra("couponId");

					// Type 8 also sets the coupon state that the coupon commands and
					// onPageFinished depend on.
					url = RequestHelper.buildUrl(this,
							String.format("http://m.app.travelportal.example/coupon/detail.do?couponId=%s", couponId));
					webView.loadUrl(url);
					break;
				case 58:
					contentId = intent.getStringExtra("content_id");
					// This content id opens a separate page instead of an article.
					if("WEB_WELCOM_TRAVEL".equals(contentId))
					{
						url = RequestHelper.buildUrl(this, "http://m.app.travelportal.example/cn/travelConversation.do");
					}
					else
					{
						url = RequestHelper.buildUrl(this,
								String.format("http://m.app.travelportal.example/view/article.do?content_id=%s", contentId));
					}

					webView.loadUrl(url);
					break;
				case 59:
					// The language resource chooses the bundled page, and an unlisted language
					// falls back to the default page.
					language = getString(R.string.language);
					switch(language)
					{
						case "jp":
							url = "file:///android_asset/helpful_numbers_jp.html";
							break;
						case "cn":
							url = "file:///android_asset/helpful_numbers_cn.html";
							break;
						case "en":
						default:
							url = "file:///android_asset/M86.html";
							break;
					}

					webView.loadUrl(url);
					break;
				case 60:
					language = getString(R.string.language);
					switch(language)
					{
						case "en":
							url = "file:///android_asset/tourist_police_en.html";
							break;
						case "jp":
							url = "file:///android_asset/tourist_police_jp.html";
							break;
						case "cn":
							url = "file:///android_asset/tourist_police_cn.html";
							break;
						default:
							url = "file:///android_asset/tourist_police_en.html";
							break;
					}

					webView.loadUrl(url);
					break;
				case 61:
					webView.loadUrl("file:///android_asset/M87.html");
					break;
				case 62:

					// This URL is loaded as given, without RequestHelper.buildUrl; an empty one
					// closes the screen.
					url = intent.getStringExtra("url");
					if(TextUtils.isEmpty(url))
					{
						finish();
					}
					else
					{
						webView.loadUrl(url);
					}
					break;
				case 63:
					topBar.setTitle(getString(R.string.event));
					topBar.setTintColor(Color.BLACK);
					topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// Event screens show a white top bar and hide the floating finish button.
					topBar.setTopbarMode(0);
					topBar.setVisibility(View.VISIBLE);
					finishButton.setVisibility(View.GONE);

					int eventId = intent.getIntExtra("event_id", -1);
					String status = intent.getStringExtra("status");

					// Both extras are required: event_id 12 with status "A" loads
					// "...detail.do?event_id=12&status=A", while -1 or a missing status closes the
					// screen.
					if(eventId <= -1 || TextUtils.isEmpty(status))
					{
						finish();
					}
					else
					{
						url = RequestHelper.buildUrl(this, String.format("http://m.app.travelportal.example/event/v2/detail.do?event_id=%s&status=%s", eventId, status));
						webView.loadUrl(url);
					}
					break;
				case 64:
					topBar.setTintColor(Color.BLACK);
					topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
					topBar.setTopbarMode(0);
					topBar.setVisibility(View.VISIBLE);
					// The VR button is shown only on type 64 screens, which also log a screen view
					// in onPageFinished.
					topBar.getBtnVr().setVisibility(View.VISIBLE);
					finishButton.setVisibility(View.GONE);

					String link = intent.getStringExtra("link_url");
					topBar.setTitle(intent.getStringExtra("title"));
					if(TextUtils.isEmpty(link))
					{
						finish();
					}
					else
					{
						url = RequestHelper.buildUrl(this, link);
						webView.loadUrl(url);
					}

					break;
				case 999346:
				case 999:
					// The sign-in page is loaded as given; shouldOverrideUrlLoading then watches
					// for its result URL.
					String authUrl = intent.getStringExtra("link_url");
					webView.loadUrl(authUrl);
					break;
				default:
					// no type: the web main screen (Splash, a tapped push, a geofence notice)
					loadMainPage(intent);
					break;
			}
		}
		else
		{
			finish();
		}
	}

	private void fetchUserInfo()
	{
		Map<String, String> param = new LinkedHashMap<>();

		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		RequestHelper.addCommonParams(this, param);

		// A "Y" result copies the profile into AppPreferences and reloads the current intent's
		// page; any other outcome only hides the loader.
		IntroApi.getInstance().getUserInfo(param).enqueue(new Callback<UserInfoData>()
		{
			@Override
			public void onFailure(Call<UserInfoData> call, Throwable t)
			{
				loader.hide();
			}

			@Override
			public void onResponse(Call<UserInfoData> call, Response<UserInfoData> response)
			{
				loader.hide();
				if(response.isSuccessful() && "Y".equals(response.body().result))
				{
					UserInfoData data = response.body();
					AppPreferences.getInstance().setAge(data.user.age);
					AppPreferences.getInstance().setGender(data.user.gender);
					AppPreferences.getInstance().setNation(data.user.nation);
					AppPreferences.getInstance().setPushYn(data.user.pushYn);
					AppPreferences.getInstance().setJobCode(data.user.jobCode);
					AppPreferences.getInstance().setLangSe(data.user.langSe);

					loadContentForIntent(getIntent());
				}
			}
		});
	}

	/**
	 * Sends the member number, the SNS type stored by the provider step, and the device token. The
	 * loader stays up through fetchUserInfo on success and is hidden here on every other outcome.
	 */
	private void loginWithServer()
	{
		Map<String, String> param = new LinkedHashMap<>();

		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		param.put("snsType", AppPreferences.getInstance().getSnsType());
		param.put("deviceType", "ANDROID");
		param.put("deviceToken", AppPreferences.getInstance().getDeviceToken());
		RequestHelper.addCommonParams(this, param);

		IntroApi.getInstance().login(param).enqueue(new Callback<LoginData>()
		{
			@Override
			public void onFailure(Call<LoginData> call, Throwable t)
			{
				loader.hide();
			}

			@Override
			public void onResponse(Call<LoginData> call, Response<LoginData> response)
			{
				if(response.isSuccessful())
				{
					if("Y".equals(response.body().result))
					{
						AppPreferences.getInstance().setPushYn(response.body().pushYn);
						// With no trip data, or endYn anything but "N", the user is not on a trip:
						// card id -1, empty arrive date, tracking stopped. Otherwise the trip's
						// card and date are stored and tracking starts.
						if(response.body().onTripDao == null || !"N".equals(response.body().onTripDao.endYn))
						{
							AppPreferences.getInstance().setOnTrip(false);
							AppPreferences.getInstance().setOnTripCardId(-1);
							AppPreferences.getInstance().setOnTripArriveDate("");

							AddressUtils.getInstance().stopTracking();
						}
						else
						{
							AppPreferences.getInstance().setOnTrip(true);
							AppPreferences.getInstance().setOnTripCardId(response.body().onTripDao.cardId);
							AppPreferences.getInstance().setOnTripArriveDate(response.body().onTripDao.arriveDate);

							AddressUtils.getInstance().startTracking(WebActivity.this);
						}

						fetchUserInfo();
					}
					else
					{
						loader.hide();
					}
				}
				else
				{
					loader.hide();
				}
			}
		});

	}

	// Builds a short dynamic link for the page and shares it when ready.
	private void createShareLink(final String title, final String link)
	{
		loader.show();

		// The page's path becomes the deep link, with default Android parameters and the same path
		// as the iOS fallback.
		DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
		linkBuilder.setLink(Uri.parse(link));
		linkBuilder.setDomainUriPrefix("https://links.travelportal.example");

		DynamicLink.AndroidParameters androidParams = new DynamicLink.AndroidParameters.Builder().build();
		linkBuilder.setAndroidParameters(androidParams);

		DynamicLink.IosParameters.Builder iosParamsBuilder = new DynamicLink.IosParameters.Builder(
				"YOUR_IOS_BUNDLE_ID");
		iosParamsBuilder.setFallbackUrl(Uri.parse(link));
		linkBuilder.setIosParameters(iosParamsBuilder.build());

		// The listener is bound to this activity, so it is dropped when the activity stops.
		linkBuilder.buildShortDynamicLink().addOnCompleteListener(this, (task) ->
				onShareLinkReady(title, task));
	}

	/**
	 * Sends a share event whose response is ignored either way.
	 */
	private void recordShare(final String title)
	{
		Map<String, String> param = new LinkedHashMap<>();

		param.put("type", "share");
		param.put("lang", getString(R.string.language));
		param.put("content_id", getIntent().getStringExtra("content_id"));

		// Falls back to content type 153 when none is given.
		String contentTypeId = getIntent().getStringExtra("contentTypeID");
		if(TextUtils.isEmpty(contentTypeId))
		{
			contentTypeId = "153";
		}
		param.put("content_type_id", contentTypeId);

		param.put("content_title", title);
		param.put("firstimage2", "android");
		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		RequestHelper.addCommonParams(this, param);

		InsightApiService.getInstance().sendInsight(param).enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
			}
		});
	}

	private void onShareLinkReady(final String title, Task<ShortDynamicLink> task)
	{
		loader.hide();
		if(task.isSuccessful())
		{
			ShortDynamicLink result = task.getResult();
			Uri shortLink = result.getShortLink();

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// The subject carries the page title and the text carries the short link.
			intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());

			startActivity(Intent.createChooser(intent, "Share"));

			// The share is recorded once the chooser starts, not after an app is picked.
			recordShare(title);
		}
		else
		{
			DialogUtils.showMessage(WebActivity.this, R.string.network_error);
		}
	}

	/**
	 * Fetches the user for the stored access token off the main thread. A TwitterException gives
	 * null and hides the loader; success stores SnsType "T" and the numeric id, then logs in to
	 * the server.
	 */
	private void loginWithTwitter()
	{
		new AsyncTask<Void, Void, User>()
		{
			@Override
			protected User doInBackground(Void... params)
			{
				User user;
				AccessToken accessToken = twitterLogin.accessToken;
				try
				{
					user = twitterLogin.twitter.showUser(accessToken.getUserId());
					return user;
				}
				catch(TwitterException e)
				{
				}

				return null;
			}

			@Override
			protected void onPostExecute(User result)
			{
				if(result != null)
				{
					AppPreferences.getInstance().setSnsType("T");
					AppPreferences.getInstance().setSnsId(String.valueOf(result.getId()));

					loginWithServer();
				}
				else
				{
					loader.hide();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute()
			{
				loader.show();
				super.onPreExecute();
			}
		}.execute();
	}

	private void onFinishClicked(View v)
	{
		int type = getIntent().getIntExtra("type", -1);
		// Only article screens (type 58) log the close event.
		if(type == 58)
		{
			AnalyticsTracker.getInstance().logEvent(this, "article_close");
		}

		finish();
	}

	@Override
	public void onTopBarClickListener(View v)
	{
		finish();
	}

	/** Told when a push message arrives while the web main screen is open. */
	public interface PushCountListener
	{
		void onPushCountChanged();
	}

	/** The web main screen's listener while one is open; held weakly, so a closed screen goes. */
	public static WeakReference<PushCountListener> pushCountListener;

	/**
	 * Final, so onDestroy can compare identity. The script checks for window.onPushCountChanged
	 * first, so pages without it are unaffected.
	 */
	private final PushCountListener mainPushListener = () ->
	{
		if(webView != null)
		{
			// the page refreshes its unread count
			webView.evaluateJavascript("if(window.onPushCountChanged){window.onPushCountChanged();}", null);
		}
	};

	/**
	 * The web main screen: the app's web site, or the page a tapped push message links to (the
	 * ParcelableTriple payload: code = push id, title = link, link = open type).
	 */
	private void loadMainPage(Intent intent)
	{
		// The main screen has no top bar and no finish button.
		topBar.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		pushCountListener = new WeakReference<>(mainPushListener);
		// a tapped push now comes back to this screen (NotificationBridgeActivity reads the flag)
		PendingData.getInstance().setPendingFlag(true);

		String url = AppConfig.instance.getWebsiteUrl();
		ParcelableTriple push = intent.getParcelableExtra(ParcelableTriple.class.getSimpleName());
		// A push with a non-empty title replaces the default site URL; both go through
		// RequestHelper.buildUrl.
		if(push != null && !TextUtils.isEmpty(push.title))
		{
			url = push.title;
		}
		webView.loadUrl(RequestHelper.buildUrl(this, url));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent reads, such as type checks in the clients and
		// the reload after login, see the new extras.
		setIntent(intent);
		// brought back to the top by a tapped push: show what it links to
		if(intent.getIntExtra("type", -1) == -1)
		{
			loadMainPage(intent);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Released only if the listener is still this screen's own, so an older screen closing
		// does not undo a newer screen's registration and flag.
		if(pushCountListener != null && pushCountListener.get() == mainPushListener)
		{
			pushCountListener = null;
			PendingData.getInstance().setPendingFlag(false);
		}
		super.onDestroy();
	}
}
