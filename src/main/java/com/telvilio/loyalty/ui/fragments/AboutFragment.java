/*
 * Shows the About screen of the loyalty app: it inflates the layout, binds views through
 * ButterKnife and routes taps on links inside the detail texts to onLinkClicked. Tapping a social
 * network name posts a points request to the API service and then opens that network's page in a
 * browser, whether the request completes or fails. Other controls expand extra text, open the
 * profile or rewards screen, or toggle the Strava connection after a dialog. StravaConnectHelper
 * is created once the view exists, registered in onResume and unregistered in onPause, and its
 * callbacks relabel the connect button and swap the progress view for the content.
 */
package com.telvilio.loyalty.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.ui.StravaConnectHelper;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.model.socialmedia.SocialMediaRequestBody;
import com.telvilio.loyalty.model.socialmedia.SocialMediaResponse;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.activity.HomeActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.ui.dialogs.DisconnectStravaDialog;
import com.telvilio.loyalty.ui.dialogs.StravaDialog;
import com.telvilio.loyalty.ui.profile.ProfileFragment;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.TextViewClickMovement;

import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the click-movement listener so every TextViewClickMovement created in onViewCreated
 * reports link taps back to this fragment.
 */
public class AboutFragment extends Fragment implements TextViewClickMovement.OnTextViewClickMovementListener {

    @BindView(R.id.more_wrapper)
    LinearLayout moreWrapper;

    @BindView(R.id.see_more_text)
    TextView seeMoreText;

    @BindView(R.id.see_more_link)
    LinearLayout seeMoreLink;

    @BindView(R.id.connect_strava)
    Button connectStrava;

    @BindView(R.id.viewAnimator)
    ProgressViewAnimator viewAnimator;

    @BindView(R.id.details1)
    TextView details1;

    @BindView(R.id.details2)
    TextView details2;

    @BindView(R.id.details3)
    TextView details3;

    @BindView(R.id.details4)
    TextView details4;

    @BindView(R.id.complete_profile_link)
    TextView completeProfileLink;

    @BindView(R.id.download_link)
    TextView downloadLink;

    @BindView(R.id.checkout_rewards_button)
    Button checkoutRewardsButton;

    @BindView(R.id.about_repeat_consierge)
    TextView aboutRepeatConsierge;

    /**
     * Created in onViewCreated, so onResume, onPause and the Strava click handlers all rely on the
     * view having been created first.
     */
    private StravaConnectHelper stravaConnectHelper;

    /**
     * Fetched in onCreateView, which always runs before any link tap can reach onLinkClicked.
     */
    private ApiService service;
    private User user;
    /**
     * Holds the latest social media points request so onDestroyView can drop it.
     */
    private Subscription socialMediaSubscription;

    /**
     * Returns a fresh fragment with no arguments; all state is built in the lifecycle methods.
     */
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Screen tracking sits in onCreate, so it fires once per fragment instance and not again
        // when only the view is recreated.
        AnalyticsUtil.getInstance()
                .trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.ABOUT, "event18"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        service = NewBalanceApi.getInstance().getService();

        initViews(rootView);

        // Marks the About entry as selected in the drawer list that BaseActivity holds statically.
        BaseActivity.listAdapter.selectItem(DrawerItem.ABOUT);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding happens here, after onCreateView has returned the inflated view, so bound fields
        // are still null inside onCreateView; every line below reads bound fields and must stay
        // after this call.
        ButterKnife.bind(this, view);
        stravaConnectHelper = new StravaConnectHelper(getContext(), new StravaConnectHelper.StravaConnectListener() {
            @Override
            public void onStravaConnected(boolean complete) {
                // The label comes from the helper's current state, not from the complete flag, so
                // it matches the connection whichever way the toggle went.
                connectStrava.setText(stravaConnectHelper.isConnectedToStrava() ? R.string.disconnect_strava_btn
                        : R.string.connect_strava_btn);
            }

            @Override
            public void onLoadingChange(boolean isLoading) {
                showProgressLoading(isLoading);
            }
        });

        // Each text gets its own TextViewClickMovement with this fragment as listener, which is
        // how taps on links in these texts reach onLinkClicked.
        details1.setMovementMethod(new TextViewClickMovement(this, getContext()));
        details2.setMovementMethod(new TextViewClickMovement(this, getContext()));
        details3.setMovementMethod(new TextViewClickMovement(this, getContext()));
        details4.setMovementMethod(new TextViewClickMovement(this, getContext()));
        aboutRepeatConsierge.setMovementMethod(new TextViewClickMovement(this, getContext()));

        AnalyticsUtil.getInstance().trackOpenedPage(AnalyticsUtil.Page.ABOUT);
    }

    /**
     * Initiate any view components here.
     *
     * @param rootView Root-View.
     */
    private void initViews(View rootView) {
        // Only touches BaseActivity's static bottom menu, which is why it can run before the views
        // are bound.
        BaseActivity.centerBottomMenu.hide(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_about));
        BaseActivity.isContextualButtonHidden = true;
        BaseActivity.centerBottomMenu.hide(true);

        // Paired with unregister in onPause, so the helper is registered only between resume and
        // pause.
        stravaConnectHelper.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        stravaConnectHelper.unregister();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A points request still running is dropped with the screen, so it opens no page later.
        socialMediaSubscription = Observables.unsubscribe(socialMediaSubscription);
    }

    @Override
    public void onLongClick(String text) {}


    @Override
    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType) {
        // Only these four names trigger a points request; other link texts fall through to the
        // exact email check below.
        String[] links = {"twitter", "facebook", "instagram", "pinterest"};
        // Lowercasing makes "Twitter" or "TWITTER" match "twitter"; the lowercased value is also
        // the key passed to executeBrowserIntent.
        final String network = linkText.toLowerCase();
        if (Arrays.asList(links).contains(network)) {
            // The request runs on the IO scheduler and reports on the main thread, so
            // startActivity in the callbacks runs on the UI thread; the browser opens from both
            // onCompleted and onError, so a failed points call never blocks the navigation, and
            // onNext only logs.
            socialMediaSubscription = service.socialMediaPoints(new SocialMediaRequestBody(network))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SocialMediaResponse>() {
                        @Override
                        public final void onCompleted() {
                            executeBrowserIntent(network);
                        }

                        @Override
                        public final void onError(Throwable e) {
                            executeBrowserIntent(network);
                        }

                        @Override
                        public void onNext(SocialMediaResponse transactionResponse) {
                            Log.d("EarningPointsFragment", "onNext called");
                        }
                    });
        } else if (linkText.equals("email our Virtual Concierge")) {
            // A plain-text send intent with one recipient, wrapped in a chooser so the user picks
            // the mail app.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("text/plain");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"care@company.example"});
            getActivity().startActivity(Intent.createChooser(Email, "Send email..."));
        }
    }


    /**
     * Assumes the host activity is HomeActivity; any other host fails the cast.
     */
    @OnClick(R.id.complete_profile_link)
    public void completeProfileLinkClick() {
        ((HomeActivity) getActivity()).switchContent(ProfileFragment.newInstance(), R.string.title_profile);
    }


    /**
     * True shows the progress view and false shows the content; driven by the helper's
     * onLoadingChange.
     */
    private void showProgressLoading(boolean showLoading) {
        if(showLoading) {
            viewAnimator.showProgressView();
        } else {
            viewAnimator.showContentView();
        }
    }


    /**
     * Maps a lowercased network name to its page; for example "instagram" sets the Instagram URL,
     * logs a socialMediaLink action and starts an ACTION_VIEW intent.
     */
    private void executeBrowserIntent(String network) {
        String url = "";

        switch (network) {
            case "twitter":
                url = "https://twitter.com/examplebrand";
                break;
            case "facebook":
                url = "https://www.facebook.com/examplebrand/";
                break;
            case "instagram":
                url = "https://www.instagram.com/examplebrand/";
                break;
            case "pinterest":
                url = "https://www.pinterest.com/examplebrand";
                break;
        }

        // A name outside the four cases leaves the URL empty, so nothing is tracked and no
        // activity starts.
        if (!url.isEmpty()) {
            AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.socialMediaLink(network));
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(myIntent);
        }

    }


    @OnClick(R.id.see_more_link)
    public void seeMoreLinkClick() {
        // The visibility is read before toggling, so the label follows the old value: GONE becomes
        // VISIBLE with "See less -", and VISIBLE or INVISIBLE becomes GONE with "See more +".
        int moreWrapperVisibility = moreWrapper.getVisibility();
        moreWrapper.setVisibility(moreWrapperVisibility == View.GONE ? View.VISIBLE : View.GONE);
        seeMoreText.setText(moreWrapperVisibility == View.GONE ? "See less -" : "See more +");
    }


    @OnClick(R.id.connect_strava)
    public void connectStravaClick() {
        // Both branches end in toggleConnectToStrava, after the disconnect confirmation or the
        // StravaDialog save, so the toggle's direction depends on the state at the moment the
        // dialog is confirmed.
        if (stravaConnectHelper.isConnectedToStrava()) {
            DisconnectStravaDialog disconnectStravaDialog = DisconnectStravaDialog.newInstance();
            disconnectStravaDialog.setDisconnectStravaDialogListener(new DisconnectStravaDialog.DisconnectStravaDialogListener() {
                @Override
                public void onDisconnect() {
                    stravaConnectHelper.toggleConnectToStrava();
                }
            });
            disconnectStravaDialog.show(getFragmentManager(), "fragment_disconnect_from_strava_dialog");
        } else {
            showStravaDialog();
        }
    }


    @OnClick(R.id.checkout_rewards_button)
    public void checkoutRewardsButtonClick() {
        // Opens the rewards screen as a separate activity instead of swapping fragments.
        RewardsActivity.start(getContext());
    }


    private void showStravaDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        StravaDialog dialog = StravaDialog.newInstance();
        dialog.setStravaDialogListener(new StravaDialog.StravaDialogListener() {
            @Override
            public void onSave() {
                stravaConnectHelper.toggleConnectToStrava();
            }
        });
        dialog.show(fragmentManager, "fragment_runkeeper_dialog");
    }

}
