/*
 * Lets the user pick a watch face color from a row of swatches and pushes the choice to the watch.
 * Each swatch is inflated into themesLayout with its WatchfaceColor as the view tag. A click
 * writes that tag into the shared config, refreshes the selection and preview image, then sends
 * the whole config through WearManager. While the fragment is started, config updates from
 * WearManager replace config and redraw the same way, and a RESULT_OK return from the error dialog
 * resends the config.
 */
package com.telvilio.loyalty.companion.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.companion.ui.activity.ErrorDialogActivity;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.config.WatchfaceColor;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppearanceFragment extends Fragment
        implements View.OnClickListener {

    private static final String TAG = AppearanceFragment.class.getSimpleName();
    /**
     * Request code for the error dialog opened after a failed send; onActivityResult resends only
     * when both this code and RESULT_OK come back.
     */
    private static final int CONNECT_BLUETOOTH_REQUEST = 1;

    @BindView(R.id.themesLayout)
    ViewGroup themesLayout;
    @BindView(R.id.img_appearance)
    ImageView bgImageView;

    private WearManager wearManager;
    /**
     * Shared by onClick, the update stream and sendDataToWatch: each update replaces it as a
     * whole, while clicks change its watchfaceColor in place.
     */
    private Config config;
    private Subscription configSubscription;
    /**
     * ARGB values passed to setBackgroundColor for the plain swatches; the carbon swatch uses a
     * drawable resource instead.
     */
    private int COLOR_BLACK = 0xFF232323;
    private int COLOR_BLUE = 0xFF7372FF;
    private int COLOR_ORANGE = 0xFFFF5A1B;
    private int COLOR_GUAVA = 0xFFF68085;
    /**
     * Swatch views in the order setupUi adds them, walked by updateWatchfaceColor; it is recreated
     * in onViewCreated, so it holds only views of the current layout.
     */
    private List<View> themeViews;


    public static AppearanceFragment newInstance() {
        return new AppearanceFragment();
    }

    public AppearanceFragment() {
        wearManager = WearManager.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.getInstance().trackAction(AnalyticsUtil.DerivedAction
                .trackScreen(AnalyticsUtil.Screen.APPEARANCE, "event18"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appearance_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        themeViews = new ArrayList<>();
        // config must be set before setupUi, because setupUi ends in updateWatchfaceColor, which
        // reads config.watchfaceColor.
        this.config = wearManager.getLatestConfig();
        setupUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.appearance_title).toUpperCase());
        BaseActivity.isContextualButtonHidden = true;
        if (BaseActivity.centerBottomMenu != null) BaseActivity.centerBottomMenu.hide(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairing this with the unsubscribe in onStop means watch updates only redraw the view
        // while the fragment is started.
        subscribeForConfigUpdates();
    }

    private void subscribeForConfigUpdates() {
        // Clearing any earlier subscription first keeps a repeated call from leaving two observers
        // writing the same config.
        unsubscribeForConfigUpdates();
        configSubscription = this.wearManager
                .configUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Config>() {
                    @Override
                    public void onError(Throwable e) {
                        // After onError the stream delivers nothing more, so no updates arrive
                        // until the next onStart subscribes again.
                        Log.e(TAG, "wearReceiver.config()", e);
                    }

                    @Override
                    public void onNext(Config config) {
                        AppearanceFragment.this.config = config;
                        updateWatchfaceColor();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        unsubscribeForConfigUpdates();
    }

    private void unsubscribeForConfigUpdates() {
        if (configSubscription != null) {
            configSubscription.unsubscribe();
            configSubscription = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONNECT_BLUETOOTH_REQUEST && resultCode == Activity.RESULT_OK) {
            sendDataToWatch();
        }
    }

    /**
     * Swatches go into themesLayout in this fixed order: black, carbon, blue, orange, guava. The
     * last step marks the one matching config.
     */
    private void setupUi() {
        themeViews.add(addTheme(COLOR_BLACK, WatchfaceColor.BLACK));
        themeViews.add(addThemeDrawable(R.drawable.bg_carbon_swatch, WatchfaceColor.CARBON));
        themeViews.add(addTheme(COLOR_BLUE, WatchfaceColor.BLUE));
        themeViews.add(addTheme(COLOR_ORANGE, WatchfaceColor.ORANGE));
        themeViews.add(addTheme(COLOR_GUAVA, WatchfaceColor.GUAVA));
        updateWatchfaceColor();
    }

    /**
     * Inflating with attach set to false lets the item be colored and tagged before addView. The
     * tag is what onClick and updateWatchfaceColor compare.
     */
    private View addTheme(@ColorInt int colorId, WatchfaceColor color) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.select_theme_item, themesLayout, false);
        view.setBackgroundColor(colorId);
        view.setOnClickListener(this);
        view.setTag(color);
        themesLayout.addView(view);
        return view;
    }

    private View addThemeDrawable(@DrawableRes int drawableSource, WatchfaceColor color) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.select_theme_item, themesLayout, false);
        view.setBackgroundResource(drawableSource);
        view.setOnClickListener(this);
        view.setTag(color);
        themesLayout.addView(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the chosen WatchfaceColor. It goes into config before the send so the
        // watch receives the new value.
        config.watchfaceColor = (WatchfaceColor) view.getTag();
        updateWatchfaceColor();
        sendDataToWatch();
    }

    /**
     * For BLUE, the third swatch becomes selected, the other four are cleared, and bg_theme_blue
     * is shown. A value with no case below leaves the image unchanged.
     */
    private void updateWatchfaceColor() {
        WatchfaceColor color;
        for (View v: themeViews) {
            color = (WatchfaceColor) v.getTag();
            v.setSelected(config.watchfaceColor == color);
        }
        switch (config.watchfaceColor) {
            case BLACK:
                bgImageView.setImageResource(R.drawable.bg_theme_black);
                break;
            case CARBON:
                bgImageView.setImageResource(R.drawable.bg_theme_carbon);
                break;
            case BLUE:
                bgImageView.setImageResource(R.drawable.bg_theme_blue);
                break;
            case ORANGE:
                bgImageView.setImageResource(R.drawable.bg_theme_orange);
                break;
            case GUAVA:
                bgImageView.setImageResource(R.drawable.bg_theme_guava);
                break;
        }
    }

    private void sendDataToWatch() {
        // The send runs on the io scheduler and reports on the main thread, where the error path
        // starts an activity. Only onError is overridden.
        this.wearManager.sendConfig(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error Save: " + e.getLocalizedMessage());
                        // A screen the user has already left opens no dialog.
                        if (!isAdded()) {
                            return;
                        }
                        startActivityForResult(new Intent(getContext(), ErrorDialogActivity.class),
                                CONNECT_BLUETOOTH_REQUEST);
                    }
                });
    }
}
