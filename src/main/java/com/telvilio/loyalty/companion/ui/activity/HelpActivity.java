/*
 * Shows a help screen built from an image, a title, a subtitle and body text whose resource ids
 * arrive as Intent extras. start packs the ids into the Intent, and onCreate reads each one back.
 * It shows the matching view when the id is positive and hides it otherwise. The OK button closes
 * the screen.
 */
package com.telvilio.loyalty.companion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HelpActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE = "image";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SHOW_IMAGE_TITLE = "show_image_title";
    private static final String EXTRA_SUBTITLE = "subtitle";

    @BindView(R.id.img_help)
    ImageView mHelpImage;
    @BindView(R.id.txt_help_title)
    TextView mHelpTitle;
    @BindView(R.id.txt_help_subtitle)
    TextView mHelpSubtitle;
    @BindView(R.id.txt_help_text)
    TextView mHelpText;
    @BindView(R.id.helpTextScrollView)
    ScrollView helpTextScrollView;

    /**
     * Pass 0 for any part that should not appear, since onCreate hides views whose id is not
     * positive. For example, start(ctx, 0, false, title, 0, text) shows only the title and the
     * scrolling text.
     */
    public static void start(Context context, @DrawableRes int image,
                             boolean showImageTitle,
                             @StringRes int title, @StringRes int subtitle,
                             @StringRes int text) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_SHOW_IMAGE_TITLE, showImageTitle);
        intent.putExtra(EXTRA_IMAGE, image);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);
        intent.putExtra(EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // This must follow setContentView, because binding looks up views in the inflated layout
        // and throws if a bound id is missing.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A missing extra reads as -1, which fails the check just as 0 does, so the image is
        // hidden.
        int imgRes = intent.getIntExtra(EXTRA_IMAGE, -1);
        if (imgRes > 0) {
            mHelpImage.setImageResource(imgRes);
        } else {
            mHelpImage.setVisibility(View.GONE);
        }

        boolean isShowImageTitle = intent.getBooleanExtra(EXTRA_SHOW_IMAGE_TITLE, false);
        // This only ever turns the label on, so its hidden default must come from the layout.
        if (isShowImageTitle){
            findViewById(R.id.txt_help_img_title).setVisibility(View.VISIBLE);
        }

        int titleRes = intent.getIntExtra(EXTRA_TITLE, -1);
        if (titleRes > 0) {
            mHelpTitle.setText(titleRes);
        } else {
            mHelpTitle.setVisibility(View.GONE);
        }


        int subTitleRes = intent.getIntExtra(EXTRA_SUBTITLE, -1);
        if (subTitleRes > 0) {
            mHelpSubtitle.setText(subTitleRes);
        } else {
            mHelpSubtitle.setVisibility(View.GONE);
        }
        int textRes = intent.getIntExtra(EXTRA_TEXT, -1);
        // The scroll view wraps the body text, so both are shown or hidden together.
        if (textRes > 0) {
            mHelpText.setText(textRes);
            helpTextScrollView.setVisibility(View.VISIBLE);
        } else {
            mHelpText.setVisibility(View.GONE);
            helpTextScrollView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ok_button)
    void onOk() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
