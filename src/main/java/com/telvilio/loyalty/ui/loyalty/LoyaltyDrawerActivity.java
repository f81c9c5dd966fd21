/*
 * Rewards dashboard screen: it inflates the drawer layout, sets up the toolbar, labels four
 * navigation buttons and lets LoyaltyDrawerPresenter push the greeting, points balance and tier
 * into it. Tier rendering picks a medal, a message with a bold number and a progress value per
 * level, shows points expiring this month when there are any, and may open an upgrade dialog. The
 * presenter is taken at the end of onCreate and dropped in onDestroy; the buttons either start
 * RewardsActivity or swap in a fragment through switchContent.
 */
package com.telvilio.loyalty.ui.loyalty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.model.LoyaltyUser;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.DrawerItem;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.activity.RewardsActivity;
import com.telvilio.loyalty.ui.dialogs.UpgradeLevelDialog;
import com.telvilio.loyalty.ui.rewards.EarnRewardsFragment;
import com.telvilio.loyalty.ui.rewards.RewardsAboutFragment;
import com.telvilio.loyalty.ui.rewards.RewardsActivityFragment;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.FormatUtils;
import com.telvilio.loyalty.utils.Truss;
import com.telvilio.loyalty.utils.ViewUtil;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoyaltyDrawerActivity extends BaseActivity implements LoyaltyDrawerPresenter.View {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoyaltyDrawerActivity.class));
    }

    @BindView(R.id.medal_badge)
    ImageView medal;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.loyalty_banner)
    ViewGroup loyaltyBanner;
    @BindView(R.id.redeem_rewards)
    View redeemPoints;
    @BindView(R.id.history)
    View history;
    @BindView(R.id.earn_points)
    View earnPoints;
    @BindView(R.id.about_rewards)
    View aboutRewards;
    @BindView(R.id.num_points)
    TextView numPoints;
    @BindView(R.id.progress_points)
    RoundCornerProgressBar progressBar;
    @BindView(R.id.txt_required_points)
    TextView requiredPointsTextView;
    @BindView(R.id.txt_point_expire)
    TextView monthlyExpiredPointsTextView;
    private LoyaltyDrawerPresenter presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_drawer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because toolbar_title shows the screen name, upper-cased in
        // the default locale.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_activity_rewards).toUpperCase());
        setUpHamburgerButton(true);

        // Every view the crawler visits under the banner is set non-clickable, so those views do
        // not handle taps on this screen.
        ViewUtil.viewCrawler(loyaltyBanner, new ViewUtil.ViewVisitor() {
            @Override
            public void visit(View view) {
                view.setClickable(false);
            }
        });
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.LOYALTY_DRAWER, "event18"));


        // takeView calls showUser at once and may call showTier, so the bound views must already
        // exist here; setupUi only sets button labels.
        presenter = new LoyaltyDrawerPresenter();
        presenter.takeView(this);
        setupUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_cart, menu);
        mMenu = menu;
        initSearchView(menu);
        initCartView(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected DrawerItem getItemToSelect() {
        return DrawerItem.REWARDS;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font attributes apply to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onDestroy() {
        // Dropping before super unregisters the presenter from the bus while the views still
        // exist.
        presenter.dropView(this);
        super.onDestroy();
    }

    private void setupUi() {
        setButtonText(redeemPoints, R.string.loyalty_drawer_redeem_points);
        setButtonText(history, R.string.loyalty_drawer_history);
        setButtonText(earnPoints, R.string.loyalty_drawer_earn_points);
        setButtonText(aboutRewards, R.string.loyalty_drawer_about_rewards);
    }

    /**
     * Each button is an included layout whose label is the child with id text; the cast fails if
     * that child is not a TextView.
     */
    private void setButtonText(View view, @StringRes int textResId) {
        TextView textView = ((TextView) view.findViewById(R.id.text));
        textView.setText(textResId);
    }

    @Override
    public void showUser(User user) {
        name.setText(getString(R.string.rewards_dashboard_hi_name, user.dwUser.firstName));
        // Locale.US with %,d always groups with commas whatever the device locale: 12345 becomes
        // 12,345.
        numPoints.setText(String.format(Locale.US, "%,d", user.loyaltyUser.balance));
    }

    @Override
    public void showTier(Tier tier, LoyaltyUser loyaltyUser, boolean shouldShowTierUpgrade) {
        TierLevel tierName = tier.tierLevel;
        float progress = 0;

        switch (tierName) {
            case Gold:
                // truss is declared in this case and only assigned in the later ones, so this case
                // must stay first or the declaration must move.
                Truss truss = new Truss()
                        .pushSpan(new StyleSpan(Typeface.BOLD))
                        .append(FormatUtils.decimalFormat.format(loyaltyUser.actionsNeededToKeepTier))
                        .popSpan()
                        .append(" " + getString(R.string.rewards_dashboard_stay_gold,
                                DateFormat.format("MM/dd/yy", loyaltyUser.topTierExpirationDate)));
                requiredPointsTextView.setText(truss.build());
                medal.setImageResource(R.drawable.gold_medal);
                // Progress is the share of a 5000 span already covered: 1250 needed gives 100 - 25
                // = 75, and a need above 5000 gives a negative value.
                progress = (float) 100 - (((float) loyaltyUser.actionsNeededToKeepTier / (float)5000) * 100);
                break;
            case Silver:
                truss = new Truss()
                        .pushSpan(new StyleSpan(Typeface.BOLD))
                        .append(FormatUtils.decimalFormat.format(loyaltyUser.actionsNeededForNextTier))
                        .popSpan()
                        .append(" " + getString(R.string.rewards_dashboard_points_for_shipping));
                requiredPointsTextView.setText(truss.build());
                medal.setImageResource(R.drawable.silver_medal);
                progress = (float) 100 - (((float) loyaltyUser.actionsNeededForNextTier / (float)5000) * 100);
                break;
            case Bronze:
            default:
                truss = new Truss()
                        .pushSpan(new StyleSpan(Typeface.BOLD))
                        .append(FormatUtils.decimalFormat.format(loyaltyUser.actionsNeededForNextTier))
                        .popSpan()
                        .append(" " + getString(R.string.rewards_dashboard_points_needed_for_free_shipping));
                requiredPointsTextView.setText(truss.build());
                medal.setImageResource(R.drawable.bronze_medal);
                // Bronze uses a 2000 span instead: 500 needed gives 100 - 25 = 75.
                progress = (float) 100 - (((float) loyaltyUser.actionsNeededForNextTier / (float)2000) * 100);
                break;
        }

        progressBar.setProgress(progress);

        // When nothing expires the line is GONE, so it takes no layout space.
        int expiring = loyaltyUser.getPointsToExpireAtEndOfMonth();
        if(expiring > 0) {
            Truss truss2 = new Truss()
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append(FormatUtils.decimalFormat.format(expiring))
                    .popSpan()
                    .append(" " + getString(R.string.rewards_redeem_subtitle));
            monthlyExpiredPointsTextView.setText(truss2.build());
            monthlyExpiredPointsTextView.setVisibility(View.VISIBLE);
        }else{
            monthlyExpiredPointsTextView.setVisibility(View.GONE);
        }
        if (shouldShowTierUpgrade) {
            onLevelUpgrade(tierName);
        }
    }

    private void onLevelUpgrade(TierLevel tierName) {
        if (tierName == TierLevel.Bronze) {
            // No upgrade dialog for the Bronze level
            return;
        }
        UpgradeLevelDialog upDialog = UpgradeLevelDialog.newInstance(tierName);
        // A new dialog is created on every call and shown under a fixed fragment tag.
        upDialog.show(getSupportFragmentManager(), "fragment_UpgradeLevelDialog");
    }

    @OnClick(R.id.redeem_rewards)
    void onRedeemPoints(){
        // Each navigation handler sets the inherited isContextualButtonHidden flag first;
        // redeeming opens a separate activity while the other three swap content in place.
        isContextualButtonHidden = true;
        RewardsActivity.start(this);
    }

    @OnClick(R.id.history)
    void onHistory(){
        isContextualButtonHidden = true;
        switchContent(RewardsActivityFragment.newInstance(), R.string.loyalty_drawer_history);
    }

    @OnClick(R.id.earn_points)
    void onEarnPoints(){
        isContextualButtonHidden = true;
        // Earn passes earn_rewards_screen_title instead of its button label resource, while
        // History and About reuse their label resources.
        switchContent(EarnRewardsFragment.newInstance(), R.string.earn_rewards_screen_title);
    }

    @OnClick(R.id.about_rewards)
    void onAboutRewards(){
        isContextualButtonHidden = true;
        switchContent(RewardsAboutFragment.newInstance(), R.string.loyalty_drawer_about_rewards);
    }
}
