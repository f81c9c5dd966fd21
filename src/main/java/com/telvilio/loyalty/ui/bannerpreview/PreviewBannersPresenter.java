/*
 * Loads the banners with status "needs review" for the preview screen and drives its view.
 * Attaching a view starts a request on the io scheduler. The response is mapped to a plain list,
 * then delivered on the main thread to the view as either banners or an error. The request is not
 * tied to the view, so every delivery first checks hasView().
 */
package com.telvilio.loyalty.ui.bannerpreview;

import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.model.banner.BannersRequestBody;
import com.telvilio.loyalty.model.banner.PreviewBannersResponse;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.StubObserver;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class PreviewBannersPresenter extends ViewPresenter<PreviewBannersPresenter.View> {

    private final String BANNER_STATUS_DRAFT = "0";
    private final String BANNER_STATUS_PUBLISHED = "1";
    private final String BANNER_STATUS_NEEDS_REVIEW = "2";
    private final String BANNER_STATUS_APPROVED = "3";
    private final String BANNER_STATUS_ARCHIVED = "4";

    private final ApiService service;

    public interface View {
        void showBanners(List<Banner> banners);
        void showProgressLoading(boolean show);
        void showError();
    }

    PreviewBannersPresenter() {
        // The API service comes from the shared NewBalanceApi instance once, when the presenter is
        // built.
        service = NewBalanceApi.getInstance().getService();
    }

    @Override
    protected void onTakeView(PreviewBannersPresenter.View view) {
        // A new request starts each time a view is attached.
        loadBanners();
    }

    @Override
    protected void onDropView() {

    }

    private void loadBanners() {
        // The spinner is shown before the request goes out, and only if a view is attached.
        if (hasView()) getView().showProgressLoading(true);
        // The filter leaves its first field null and sets only the status, to
        // BANNER_STATUS_NEEDS_REVIEW ("2").
        BannersRequestBody filter = new BannersRequestBody(null, BANNER_STATUS_NEEDS_REVIEW);
        service.getPreviewBanners(filter)
                .map(new Func1<PreviewBannersResponse, List<Banner>>() {
                    @Override
                    public List<Banner> call(PreviewBannersResponse previewBannersResponse) {
                        final List<Banner> banners = new ArrayList<>();
                        banners.addAll(previewBannersResponse.results);
                        return banners;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Banner>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Logs the failure and shows the error state. If no view is attached,
                        // nothing is shown.
                        if (hasView()) getView().showError();
                    }

                    @Override
                    public void onNext(List<Banner> banners) {
                        showBanners(banners);
                    }
                });
    }

    /**
     * A null list is ignored, which leaves the spinner showing. Otherwise the spinner is hidden
     * before the banners are shown, but only if a view is still attached when the result arrives.
     */
    private void showBanners(List<Banner> banners) {
        if (banners == null)
            return;

        if (hasView()) {
            final PreviewBannersPresenter.View view = getView();
            view.showProgressLoading(false);
            view.showBanners(banners);
        }
    }
}
