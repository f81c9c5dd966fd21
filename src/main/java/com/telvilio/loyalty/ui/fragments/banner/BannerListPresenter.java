/*
 * Loads the home banners and decides whether the attached view shows progress, an error, the
 * offline layout or the banner rows. A load asks for the location permissions, tries to get a
 * location within 500 ms, sends it or null to the banner service, caches the response in banners
 * and uses the request subscription as an in-flight guard. Every display re-checks connectivity
 * and rebuilds the rows from the cached response, picking random banners each time. Bus events
 * arrive only between takeView and dropView, and an enter-foreground event clears the cache and
 * reloads.
 */
package com.telvilio.loyalty.ui.fragments.banner;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;

import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.manager.LocationsManager;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.model.banner.BannersRequestBody;
import com.telvilio.loyalty.model.banner.BannersResponse;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.NetworkUtils;
import com.telvilio.loyalty.utils.Observables;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class BannerListPresenter extends ViewPresenter<BannerListPresenter.View> {

    private final ApiService service;
    private final AppCompatActivity activity;
    private final Bus bus;
    private final AnalyticsUtil analyticsUtil;
    private final RxPermissions permissions;
    private final LocationsManager locationsManager;
    /**
     * Last response received; null means the next showData fetches again.
     */
    private BannersResponse banners;
    /**
     * Non-null while a load is running; it is set back to null when the load ends with either a
     * result or an error.
     */
    private Subscription request;

    BannerListPresenter(ApiService service, AppCompatActivity activity) {
        this.service = service;
        this.activity = activity;
        bus = MainThreadBus.getBus();
        analyticsUtil = AnalyticsUtil.getInstance();
        permissions = new RxPermissions(activity);
        locationsManager = LocationsManager.getInstance();
    }

    @Override protected void onTakeView(BannerListPresenter.View view) {
        analyticsUtil.trackOpenedPage(AnalyticsUtil.Page.HOME);

        bus.register(this);
        // Uses cached data when present, so reattaching the view does not refetch.
        showData();
    }

    private void showData() {
        // Offline wins over the cache: with no connection only the offline layout is shown, even
        // if banners are cached.
        if (hasInternetConnection()) {
            if (banners == null) {
                loadBanners();
            } else {
                showBanners(banners);
            }
        } else {
            getView().showOfflineView(true);
        }
    }

    public void onResume() {
        // Guards against a resume with no view attached, since showData calls getView() without
        // checking.
        if (hasView()) {
            showData();
        }
    }

    private boolean hasInternetConnection() {
        // Connectivity is queried fresh on each call rather than stored, so every display reflects
        // the current state.
        ConnectivityManager conn =  (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return NetworkUtils.isConnected(conn);
    }

    @Override protected void onDropView() {
        bus.unregister(this);
        // A load still running is dropped with the view; the next attach loads again.
        request = Observables.unsubscribe(request);
    }

    private void loadBanners() {
        // A load already in flight is not started twice; its result is shown when it arrives.
        if (request != null) {
            return;
        }
        if (hasView()) {
            getView().showProgressLoading(true);
            getView().showOfflineView(false);
        }
        request = permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap(new Func1<Boolean, Observable<Location>>() {
                    @Override public Observable<Location> call(Boolean permissionsGranted) {
                        if (permissionsGranted) {
                            // A location failure or timeout becomes a null location instead of an
                            // error, so banners still load without it; a permission denial also
                            // yields null.
                            return locationsManager.getLocationWithTimeoutInterval(500, TimeUnit.MILLISECONDS)
                                    .onErrorReturn(new Func1<Throwable, Location>() {
                                        @Override public Location call(Throwable throwable) {
                                            return null;
                                        }
                                    });
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .flatMap(new Func1<Location, Observable<BannersResponse>>() {
                    @Override public Observable<BannersResponse> call(Location location) {
                        // The location passed here may be null, from a denial or from a failed
                        // lookup.
                        return service.getBanners(new BannersRequestBody(location));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BannersResponse>() {
                    // Callbacks run on the main thread because of observeOn, so they can touch the
                    // view. Connectivity decides between the error view and the offline layout,
                    // and clearing request lets a later showData retry.
                    @Override public void onError(Throwable t) {
                        t.printStackTrace();
                        if (hasView()) {
                            if (hasInternetConnection()) {
                                getView().showError();
                                getView().showOfflineView(false);
                            } else {
                                getView().showOfflineView(true);
                            }
                        }
                        request = null;
                    }

                    @Override public void onNext(BannersResponse response) {
                        // The response is cached even when no view is attached, so the next
                        // takeView shows it without a new request.
                        banners = response;
                        if (hasView()) {
                            getView().showProgressLoading(false);
                            showBanners(banners);
                        }
                        request = null;
                    }
                });
    }

    /**
     * Each call rebuilds the rows through getBanners, so the random picks can differ between
     * displays of the same response.
     */
    private void showBanners(BannersResponse banners) {
        if (hasView()) {
            if (hasInternetConnection()) {
                getView().showBanners(getBanners(banners));
                getView().showOfflineView(false);
            } else {
                getView().showOfflineView(true);
            }
        }
    }

    //the method gets a mix of lists and single banner: [carousel, banner, banner, carousel, banner...etc]
    private List<Object> getBanners(BannersResponse bannersResponse) {
        // Example: with bannerOrder ["runiq", "shoplooks", "runiq"] and every section filled, the
        // result is [featured list, runiq banner, shoplooks list, the same runiq banner]; unknown
        // order names are skipped and featured comes first whenever it is non-empty.
        List<Object> banners = new ArrayList<>();
        ArrayList<String> bannerOrderList = bannersResponse.bannerOrder;
        List<Banner> featuredBanners = getFeaturedBanners(bannersResponse.results.featured);
        // One random pick per section per call; null picks are skipped below.
        Banner myNbHighlightBanner = Util.randomItem(bannersResponse.results.mynbHighlights);
        Banner runiqBanner = Util.randomItem(bannersResponse.results.runiq);

        if (bannerOrderList != null) {

            if (!Util.isEmpty(featuredBanners)) {
                banners.add(featuredBanners); //list of banners
            }

            for (String orderType: bannerOrderList) {
                switch (orderType) {
                    case "shoplooks":
                        if (!Util.isEmpty(bannersResponse.results.shoplooks)) {
                            banners.add(bannersResponse.results.shoplooks); //list of banners
                        }
                        break;
                    case "mynbhighlights":
                        if (myNbHighlightBanner != null) {
                            banners.add(myNbHighlightBanner); //one banner
                        }
                        break;
                    case "runiq":
                        if (runiqBanner != null) {
                            banners.add(runiqBanner); //one banner
                        }
                        break;
                }
            }

        } else {

            // Without bannerOrder the fixed order is featured, shoplooks, mynbhighlights, runiq.
            if (!Util.isEmpty(featuredBanners)) { //FEATURED
                banners.add(featuredBanners); //list of banners
            }

            if (!Util.isEmpty(bannersResponse.results.shoplooks)) { //SHOPLOOKS
                banners.add(bannersResponse.results.shoplooks); //list of banners
            }

            if (myNbHighlightBanner != null) { //MYNBHIGHLIGHT
                banners.add(myNbHighlightBanner); //one banner
            }

            if (runiqBanner != null) { //RUNIQ
                banners.add(runiqBanner); //one banner
            }

        }

        return banners;
    }

    /**
     * Builds the featured carousel from at most one random banner per section, in fixed order, so
     * it holds up to seven banners.
     */
    private List<Banner> getFeaturedBanners(BannersResponse.Featured featured) {
        List<Banner> banners = new ArrayList<>();
        addRandomBanner(banners, featured.birthday);
        addRandomBanner(banners, featured.birthdayReminder);
        addRandomBanner(banners, featured.preorder);
        // The weather section is included only when Util.hasEnabledLocation() is true.
        if (Util.hasEnabledLocation()) {
            addRandomBanner(banners, featured.weather);
        }
        addRandomBanner(banners, featured.sport);
        addRandomBanner(banners, featured.encouraging);
        addRandomBanner(banners, featured.store);
        return banners;
    }

    private void addRandomBanner(List<Banner> banners, List<Banner> bannersSection) {
        // Null or empty sections add nothing.
        if (bannersSection != null && !bannersSection.isEmpty()) {
            Banner bannerItem = Util.randomItem(bannersSection);
            if (bannerItem != null) {
                banners.add(bannerItem);
            }
        }
    }

    @Subscribe
    public void onForegroundEnters(AppEvents.EnterForegroundEvent event) {
        // Clearing the cache makes showData fetch again instead of reusing the old response,
        // unless a load is already running or the device is offline.
        banners = null;
        showData();
    }

    /**
     * Display callbacks the presenter drives; showBanners receives rows that are each a
     * List<Banner> or a Banner.
     */
    public interface View {
        void showProgressLoading(boolean show);
        void showError();
        void showBanners(List<Object> banners);
        void showOfflineView(boolean offline);
    }

}
