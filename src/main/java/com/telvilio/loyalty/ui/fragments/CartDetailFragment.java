/*
 * Shows the price breakdown for an item handed to the hosting activity. It reads an ItemInfo
 * serialized under "ANDROID_PAY_ITEMS" from the activity's intent extras and fills four text views
 * with item, shipping, tax and total prices formatted by Util.formatPrice.
 */
package com.telvilio.loyalty.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.ItemInfo;
import com.telvilio.loyalty.utils.Util;

public class CartDetailFragment extends Fragment {

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_cart_detail, container, false);
        view.setBackgroundColor(Color.WHITE);
        // Requires the activity's intent to carry extras with an ItemInfo under this key; its
        // price fields are in micros.
        ItemInfo itemInfo = (ItemInfo) getActivity().getIntent().getExtras().getSerializable("ANDROID_PAY_ITEMS");
        TextView itemPrice = (TextView) view.findViewById(R.id.text_item_price);
        TextView shippingPrice = (TextView) view.findViewById(R.id.text_shipping_price);
        TextView taxPrice = (TextView) view.findViewById(R.id.text_tax_price);
        TextView totalPrice = (TextView) view.findViewById(R.id.text_total_price);
        itemPrice.setText(Util.formatPrice(getActivity(), itemInfo.priceMicros));
        shippingPrice.setText(Util.formatPrice(getActivity(), itemInfo.shippingPriceMicros));
        taxPrice.setText(Util.formatPrice(getActivity(), itemInfo.taxMicros));
        // The total comes from ItemInfo.getTotalPrice rather than being added up here.
        totalPrice.setText(Util.formatPrice(getActivity(), itemInfo.getTotalPrice()));
        return view;
    }
}
