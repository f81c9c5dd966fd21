package com.telvilio.loyalty.checkin;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.ui.checkin.CheckInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    private static void signIn(String email) {
        NewBalanceApi.getInstance().getService()
                .signUp(new SignUpBody("Casey", "Checker", email, "Password1")).toBlocking().first();
        UserManager.getInstance().login(email, "Password1", true).toBlocking().first();
    }

    @Test
    public void listsEventsNearby() throws Exception {
        signIn("checkin1@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(42.3389);
        loc.setLongitude(-71.1010);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        ActivityController<CheckInActivity> c = Robolectric.buildActivity(CheckInActivity.class).setup();
        CheckInActivity a = c.get();
        TestSupport.idleUntil(() -> a.findViewById(R.id.checkin_list).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.checkin_location_off).getVisibility() == View.VISIBLE);
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) System.out.println(((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.checkin_title)).getText());
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) if (((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.checkin_title)).getText().toString().equals("Community track night")) row = rv.getChildAt(i);
        row.findViewById(R.id.goto_checkin).performClick();
        for (int k = 0; k < 100; k++) { shadowOf(lm).simulateLocation(loc); shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20);
          if (a.getSupportFragmentManager().findFragmentByTag("fragment_checkinresult_dialog") != null) break; }
        android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("fragment_checkinresult_dialog");
        System.out.println("dialog " + ((android.widget.TextView) d.getDialog().findViewById(R.id.title)).getText());
        System.out.println("list " + a.findViewById(R.id.checkin_list).getVisibility() + " off " + a.findViewById(R.id.checkin_location_off).getVisibility());
    }
}
