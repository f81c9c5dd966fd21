package com.telvilio.loyalty.rewards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.ui.loyalty.LoyaltyDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ProbeT11Test {
    @Test
    public void probe() throws Exception {
        TestSupport.startHost();
        AtomicReference<Object> res = new AtomicReference<>();
        UserManager.getInstance().login("runner@example.com", "Password1", true).subscribeOn(Schedulers.io())
                .subscribe(u -> res.set(u), e -> res.set(e));
        TestSupport.idleUntil(() -> res.get() != null);
        System.out.println("LOGIN " + res.get());
        System.out.println("now " + System.currentTimeMillis() + " " + new java.util.Date());
        LoyaltyDrawerActivity a = Robolectric.buildActivity(LoyaltyDrawerActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);
        Thread.sleep(1000);
        TestSupport.idleUntil(() -> true);
        print(a.getWindow().getDecorView());
    }

    static void print(View v) {
        if (v instanceof TextView) System.out.println("TXT " + v.getClass().getSimpleName() + " " + ((TextView) v).getText() + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
