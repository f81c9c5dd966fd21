/*
 * Shows a read-only list of banners that the presenter fetches from the API, with a progress,
 * content or error state switched by a view animator. onCreate binds the views, sets up the
 * toolbar and the RecyclerView with its adapter, then creates the presenter and hands it the
 * anonymous view callbacks held in the view field. The presenter pushes loading state, banners or
 * an error back through those callbacks. onDestroy detaches the callbacks from the presenter
 * before the activity goes away.
 */
package com.telvilio.loyalty.ui.bannerpreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.ui.activity.BaseActivity;
import com.telvilio.loyalty.ui.banner.BannerView;
import com.telvilio.loyalty.ui.common.ListDividerItemDecorator;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;

import java.util.ArrayList;
import java.util.List;

public class PreviewBannersActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewAnimator)
    ProgressViewAnimator viewAnimator;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Adapter adapter;

    private PreviewBannersPresenter presenter;

    /**
     * Starts the screen with a plain intent that carries no extras, so the screen needs no input
     * to open.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PreviewBannersActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_banners);
        // Fills the three @BindView fields, so it must run before the toolbar, viewAnimator or
        // recyclerView is touched below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_red_24dp);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called just
        // above.
        getSupportActionBar().setTitle(R.string.title_preview_banners);

        // Order matters here. takeView makes the presenter start loading at once, and it calls
        // showProgressLoading on viewAnimator right away, then later calls adapter.setBanners, so
        // the UI and adapter must exist first.
        setupUi();
        presenter = new PreviewBannersPresenter();
        presenter.takeView(view);
    }

    private void setupUi() {
        recyclerView.setHasFixedSize(true);

        // The layout manager is built with the application context rather than the activity.
        final Context context = NewBalanceApplication.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new ListDividerItemDecorator(
                        getResources(),
                        0,
                        ContextCompat.getColor(this, R.color.nbl_gray)));

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Detaches the callbacks before super.onDestroy, so a request that finishes later finds no
        // view to update.
        presenter.dropView(view);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar navigation icon set in onCreate, so tapping the arrow closes
        // this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The field initializer runs when the instance is built, before onCreate, so this object is
     * already non-null when it is passed to takeView.
     */
    private PreviewBannersPresenter.View view = new PreviewBannersPresenter.View() {
        @Override
        public void showBanners(List<Banner> banners) {
            adapter.setBanners(banners);
        }

        @Override
        public void showProgressLoading(boolean show) {
            // true shows the spinner and false reveals the list, which the presenter does just
            // before it delivers banners.
            if (show) {
                viewAnimator.showProgressView();
            } else {
                viewAnimator.showContentView();
            }
        }

        @Override
        public void showError() {
            // The animator's secondary view is used as the error state, and it also replaces the
            // spinner.
            viewAnimator.showSecondaryView();
        }
    };

    /**
     * bindTo casts the item view to BannerView, so the root of the banner_view layout must be a
     * BannerView or binding throws ClassCastException.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        void bindTo(Banner banner) {
            ((BannerView)itemView).bindTo(banner);
        }
    }

    private static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<Banner> banners;

        Adapter() {
            banners = new ArrayList<>();
        }

        /**
         * Replaces the list contents in place and redraws every row. The list is final and owned
         * by the adapter, so callers never keep a reference to it. A null argument would throw
         * here, and the presenter never passes one.
         */
        void setBanners(List<Banner> banners) {
            this.banners.clear();
            this.banners.addAll(banners);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false because the RecyclerView attaches item
            // views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_view, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindTo(banners.get(position));
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }
}
