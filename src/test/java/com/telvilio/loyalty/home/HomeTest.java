package com.telvilio.loyalty.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.companion.Country;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        NewBalanceApplication.getApp().setSharedPrefsCountry(Country.USA);
    }

    static String signIn() {
        String email = "t10-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        UserManager um = UserManager.getInstance();
        um.signUp("Tess", "Ten", email, "Password1").onErrorResumeNext(um.login(email, "Password1", true)).toBlocking().first();
        return email;
    }

    @Test
    public void explore() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("items " + list.getAdapter().getItemCount());
    }
}
