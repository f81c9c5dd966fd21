/*
 * Questionnaire page with four selectable items bound to the men, women, boys and girls views.
 * Each item's selection is restored from QuestionnaireManager when the view is created. Each tap
 * writes the change back and tells the activity whether any type remains, so it can enable next.
 * After the first layout the content may be stretched to fill the scroll view; skip and next
 * report to analytics, and skip also clears the stored types.
 */
package com.telvilio.loyalty.ui.activity.questionnaire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.manager.QuestionnaireManager;
import com.telvilio.loyalty.manager.ShopType;
import com.telvilio.loyalty.ui.component.ShopTypeItemView;
import com.telvilio.loyalty.utils.AnalyticsUtil;

/**
 * Add Shop Type
 */
public class ShopTypeFragment extends QuestionnairePageFragment {
    @BindView(R.id.men)
    ShopTypeItemView men;
    @BindView(R.id.women)
    ShopTypeItemView women;
    @BindView(R.id.boys)
    ShopTypeItemView boys;
    @BindView(R.id.girls)
    ShopTypeItemView girls;

    @BindView(R.id.layout_shop_type)
    LinearLayout layout_shop_type;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;
    @BindView(R.id.q_scroll_view)
    ScrollView q_scroll_view;

    public static ShopTypeFragment newInstance() {
        return new ShopTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // setupUi reads the bound views, so it has to run after ButterKnife.bind.
        setupUi();

    }

    private void setupUi() {
        setShopType(men, ShopType.MEN);
        setShopType(women, ShopType.WOMEN);
        setShopType(boys, ShopType.BOYS);
        setShopType(girls, ShopType.GIRLS);

        boolean hasShopType = QuestionnaireManager.getInstance().hasShopTypes();
        // The restored state is reported at once, so next starts enabled only if a type was
        // already chosen earlier.
        changeOption(hasShopType);

        // Heights are only known after measuring, so the check waits for the first global layout
        // pass.
        layout_shop_type.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once so the stretch is checked only once, and the
                // relayout it triggers does not repeat it.
                layout_shop_type.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int svh = q_scroll_view.getMeasuredHeight();
                int ch = layout_content.getMeasuredHeight();

                // Stretch the content to fill the scroll view when the spare height exceeds 230dp
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // Density is taken as densityDpi / 160. At 320 dpi that is 2.0, so the limit is
                // 460 px.
                float dpi = metrics.densityDpi;
                double density = dpi / DisplayMetrics.DENSITY_DEFAULT;
                int maxHeightLimit = Math.round(230 * (float) density);
                // At 320 dpi, a 1000 px scroll view with 600 px of content leaves a 400 px gap,
                // under the 460 px limit, so the content keeps its own height.
                if (svh - ch > maxHeightLimit) {
                    // The new height is the scroll view height. A 1000 px scroll view with 400 px
                    // of content gives content 1000 px tall.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, svh);
                    layout_content.setLayoutParams(params);
                }
            }
        });
    }

    private void setShopType(ShopTypeItemView shopTypeItemView, ShopType shopType) {
        shopTypeItemView.setShopType(shopType);
        // Selection mirrors what the manager already holds, so returning to this step shows
        // earlier picks.
        shopTypeItemView.setSelected(QuestionnaireManager.getInstance().hasShopType(shopType));
    }

    @OnClick({R.id.men, R.id.women, R.id.boys, R.id.girls})
    void onShopType(ShopTypeItemView view) {
        // The flipped state decides below whether the type is added or removed, so the toggle must
        // come first.
        view.setSelected(!view.isSelected());

        final QuestionnaireManager questionnaireManager = QuestionnaireManager.getInstance();

        if (view.isSelected()) {
            questionnaireManager.addShopType(view.getShopType());
        } else {
            questionnaireManager.removeShopType(view.getShopType());
        }

        // Next stays enabled as long as any of the four types is still selected after this tap.
        changeOption(questionnaireManager.hasShopTypes());
    }

    @Override
    public void onSkip() {
        // Clearing here runs before the flow saves, so a skipped page saves no shop types.
        QuestionnaireManager.getInstance().clearShopTypes();
        /* analytics */
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_SHOP_TYPE_PAGE_SKIP, "event29"));
    }

    @Override
    public void onNext() {
        QuestionnaireManager manager = QuestionnaireManager.getInstance();
        ShopType[] shoptypes = ShopType.values();
        String shopTypeSelected = "";
        // Titles are joined in ShopType declaration order, not tap order, each followed by a
        // comma.
        for (ShopType shopType : shoptypes) {
            if (manager.hasShopType(shopType)) {
                shopTypeSelected += getResources().getString(shopType.title) + ",";
            }
        }
        // Types with titles A and B build "A,B," and the trailing comma is cut to give "A,B"; with
        // none selected the string stays empty, and this guard avoids substring(0, -1), which
        // would throw.
        if (!shopTypeSelected.isEmpty()) {
            shopTypeSelected = shopTypeSelected.substring(0, shopTypeSelected.length() - 1);
        }
        /* analytics */
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.QUESTIONNAIRE_SHOP_TYPE_PAGE_NEXT.text + shopTypeSelected, "event32"));
    }
}
