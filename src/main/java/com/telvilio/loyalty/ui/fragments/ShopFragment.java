/*
 * Shows the shop screen: onCreateView only inflates the fragment_shop layout without attaching it
 * to the container, and newInstance returns a new fragment with no arguments.
 */
package com.telvilio.loyalty.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvilio.loyalty.R;

public class ShopFragment extends Fragment {

  public static ShopFragment newInstance() {
    return new ShopFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_shop, container, false);
  }
}
