/*
 * Congratulates the user on reaching a tier level, in a titleless window stretched to full width.
 * newInstance stores the TierLevel in the arguments, and onViewCreated reads it back to fill the
 * titles, medal image and benefit text, colouring fixed character ranges. For Gold, the benefit
 * text is rebuilt from HTML with an email link. Taps on that link reach onLinkClicked through
 * TextViewClickMovement, which opens an email chooser via sendEmail. The shop button starts
 * ShopActivity without closing the dialog, and the thanks button dismisses it.
 */
package com.telvilio.loyalty.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.domain.TierLevel;
import com.telvilio.loyalty.ui.activity.ShopActivity;
import com.telvilio.loyalty.utils.TextViewClickMovement;

public class UpgradeLevelDialog extends DialogFragment implements View.OnClickListener, TextViewClickMovement.OnTextViewClickMovementListener {

    private TextView titleText1;
    private TextView titleText2;
    private ImageView upgradeLevelLogo;
    private TextView yourNewReward;
    private TextView yourNewRewardDesc;
    private Button btnShop;
    private Button btnThanks;

    /**
     * Argument key for the serialized TierLevel. Because the level lives in the arguments, a
     * recreated dialog can read it again.
     */
    private static final String EXTRA_LEVEL = "extra.level";

    /**
     * Build the dialog through this factory: onViewCreated reads EXTRA_LEVEL from the arguments,
     * and this is where they are set.
     */
    public static UpgradeLevelDialog newInstance(TierLevel level) {
        UpgradeLevelDialog dialog = new UpgradeLevelDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_LEVEL, level);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_upgrade_level, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tierLevel.title is a string resource id; its text fills the format slots of the title
        // and "your new" strings below.
        TierLevel tierLevel = (TierLevel) getArguments().getSerializable(EXTRA_LEVEL);
        String tierLevelText = getContext().getString(tierLevel.title);

        btnShop = (Button) view.findViewById(R.id.button_shop);
        btnThanks = (Button) view.findViewById(R.id.button_thanks);
        titleText1 = (TextView) view.findViewById(R.id.title_text_1);
        titleText2 = (TextView) view.findViewById(R.id.title_text_2);
        upgradeLevelLogo = (ImageView) view.findViewById(R.id.upgrade_level_logo);
        yourNewReward = (TextView) view.findViewById(R.id.your_new_reward);
        yourNewRewardDesc = (TextView) view.findViewById(R.id.your_new_reward_desc);

        SpannableString s1 = new SpannableString(String.format(getString(R.string.level_popup_title_text_1), tierLevelText));
        // For Gold only, characters 26 to 30 of the formatted first title are coloured (the end
        // index 31 is exclusive). The range is fixed, so it depends on the string resource and the
        // level name keeping their lengths.
        if (tierLevel == TierLevel.Gold)
            s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold_text)), 26, 31, 0);
        titleText1.setText(s1);
        SpannableString s2 = new SpannableString(getString(R.string.level_popup_title_text_2));
        // For every level, the same colour covers characters 18 to 25 of the second title.
        s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold_text)), 18, 26, 0);
        titleText2.setText(s2);

        upgradeLevelLogo.setImageResource(getImageResource(tierLevel));

        yourNewReward.setText(String.format(getString(R.string.level_popup_your_new), tierLevelText));
        // Passes the resource id of the level's benefit text; for Gold, the block below replaces
        // this text.
        yourNewRewardDesc.setText(getBenefitsText(tierLevel));

        if (tierLevel == TierLevel.Gold) {
            final String vcText = "Virtual Concierge";
            // The Gold benefits string is formatted with an HTML mailto anchor around vcText, and
            // Html.fromHtml turns that anchor into a URLSpan.
            String linkText = String.format(getResources().getString(R.string.loyalty_levels_gold_benefits), "<a href=\"mailto:customercare@store.example\">" + vcText + "</a>");
            SpannableString linkSpannable = new SpannableString(Html.fromHtml(linkText));
            // 66 - 49 = 17, which is the length of "Virtual Concierge", so this colours a
            // 17-character range starting at offset 49 of the parsed text.
            linkSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nbl_red)), 49, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            URLSpan[] urls = linkSpannable.getSpans(0, linkSpannable.length(), URLSpan.class);
            // Each link gets an extra UnderlineSpan whose draw state turns underlining off, so the
            // link is marked only by the red colour span.
            for (URLSpan span : urls) {
                linkSpannable.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, linkSpannable.getSpanStart(span), linkSpannable.getSpanEnd(span), 0);
            }
            yourNewRewardDesc.setText(linkSpannable);
            // Also clears the view-wide underline paint flag, so the paint adds no underline
            // either.
            yourNewRewardDesc.setPaintFlags(yourNewRewardDesc.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            // This movement method sends link taps to onLinkClicked and long presses to
            // onLongClick on this fragment.
            yourNewRewardDesc.setMovementMethod(new TextViewClickMovement(this, getContext()));
        }

        btnThanks.setOnClickListener(this);
        btnShop.setOnClickListener(this);
    }

    /**
     * Builds an ACTION_SEND intent addressed to the given contact, with an empty CC, subject and
     * body. It is shown through a chooser titled from intent_email_from_upgrade, and the intent
     * carries the type set last, text/html. If no activity can be started, a toast says so
     * instead.
     */
    private void sendEmail(String contactValue) {
        final String[] recipients = {contactValue};
        final String[] ccRecipients = {""};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_CC, ccRecipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.intent_email_from_upgrade)), 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps each tier to its medal drawable; any other level falls back to the bronze medal.
     */
    private int getImageResource(TierLevel tierLevel) {
        switch (tierLevel) {
            case Bronze:
                return R.drawable.bronze_medal;
            case Silver:
                return R.drawable.silver_medal;
            case Gold:
                return R.drawable.gold_medal;
            default:
                return R.drawable.bronze_medal;
        }
    }

    /**
     * Returns a string resource id, not text; any other level falls back to the bronze benefits.
     */
    private int getBenefitsText(TierLevel tierLevel) {
        switch (tierLevel) {
            case Bronze:
                return R.string.loyalty_levels_bronze_benefits;
            case Silver:
                return R.string.loyalty_levels_silver_benefits;
            case Gold:
                return R.string.loyalty_levels_gold_benefits;
            default:
                return R.string.loyalty_levels_bronze_benefits;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_shop:
                // Starts ShopActivity and leaves the dialog open behind it.
                startActivity(new Intent(getActivity(), ShopActivity.class)); // launch shop activity!
                break;
            case R.id.button_thanks:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLinkClicked(String linkText, TextViewClickMovement.LinkType linkType) {
        // This literal has to equal vcText from onViewCreated; otherwise, tapping the link does
        // nothing.
        if (linkText.equals("Virtual Concierge")) {
            sendEmail("customercare@store.example");
        }
    }

    @Override
    public void onLongClick(String s) {
        // do nothing
    }

    @Override
    public void onResume() {
        // getAttributes returns the window's WindowManager.LayoutParams, so the cast back holds.
        // Each time the dialog resumes, the window is set to full width and content height before
        // super.onResume.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        super.onResume();
    }
}
