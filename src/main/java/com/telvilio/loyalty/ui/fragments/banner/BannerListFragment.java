/*
 * Shows the home banners as a vertical RecyclerView whose rows are either a carousel of several
 * banners or one single banner, and implements the presenter's View so the presenter decides what
 * is shown. The presenter is built in onAttach, given this fragment in onViewCreated once the
 * views are bound, refreshed on each onResume and released in onDestroyView. The presenter hands
 * over a mixed List<Object>, and the nested Adapter picks a row layout from each item's runtime
 * type and binds it through one of the two holders.
 */
package com.telvilio.loyalty.ui.fragments.banner;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.banner.BannerCarouselView;
import com.telvilio.loyalty.ui.banner.BannerView;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerListFragment extends Fragment implements BannerListPresenter.View {

    private BannerListPresenter presenter;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private Adapter adapter;

    @BindView(R.id.offlineLayout) View offlineLayout;
    @BindView(R.id.viewAnimator) ProgressViewAnimator viewAnimator;

    public static BannerListFragment newInstance() {
        return new BannerListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen tracking sits in onCreate, so it fires once per fragment creation rather than on
        // every resume.
        AnalyticsUtil.getInstance().trackAction(
                AnalyticsUtil.DerivedAction.trackScreen(AnalyticsUtil.Screen.HOME, "event18")
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ApiService service = NewBalanceApi.getInstance().getService();
        // The host must be an AppCompatActivity or this cast throws; a new presenter is built on
        // every attach, so it starts with no cached banners.
        presenter = new BannerListPresenter(service, (AppCompatActivity) getActivity());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before takeView, because taking the view can at once call
        // showOfflineView or showProgressLoading, which use the bound fields.
        ButterKnife.bind(this, view);
        presenter.takeView(this);
        setupUi();
    }

    private void setupUi() {
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter(LayoutInflater.from(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter re-check connectivity and either reload or redisplay the cached
        // banners each time the screen returns.
        presenter.onResume();
        // The title is uppercased from the resource; the host must expose a support action bar for
        // the next line.
        String title = getResources().getString(R.string.title_activity_home).toUpperCase();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        BaseActivity.showContextualButton();
    }

    @Override public void onDestroyView() {
        // Dropping the view first lets the presenter unregister from the bus and cancel any
        // running load before the bound views go away.
        presenter.dropView(this);
        super.onDestroyView();
    }

    @Override
    public void showProgressLoading(boolean show) {
        // true shows the progress indicator; false switches the animator back to its content, the
        // list.
        if (show) {
            viewAnimator.showProgressView();
        } else {
            viewAnimator.showContentView();
        }
    }

    @Override
    public void showError() {
        // Errors replace the content with the animator's secondary view; the list data is left as
        // it was.
        viewAnimator.showSecondaryView();
    }

    @Override
    public void showBanners(List<Object> banners) {
        adapter.setData(banners);
    }

    @Override
    public void showOfflineView(boolean offline) {
        // The offline layout and the animator are shown exclusively: going offline hides the whole
        // animator, list and progress included.
        offlineLayout.setVisibility(offline ? View.VISIBLE : View.GONE);
        viewAnimator.setVisibility(offline ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps its own copy of the rows; each item is either a List<Banner> shown as a carousel or a
     * single Banner.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int BANNER_CAROUSEL = 1;
        private static final int BANNER = 2;
        private final LayoutInflater layoutInflater;
        private final List<Object> data;

        Adapter(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
            data = new ArrayList<>();
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach it, then rebinds every row.
         */
        void setData(List<Object> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == BANNER_CAROUSEL) {
                View view = layoutInflater.inflate(R.layout.banner_carousel_view, parent, false);
                holder = new BannerCarouselViewHolder(view);
            } else if (viewType == BANNER) {
                View view = layoutInflater.inflate(R.layout.banner_view, parent, false);
                holder = new BannerViewHolder(view);
            }
            return holder;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatch is by holder class, which onCreateViewHolder chose from the item's type, so
            // the casts of the data item match it.
            if (holder instanceof BannerCarouselViewHolder) {
                BannerCarouselViewHolder carouselHolder = (BannerCarouselViewHolder) holder;
                carouselHolder.bindTo((List<Banner>) data.get(position));
            } else if (holder instanceof BannerViewHolder) {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                bannerHolder.bindTo((Banner) data.get(position));
            }
        }

        @Override public int getItemViewType(int position) {
            // Any List counts as a carousel and its elements are taken as Banners when bound; any
            // other type throws, so the presenter may only pass these two kinds.
            Object item = data.get(position);
            if (item instanceof List) {
                return BANNER_CAROUSEL;
            } else if (item instanceof Banner) {
                return BANNER;
            } else {
                throw new IllegalStateException("Items must be List<Banner> or Banner");
            }
        }

        @Override public int getItemCount() {
            return data.size();
        }

    }

    static class BannerCarouselViewHolder extends RecyclerView.ViewHolder {

        public BannerCarouselViewHolder(View itemView) {
            super(itemView);
        }

        public void bindTo(List<Banner> banners) {
            // The root of banner_carousel_view must be a BannerCarouselView, or this cast fails at
            // bind time.
            BannerCarouselView view = (BannerCarouselView) itemView;
            view.bindTo(banners);
        }

    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        public void bindTo(Banner banner) {
            // Likewise the root of banner_view must be a BannerView.
            BannerView view = (BannerView) itemView;
            view.bindTo(banner);
        }

    }

}
