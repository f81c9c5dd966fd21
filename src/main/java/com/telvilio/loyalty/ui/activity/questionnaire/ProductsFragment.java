/*
 * Asks the user to pick a classic or sporty style from two product images chosen by the stored
 * gender, and reports the choice to analytics. onViewCreated binds views, calls
 * changeOption(false) and runs setupUi. setupUi picks the women's images for FEMALE and the men's
 * images for any other value, and stretches the content after the first layout. Tapping an image
 * marks it chosen and sets styleClassic, and onNext turns gender and styleClassic into a product
 * label for tracking; this page reads the gender from QuestionnaireManager but stores nothing
 * there.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.Gender;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.utils.AnalyticsUtil;

public class ProductsFragment extends QuestionnairePageFragment {

    @BindView(R.id.leftProduct)
    ImageView leftProduct;
    @BindView(R.id.rightProduct)
    ImageView rightProduct;
    @BindView(R.id.leftContainer)
    ViewGroup leftContainer;
    @BindView(R.id.rightContainer)
    ViewGroup rightContainer;
    @BindView(R.id.layout_products)
    LinearLayout layout_products;
    @BindView(R.id.left_checkmark)
    ImageView left_checkmark;
    @BindView(R.id.right_checkmark)
    ImageView right_checkmark;
    @BindView(R.id.q_scroll_view)
    ScrollView q_scroll_view;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;

    /**
     * True for the left, classic image and false for the right, sporty one; setupUi starts it at
     * true, so onNext reports a classic product if it runs before any tap.
     */
    private boolean styleClassic;

    public static ProductsFragment newInstance() {
        return new ProductsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Called before setupUi so the page starts with no option chosen; only a tap on a product
        // later calls changeOption(true).
        changeOption(false);
        setupUi();
    }

    private void setupUi() {
        styleClassic = true;
        Gender gender = QuestionnaireManager.getInstance().getGender();

        // Only FEMALE gets the women's images; MALE, UNSPECIFIED or no stored gender all fall
        // through to the men's images.
        if (gender == Gender.FEMALE) {
            leftProduct.setImageResource(R.drawable.womens_classic);
            leftProduct.setContentDescription(getString(R.string.acc_womens_classic));
            rightProduct.setImageResource(R.drawable.womens_sporty);
            rightProduct.setContentDescription(getString(R.string.acc_womens_sporty));
        } else {
            leftProduct.setImageResource(R.drawable.mens_classic);
            leftProduct.setContentDescription(getString(R.string.acc_mens_classic));
            rightProduct.setImageResource(R.drawable.mens_sporty);
            rightProduct.setContentDescription(getString(R.string.acc_mens_sporty));
        }

        //Stretch the content to fill the scroll view when enough height is left over
        layout_products.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Same first-pass stretch as the other questionnaire pages: with the 230
                        // threshold scaled by xdpi over 160, a 320 xdpi screen needs more than 460
                        // spare pixels before the content is resized.
                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                        layout_products.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int scrollHeight = q_scroll_view.getMeasuredHeight();
                        int contentHeight = layout_content.getMeasuredHeight();
                        int minimumHeightRequired = Math.round(230 * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));


                        if (scrollHeight - contentHeight > minimumHeightRequired) {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            scrollHeight - contentHeight);
                            layout_content.setLayoutParams(params);
                        }
                    }
                }
        );
    }

    @OnClick({R.id.leftProduct, R.id.rightProduct})
    public void onClick(View view) {
        // Views are compared by identity; the tapped image drops to 0.25 alpha while the other
        // returns to full, and its container's checkmark is shown while the other one is hidden
        // with GONE.
        if (this.leftProduct == view) {
            leftProduct.setAlpha(0.25f);
            rightProduct.setAlpha(1.f);
            selectView(leftContainer, R.id.left_checkmark);
            deselectView(rightContainer, R.id.right_checkmark);
            styleClassic = true;
        } else if (this.rightProduct == view) {
            leftProduct.setAlpha(1.f);
            rightProduct.setAlpha(0.25f);
            selectView(rightContainer, R.id.right_checkmark);
            deselectView(leftContainer, R.id.left_checkmark);
            styleClassic = false;
        }

        // Runs after either branch; only the two product ids are routed here, so one branch always
        // applies.
        changeOption(true);
    }

    /**
     * Finds the checkmark by id inside the given container, so each container must hold a view
     * with that id.
     */
    private void selectView(View view, int check) {
        view.findViewById(check).setVisibility(View.VISIBLE);
    }

    private void deselectView(View view, int check) {
        view.findViewById(check).setVisibility(View.GONE);
    }


    @Override
    public void onSkip() {
        // Only tracks the skip; no choice is cleared because this page stores none.
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_PRODUCT_PAGE_SKIP, "event29"));
    }

    @Override
    public void onNext() {
        Gender gender = QuestionnaireManager.getInstance().getGender();
        String prod;
        // For example a FEMALE user who tapped the right image gets "women_sport", and an
        // UNSPECIFIED user who tapped nothing gets "male_classic".
        if (gender == Gender.FEMALE) {
            prod = styleClassic ? "women_classic" : "women_sport";
        } else {
            prod = styleClassic ? "male_classic" : "male_sport";
        }
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_PRODUCT_PAGE_NEXT.getText() + prod, "event36"));
    }
}
