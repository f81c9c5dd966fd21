package com.telvilio.loyalty;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvilio.loyalty.model.banner.Banner;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.ui.banner.BannerView;
import com.telvilio.loyalty.ui.store_locator.StoreDetailsActivity;
import com.telvilio.loyalty.ui.store_locator.StoreFilterDialogFragment;
import com.telvilio.loyalty.ui.store_locator.StoreFilter;
import com.telvilio.loyalty.ui.store_locator.LocationSettingsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResCSmokeTmp {
    @Test
    public void smoke() throws Exception {
        Store store = new Gson().fromJson("{\"name\":\"Main St Store\",\"address1\":\"1 Main St\",\"city\":\"Boston\",\"stateCode\":\"MA\",\"postalCode\":\"02110\",\"phone\":\"555-1234\",\"isNBStore\":true,\"latitude\":42.1,\"longitude\":-71.0,\"distance\":\"1.2\",\"storeHoursJson\":{\"monStart\":\"9\",\"monEnd\":\"5\",\"tueStart\":\"9\",\"tueEnd\":\"5\",\"wedStart\":\"9\",\"wedEnd\":\"5\",\"thuStart\":\"9\",\"thuEnd\":\"5\",\"friStart\":\"9\",\"friEnd\":\"5\",\"satStart\":\"9\",\"satEnd\":\"5\",\"sunStart\":\"9\",\"sunEnd\":\"5\"}}", Store.class);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreDetailsActivity.class).putExtra("extra.store", store);
        StoreDetailsActivity a = Robolectric.buildActivity(StoreDetailsActivity.class, i).setup().get();
        System.out.println("DETAILS: " + ((TextView) a.findViewById(R.id.title)).getText() + " | " + ((TextView) a.findViewById(R.id.subtitle)).getText() + " | " + ((TextView) a.findViewById(R.id.work_hours)).getText() + " | " + ((TextView) a.findViewById(R.id.phone)).getText());
        a.findViewById(R.id.directions).performClick();
        System.out.println("NEXT: " + Shadows.shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.phone).performClick();
        System.out.println("NEXT: " + Shadows.shadowOf(a).getNextStartedActivity());
        LayoutInflater inf = LayoutInflater.from(a);
        FrameLayout parent = new FrameLayout(a);
        int[] ls = {R.layout.activity_store, R.layout.fragment_store_locator, R.layout.filter_tab_widget_item, R.layout.fragment_store_locator_suggestions, R.layout.list_item_store, R.layout.store_pager_item, R.layout.banner_view, R.layout.banner_featured_view, R.layout.banner_carousel_view, R.layout.activity_preview_banners, R.layout.dialog_store_filter, R.layout.fragment_about, R.layout.fragment_banner_list, R.layout.fragment_refer, R.layout.fragment_cart_detail};
        for (int l : ls) {
            View v = inf.inflate(l, parent, false);
            System.out.println("INFLATED " + a.getResources().getResourceEntryName(l) + " -> " + v.getClass().getSimpleName());
        }
        BannerView bv = (BannerView) inf.inflate(R.layout.banner_view, parent, false);
        Banner b = new Gson().fromJson("{\"banner_title\":\"Hello\",\"subtitle\":\"Sub\",\"banner_2x\":\"store\",\"banner_3x\":\"store\",\"temperatureValue\":21.6,\"icon\":\"01d\",\"banner_cta_label\":\"Go\",\"banner_cta_style\":\"Button\",\"banner_text_align\":\"center\"}", Banner.class);
        try { bv.bindTo(b); System.out.println("BANNER bound: " + ((TextView) bv.findViewById(R.id.temperature)).getText()); } catch (Throwable t) { t.printStackTrace(); }
        Map<StoreFilter, Integer> counts = new HashMap<>();
        counts.put(StoreFilter.NB, 2); counts.put(StoreFilter.NB_FACTORY, 1); counts.put(StoreFilter.OTHER, 0);
        StoreFilterDialogFragment f = StoreFilterDialogFragment.newInstance(EnumSet.allOf(StoreFilter.class), counts, 100);
        f.show(a.getSupportFragmentManager(), "f");
        a.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View fv = f.getDialog().findViewById(R.id.all);
        System.out.println("FILTER all count: " + ((TextView) fv.findViewById(R.id.numberOfItems)).getText());
        LocationSettingsDialog.newInstance().show(a.getSupportFragmentManager(), "l");
        a.getSupportFragmentManager().executePendingTransactions();
        System.out.println("LOCDIALOG ok");
        try {
            com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity sl = Robolectric.buildActivity(com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity.class).setup().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            TextView err = (TextView) sl.findViewById(R.id.listTab).findViewById(R.id.errorText);
            System.out.println("LOCATOR error text: " + err.getText() + " filter: " + ((TextView) sl.findViewById(R.id.storeFilter)).getText() + " search: " + ((TextView) sl.findViewById(R.id.search_input)).getText());
            com.telvilio.loyalty.ui.store_locator.StoreItemView iv = (com.telvilio.loyalty.ui.store_locator.StoreItemView) LayoutInflater.from(sl).inflate(R.layout.list_item_store, new FrameLayout(sl), false);
            iv.bindTo(store, false);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("ROW: " + ((TextView) iv.findViewById(R.id.work_hours)).getText() + " | " + ((TextView) iv.findViewById(R.id.distance)).getText());
            View card = LayoutInflater.from(sl).inflate(R.layout.store_pager_item, new FrameLayout(sl), false);
            ((com.telvilio.loyalty.ui.store_locator.StoreItemView) card.findViewById(R.id.storeItemView)).bindTo(store, true);
            System.out.println("CARD ok");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
