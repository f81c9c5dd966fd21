/*
 * Shows the invite-friends screen and lets the user share a sign-up link that carries their email,
 * by email, SMS, Twitter or Facebook. onCreateView builds the long link into referralUrl and
 * starts a background shortener whose result replaces it on the main thread, and each share action
 * reads referralUrl at the moment it is tapped. Email, SMS and Twitter start activities for result
 * under their own request codes, and onActivityResult turns a RESULT_OK for those codes into an
 * analytics event. The Facebook path first loads a social image URI, then opens a share dialog
 * whose callback manager receives its outcome through the same onActivityResult.
 */
package com.telvilio.loyalty.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.ImageUri;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReferFragment extends Fragment {

  private static final String TAG_LOG = "ReferFragment";

  /**
   * Request codes passed to startActivityForResult; onActivityResult uses them to tell which share
   * action returned, and getDefaultTextForSharing uses them to pick the message text.
   */
  private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
  private static final int SMS_COMPOSER_REQUEST_CODE = 101;
  private static final int EMAIL_COMPOSER_REQUEST_CODE = 102;
  /**
   * Created anew by each startShareDlg call and null until the first Facebook share, so
   * onActivityResult forwards results to it only after that.
   */
  private CallbackManager callbackManager;
  /**
   * Image URI from the last social image lookup in sendToFacebook, or the fallback URI when that
   * lookup failed.
   */
  private String socialImgUri;
  /**
   * Holds the long sign-up URL until URLShort delivers the short one, and keeps it when shortening
   * fails.
   */
  private String referralUrl;

  public static ReferFragment newInstance() {
    return new ReferFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_refer, container, false);

    // Binding the inflated view is what connects the @OnClick handlers below to the four share
    // buttons.
    ButterKnife.bind(this, rootView);
    AnalyticsUtil
            .getInstance()
            .trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.INVITE_FRIENDS,
                    "event18"));

    // Empty when the user has no email, so the link is still built, with a blank frid. The email
    // is URI-encoded, so a plus sign or other reserved character reaches the server as typed.
    String frid = "";
    if (UserManager.getInstance().getUser().dwUser.email != null) {
      frid = Uri.encode(UserManager.getInstance().getUser().dwUser.email);
    }
    String startLongUrl = "https://www.store.example/on/demandware.store/Sites-store_us2-Site/default/Account-StartRegister?channel=mobile_app&frid="
            + frid;
    // Shortening runs off the main thread and stores its result in referralUrl later, so the share
    // actions send the long URL when tapped before then.
    referralUrl = startLongUrl;
    new URLShort().execute(startLongUrl);

    BaseActivity.hideContextualButton();
    BaseActivity.listAdapter.selectItem(DrawerItem.INVITE_FRIENDS);
    return rootView;
  }

  /**
   * Appends referralUrl, as it stands at call time, to the string resource for the given code; any
   * other code yields an empty string. For example, an SMS sent before shortening finishes carries
   * the SMS text followed by the long sign-up URL.
   */
  private String getDefaultTextForSharing(int requestCode) {
    String textToSend = "";
    if (requestCode == SMS_COMPOSER_REQUEST_CODE) {
      textToSend = getResources().getString(R.string.default_text_refer_page) + referralUrl;
    } else if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
      textToSend = getResources().getString(R.string.default_twitter_text_refer_page) + referralUrl;
    } else if (requestCode == EMAIL_COMPOSER_REQUEST_CODE) {
      textToSend = getResources().getString(R.string.default_email_text_refer_page) + referralUrl;
    }
    return textToSend;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.INVITE_FRIENDS);
  }

  @OnClick(R.id.email)
  void onEmail() {
    sendEmail();
  }

  @OnClick(R.id.sms)
  void onSms() {
    sendSMS();
  }

  @OnClick(R.id.facebook_button)
  void onFacebook() {
    sendToFacebook();
  }

  @OnClick(R.id.twitter_button)
  void onTwitter() {
    sendTwitter();
  }

  /**
   * Opens a chooser over apps that handle a send intent, with empty recipient and CC lists for the
   * user to fill in, the subject resource, and the email text parsed from HTML into styled text.
   * If no activity can handle the chooser, a long toast tells the user instead.
   */
  protected void sendEmail() {
    final String[] to = {""};
    final String[] cc = {""};

    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");
    intent.setData(Uri.parse("mailto:"));
    intent.setType("text/html");
    intent.putExtra(Intent.EXTRA_EMAIL, to);
    intent.putExtra(Intent.EXTRA_CC, cc);
    intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
            .getString(R.string.default_email_subject_refer_page));
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getDefaultTextForSharing(EMAIL_COMPOSER_REQUEST_CODE)));
    try {
      final String emailIntentText = getResources().getString(R.string.intent_email_text);
      startActivityForResult(Intent.createChooser(intent, emailIntentText), EMAIL_COMPOSER_REQUEST_CODE);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Opens a chooser over apps that view sms: URIs and passes the message in the sms_body extra;
   * any exception while starting it becomes a toast.
   */
  protected void sendSMS() {
    try {
      Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
      sendIntent.putExtra("sms_body", getDefaultTextForSharing(SMS_COMPOSER_REQUEST_CODE));
      startActivityForResult(Intent.createChooser(sendIntent, "SMS:"), SMS_COMPOSER_REQUEST_CODE);
    } catch (Exception e) {
      Toast.makeText(getActivity(), "SMS can't be sent from this device", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Builds the Twitter SDK composer intent prefilled with the tweet text and starts it for result,
   * so a posted tweet can be counted in onActivityResult.
   */
  public void sendTwitter() {
    startActivityForResult(new TweetComposer.Builder(getActivity())
            .text(getDefaultTextForSharing(TWEET_COMPOSER_REQUEST_CODE))
            .createIntent(), TWEET_COMPOSER_REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is tracked, and only for the three request codes; cancelled or other results
    // skip analytics but still reach the Facebook callback below.
    switch (resultCode) {
      case Activity.RESULT_OK:
        switch (requestCode) {
          case TWEET_COMPOSER_REQUEST_CODE:
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.REFER_TWITTER_SUCCESS);
            break;
          case SMS_COMPOSER_REQUEST_CODE:
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.REFER_TEXT_SUCCESS);
            break;
          case EMAIL_COMPOSER_REQUEST_CODE:
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.REFER_EMAIL_SUCCESS);
            break;
        }
        break;
    }

    // The share dialog reports its outcome through this activity result, so the callback
    // registered in startShareDlg fires only if the result is passed on here.
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Loads the social image URI on an IO thread and handles it on the main thread; a failed request
   * is replaced by the fixed fallback image URI, so the share dialog still opens.
   */
  private void sendToFacebook() {
    NewBalanceApi.getInstance().getService().getSocialImageUri()
            .onErrorReturn(new Func1<Throwable, ImageUri>() {
              @Override
              public ImageUri call(Throwable throwable) {
                return new ImageUri("http://images.example/is/image/Store/social_1200x627");
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<ImageUri>() {
              @Override
              public void onNext(ImageUri response) {
                // The response can arrive after the user has left the screen; the result is
                // dropped then rather than opening a dialog from a detached fragment.
                if (getActivity() == null || !isAdded()) {
                  return;
                }
                ReferFragment.this.socialImgUri = response.uri;
                startShareDlg();
              }
            });
  }

  /**
   * Registers the success, cancel and error callbacks before the dialog is shown; success is
   * counted in analytics, while cancel and error are only logged.
   */
  public void startShareDlg() {
    callbackManager = CallbackManager.Factory.create();
    ShareDialog shareDialog = new ShareDialog(this);

    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

      @Override
      public void onSuccess(Sharer.Result result) {
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.Action.REFER_FACEBOOK_SUCCESS);
        Log.d(TAG_LOG, "Success!");
      }

      @Override
      public void onCancel() {
        Log.d(getClass().getSimpleName(), "sharing cancelled");
      }

      @Override
      public void onError(FacebookException error) {
        Log.d(TAG_LOG, String.format("Error: %s", error.toString()));
      }
    });

    // When the device cannot show a link share dialog, nothing is shown and the user gets no
    // message.
    if (ShareDialog.canShow(ShareLinkContent.class)) {

      // The shared link is referralUrl at this moment, short or long depending on whether
      // shortening has finished.
      ShareLinkContent linkContent = new ShareLinkContent.Builder()
              .setContentUrl(Uri.parse(referralUrl))
              .build();

      shareDialog.show(linkContent);
    }
  }


  // Shortens the referral URL through TinyURL
  private class URLShort extends AsyncTask<String, Void, String> {

    /**
     * The shortener endpoint can be overridden with the loyalty.shortener.url system property; the
     * encoded long URL is appended to it.
     */
    private final String TINY_URL_API = System.getProperty("loyalty.shortener.url", "https://tinyurl.com/api-create.php?url=");
    @Override
    protected String doInBackground(String... params) {
      try {
        HttpClient client = new DefaultHttpClient();
        // The long URL is form-encoded so that its own query string stays a single parameter of
        // the shortener request.
        String url = String.format(TINY_URL_API + "%s", URLEncoder.encode(params[0]));
        HttpGet get = new HttpGet(url);
        HttpResponse httpResponse = client.execute(get);
        // Read response
        final InputStream response = httpResponse.getEntity().getContent();
        try {
          final int status = httpResponse.getStatusLine().getStatusCode();
          // Any status other than 200 is treated as a failure, which keeps the long URL.
          if (status != 200) {
            throw new IOException(String.format("unexpected response: %d", status));
          }

          BufferedReader reader = new BufferedReader(new InputStreamReader(response, "utf-8"));
          // Only the first line of the body is taken as the short URL.
          final String line = reader.readLine();
          if (line == null) {
            throw new IOException("empty response from URL Shorter Service");
          }
          Log.i("TAG_LOG", "Created Url-"+line);
          return line;
        } finally {
          // Closing in finally releases the response stream on both the success path and the
          // non-200 or empty-body paths.
          response.close();
        }
      } catch (IOException e) {
        // Network and read failures both fall back to the long URL, which then stays referralUrl.
        return params[0];
      }
    }
    @Override
    protected void onPostExecute(String result) {
      // Runs on the main thread after doInBackground, replacing referralUrl with the short URL or,
      // when shortening failed, with the same long URL.
      referralUrl = result;
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d("testing", "ReferFragment onResume called");
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
            getResources().getString(R.string.title_refer_page).toUpperCase());
    // These static BaseActivity members hide the contextual button and the bottom menu while this
    // screen is shown; the title above needs an AppCompatActivity host with a support action bar.
    BaseActivity.isContextualButtonHidden = true;
    BaseActivity.centerBottomMenu.hide(true);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Keeps the saved state bundle from being empty
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    if (outState.isEmpty() == true) {
      outState.putBoolean("bug:fix", true);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
