/*
 * Drives the store locator and store details screens under Robolectric, from a planted device
 * position to the rows, map markers, cards and dialogs they show. setUp signs up and logs in a
 * fresh user and keeps the shadow of the LocationManager the locator reads. openNear plants a GPS
 * fix, optionally grants permission, builds the activity into the shared controller and activity
 * fields, and waits for the first result. Later helpers all read that activity: they lay the
 * window out, pump the main looper, fetch the map and collect texts. Expected opening hours depend
 * on the weekday the tests run on, through day() and open().
 */
package com.telvilio.loyalty.store;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.LocationsManager;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.ui.store_locator.StoreDetailsActivity;
import com.telvilio.loyalty.ui.store_locator.StoreLocatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Store locator and store details: from the store locator screen through its presenter,
 * the Play services stand-ins and ApiService to the backend stand-in's stores (stubs/data/stores.json).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorTest {

    /** Boston City Hall: Brand Store Boston 0.7 mi, Runner's Corner 2.1 mi, Factory Store Brighton 4.2 mi. */
    private static final double BOSTON_LAT = 42.3601, BOSTON_LNG = -71.0589;
    /** Springfield, MA: the nearest store (Central Mass Sports) is 41.8 mi away. */
    private static final double SPRINGFIELD_LAT = 42.1015, SPRINGFIELD_LNG = -72.5898;
    /**
     * Nearest first, the order rows and cards should appear in for the Boston position.
     */
    private static final List<String> BOSTON_STORES = Arrays.asList("Brand Store Boston", "Runner's Corner", "Factory Store Brighton");

    /**
     * May differ from the application's LocationManager; positions are planted here, while the
     * last test turns providers off on the application's one.
     */
    private LocationManager gpsManager;
    private ShadowLocationManager gps;
    /**
     * Kept so a test can recreate, pause or resume the same activity; openNear replaces it.
     */
    private ActivityController<StoreLocatorActivity> controller;
    private StoreLocatorActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // Positions are read through the LocationManager held by the LocationsManager singleton.
        Context context = (Context) read(LocationsManager.getInstance(), "context");
        gpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        gps = shadowOf(gpsManager);
        // Clears any network fix so only the GPS fix set in openNear decides the searched
        // position.
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // A random address so sign-up never meets an existing account.
        String email = "store-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        NewBalanceApi.getInstance().getService().signUp(new SignUpBody("Sam", "Store", email, "Password1")).toBlocking().first();
        UserManager.getInstance().login(email, "Password1", true).toBlocking().first();
    }

    @After
    public void providersBackOn() {
        // Providers are turned back on for both managers, so a test that disables them cannot
        // affect the next one.
        for (LocationManager manager : new LocationManager[]{(LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE), gpsManager}) {
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        }
    }

    @Test
    public void nearMeListsStoresWithin25NearestFirstAndMarkersSelectTheirCards() throws Exception {
        openNear(BOSTON_LAT, BOSTON_LNG, true);
        // The search field names the position and the 25-mile radius used.
        assertEquals("My location (25)", text(R.id.search_input));
        assertEquals(BOSTON_STORES, rowTitles());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Expected hours are derived from today's weekday: on a Saturday open("9:00 PM", "8:00
        // PM", "6:00 PM") gives "Open until 8:00 PM".
        assertRow(list.getChildAt(0), R.drawable.ic_store_pin_red, "100 Boylston St, Boston, MA 02116", "0.7 mi",
                open("9:00 PM", "8:00 PM", "6:00 PM") + " | 617-555-0100");
        // This store's Thursday and Friday hours differ from its other weekdays, so those two days
        // get their own text.
        assertRow(list.getChildAt(1), R.drawable.ic_store_pin_gray, "22 Mass Ave, Cambridge, MA 02139", "2.1 mi",
                (day() == Calendar.THURSDAY || day() == Calendar.FRIDAY ? "Open until 8:00 PM" : open("6:00 PM", "5:00 PM", "5:00 PM"))
                        + " | 617-555-0103");
        // On Sunday open() would also return "Closed today", since its Sunday time is null.
        assertRow(list.getChildAt(2), R.drawable.ic_store_pin_black, "5 Guest St, Brighton, MA 02135", "4.2 mi",
                (day() == Calendar.SUNDAY ? "Closed today" : open("7:00 PM", "6:00 PM", null)) + " | 617-555-0102");

        // Map tab: a small and a large pin per store (the first store's large one shown) and the
        // searched position; one card per store.
        showMapTab();
        GoogleMap map = map();
        // Two pins for each of 3 stores plus one for the searched position: 3 × 2 + 1 = 7.
        assertEquals(7, map.getMarkers().size());
        ViewPager cards = activity.findViewById(R.id.viewPager);
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals(0, cards.getCurrentItem());
        assertEquals("Brand Store Boston", texts(cards.getChildAt(0)).get(0));
        // Visible are one pin per store, in list order, then the searched position, which is the
        // fourth.
        assertEquals(new LatLng(BOSTON_LAT, BOSTON_LNG), visibleMarkers(map).get(3).getPosition());

        // Tapping Runner's Corner's pin selects its card, enlarges its pin and centres the map on it.
        Marker runners = visibleMarkers(map).get(1);
        // True means the click is consumed, so the map does not apply its default marker
        // behaviour.
        assertTrue(map.clickMarker(runners));
        assertEquals(1, cards.getCurrentItem());
        // The small pin hides while the store's large pin, fourth in the map's list, is shown in
        // its place.
        assertFalse(runners.isVisible());
        assertTrue(map.getMarkers().get(3).isVisible());
        assertEquals(runners.getPosition(), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        // Swiping to the next card moves the map to that store.
        cards.setCurrentItem(2);
        // Card index 2 is Factory Store Brighton, so the camera moves to that store's position and
        // its large pin shows.
        assertEquals(new LatLng(42.3563, -71.1418), map.getCameraPosition().target);
        assertTrue(map.getMarkers().get(5).isVisible());

        // Turned, the screen keeps one locator, which one Back closes.
        controller.recreate();
        // recreate builds a new instance, so the field must be read again before pressing Back.
        activity = controller.get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noStoresWithin25ShowsNoResultsAndOffersOnceToSearchWithin50() throws Exception {
        openNear(SPRINGFIELD_LAT, SPRINGFIELD_LNG, true);
        // Results arrive off the main thread, so the test polls until the error text is filled in.
        TestSupport.idleUntil(() -> text(R.id.errorText).length() > 0);
        assertEquals("No stores within 25 miles of your location.", text(R.id.errorText));
        TextView expand = activity.findViewById(R.id.errorDesc);
        assertEquals("Search within 50 miles", expand.getText().toString());
        showMapTab();
        View mapError = activity.findViewById(R.id.errorLayout);
        assertTrue(mapError.isShown());
        assertEquals(Arrays.asList("No stores within 25 miles of your location.", "Search within 50 miles"), texts(mapError));

        mapError.findViewById(R.id.errorDesc).performClick();
        // The expanded search finds one store at 41.8 mi, so markers are 1 × 2 + 1 = 3 and the map
        // error hides.
        waitFor(() -> text(R.id.storeFilter).equals("All stores (1)"));
        assertEquals("My location (50)", text(R.id.search_input));
        assertFalse(mapError.isShown());
        assertEquals(3, map().getMarkers().size());
        // Back on the list tab, a layout pass is needed before the RecyclerView has child rows to
        // read.
        activity.<TabHost>findViewById(R.id.tabHost).setCurrentTab(0);
        layout();
        assertEquals(Arrays.asList("Central Mass Sports"), rowTitles());
        // A store with no hours data shows this text before its phone number.
        assertEquals("Opening hours not available | 508-555-0104",
                ((TextView) activity.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).findViewById(R.id.work_hours)).getText().toString());

        // Hiding its only store now shows no results within 50, with no further offer.
        filterItem(openFilterDialog(), R.id.other).performClick();
        layout();
        assertEquals("No stores within 50 miles of your location.", text(R.id.errorText));
        assertFalse(activity.findViewById(R.id.errorDesc).isShown());
    }

    @Test
    public void filterDialogCountsEachTypeAndChosenTypesRedrawBothTabsWithoutANewRequest() throws Exception {
        openNear(BOSTON_LAT, BOSTON_LNG, true);
        DialogFragment dialog = openFilterDialog();
        // Each type's label is followed by its count among the 3 found stores; texts() returns
        // them in view order.
        assertEquals(Arrays.asList("All stores", "3", "Brand stores", "1", "Factory stores", "1", "Other retailers", "1"),
                texts(dialog.getDialog().findViewById(R.id.storeFilterView)));

        // Each choice redraws at once: nothing runs on the looper, so no request is made.
        filterItem(dialog, R.id.nb).performClick();
        layout();
        assertEquals("Filtered stores (2)", text(R.id.storeFilter));
        assertEquals(Arrays.asList("Runner's Corner", "Factory Store Brighton"), rowTitles());
        assertEquals(5, map().getMarkers().size());
        assertEquals(2, activity.<ViewPager>findViewById(R.id.viewPager).getAdapter().getCount());

        filterItem(dialog, R.id.other).performClick();
        layout();
        assertEquals("Factory stores (1)", text(R.id.storeFilter));
        assertEquals(Arrays.asList("Factory Store Brighton"), rowTitles());

        // With all three types off the label shows a count of 0 and the list is replaced by the
        // hint to select a type.
        filterItem(dialog, R.id.nbFactory).performClick();
        layout();
        assertEquals("No store type selected (0)", text(R.id.storeFilter));
        assertEquals("Select at least one store type to see stores.", text(R.id.errorText));

        // The all-stores item restores every type at once, back to 3 rows and 7 markers.
        filterItem(dialog, R.id.all).performClick();
        layout();
        assertEquals("All stores (3)", text(R.id.storeFilter));
        assertEquals(BOSTON_STORES, rowTitles());
        assertEquals(7, map().getMarkers().size());
    }

    @Test
    public void placeSearchSuggestsPlacesAndReloadsAroundThePickedOneAndNearMeReturns() throws Exception {
        openNear(BOSTON_LAT, BOSTON_LNG, true);
        MapView firstMap = activity.findViewById(R.id.map);
        // The search bar swaps the locator for the search screen; idling commits that change.
        activity.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map of the locator put away is released with its view.
        GoogleMap[] released = new GoogleMap[1];
        // The old map view's callback never fires once it is released, so released[0] stays null
        // after the looper is drained.
        firstMap.getMapAsync(m -> released[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(released[0]);
        AutoCompleteTextView search = activity.findViewById(R.id.autocomplete_places);
        search.setText("new yo");
        // Suggestions come from a search in the background, so the test polls until the adapter
        // has rows.
        TestSupport.idleUntil(() -> search.getAdapter().getCount() > 0);
        ListAdapter suggestions = search.getAdapter();
        View first = suggestions.getView(0, null, (ViewGroup) search.getParent());
        assertEquals("New York", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("NY, USA", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        // Picking it (the drop-down's item click) reloads the stores around New York.
        search.getOnItemClickListener().onItemClick(null, first, 0, 0);
        // While the search screen is up the locator's views are absent, so the condition checks
        // for the search field first.
        waitFor(() -> activity.findViewById(R.id.search_input) != null
                && text(R.id.search_input).equals("New York, NY, USA") && text(R.id.storeFilter).equals("All stores (1)"));
        assertEquals(Arrays.asList("Brand Store Flatiron"), rowTitles());
        showMapTab();
        // One store plus the searched position are visible, so index 1 is New York's position.
        assertEquals(new LatLng(40.7128, -74.006), visibleMarkers(map()).get(1).getPosition());

        // Near me, from the search screen, goes back to the device's position.
        activity.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search field reopens with the last picked place, in upper case.
        assertEquals("NEW YORK, NY, USA", text(R.id.autocomplete_places));
        activity.findViewById(R.id.store_locator_near_me).performClick();
        waitFor(() -> activity.findViewById(R.id.search_input) != null
                && text(R.id.search_input).equals("My location (25)") && text(R.id.storeFilter).equals("All stores (3)"));
        activity.<TabHost>findViewById(R.id.tabHost).setCurrentTab(0);
        layout();
        assertEquals(BOSTON_STORES, rowTitles());

        // Street addresses are suggested too; Back before the picked one's details arrive keeps the search.
        activity.findViewById(R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView again = activity.findViewById(R.id.autocomplete_places);
        again.setText("100 boyl");
        TestSupport.idleUntil(() -> again.getAdapter().getCount() > 0);
        View address = again.getAdapter().getView(0, null, (ViewGroup) again.getParent());
        assertEquals("100 Boylston Street", ((TextView) address.findViewById(android.R.id.text1)).getText().toString());
        // The address is picked and Back is pressed without idling, so its details have not
        // arrived when the search screen closes.
        again.getOnItemClickListener().onItemClick(null, address, 0, 0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The search stays as it was before the address was picked.
        assertEquals("My location (25)", text(R.id.search_input));
        // One Back closes the screen.
        activity.onBackPressed();
        // Only one Back is needed, so the search screen left no extra screen behind.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAStoreOpensItsDetailsWithAddressHoursPhoneAndDirections() throws Exception {
        openNear(BOSTON_LAT, BOSTON_LNG, true);
        activity.<RecyclerView>findViewById(R.id.recyclerView).getChildAt(0).findViewById(R.id.container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen is built from the very intent the locator started, so it shows what
        // the locator passed along.
        StoreDetailsActivity details = Robolectric.buildActivity(StoreDetailsActivity.class, intent).setup().get();
        // Today's expected hours are chosen from the weekday the test runs on, as the details
        // screen does.
        String today = day() == Calendar.SUNDAY ? "11:00 AM – 6:00 PM" : day() == Calendar.SATURDAY ? "10:00 AM – 8:00 PM" : "10:00 AM – 9:00 PM";
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.title, R.id.subtitle, R.id.work_hours, R.id.phone, R.id.directions}) {
            shown.add(((TextView) details.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("Brand Store Boston", "100 Boylston St, Boston, MA 02116", "Open today " + today,
                "617-555-0100", "Get directions"), shown);
        assertEquals(R.drawable.ic_store_pin_red_big,
                shadowOf(((ImageView) details.findViewById(R.id.map_pin)).getDrawable()).getCreatedFromResId());

        // The phone dials the store; directions open the maps app at the store's position.
        Uri dial = Uri.parse("tel:617-555-0100");
        Uri maps = Uri.parse("http://maps.google.com/maps?daddr=42.3522,-71.0661");
        // Both intents are registered with a handler so the clicks below can resolve them.
        installs(new Intent(Intent.ACTION_DIAL, dial), new Intent(Intent.ACTION_VIEW, maps));
        details.findViewById(R.id.phone).performClick();
        assertEquals(dial, shadowOf(details).getNextStartedActivity().getData());
        // Drains the looper between the two clicks so the second starts after the first one's work
        // is done.
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.directions).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals(maps, directions.getData());
    }

    @Test
    public void withoutPermissionOrWithLocationOffShowsTheErrorAndTheLocationSettings() throws Exception {
        // Permission is not granted, so openNear returns without waiting and the test polls for
        // the error itself.
        openNear(BOSTON_LAT, BOSTON_LNG, false);
        TestSupport.idleUntil(() -> text(R.id.errorText).length() > 0);
        assertEquals("We could not get your location.", text(R.id.errorText));
        assertEquals("Tap here to allow location access", text(R.id.errorDesc));
        assertTrue(activity.findViewById(R.id.store_locator_near_me).isShown());
        showMapTab();
        assertEquals(Arrays.asList("We could not get your location.", "Tap here to allow location access"),
                texts(activity.findViewById(R.id.errorLayout)));
        // No position means no search, so the map has no markers, not even the searched position.
        assertEquals(0, map().getMarkers().size());
        // Once allowed, coming back to the screen finds the stores.
        grantLocation();
        // Pause and resume make the locator check the permission again and search once it is
        // granted.
        controller.pause().resume();
        waitFor(() -> text(R.id.storeFilter).equals("All stores (3)"));

        // With location services off: the error, and its tap offers the location settings.
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // A new activity reads the now disabled providers at start-up; the field is repointed so
        // text() reads it.
        ActivityController<StoreLocatorActivity> second = Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        activity = second.get();
        TestSupport.idleUntil(() -> text(R.id.errorText).length() > 0);
        assertEquals("We could not get your location.", text(R.id.errorText));
        activity.findViewById(R.id.errorDesc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LocationSettingsDialog");
        assertNotNull(settings);
        // The settings intent must resolve before the dialog's positive button can start it.
        installs(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        ((AlertDialog) settings.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the store locator with the device at a position; with permission, waits for the first stores. */
    private void openNear(double lat, double lng, boolean allowed) throws Exception {
        // Permission is granted before the activity is built, so it is in place when the locator
        // first checks it.
        if (allowed) {
            grantLocation();
        }
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamped with the current time so the fix is a fresh one.
        here.setTime(System.currentTimeMillis());
        // Planted on the shadow of the manager read in setUp, which is the one the locator reads.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        controller = Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        activity = controller.get();
        if (allowed) {
            // A filter label ending in a non-zero count, or an error, means the first search
            // finished: "All stores (3)" passes, "No store type selected (0)" does not.
            waitFor(() -> text(R.id.storeFilter).matches(".*\\(\\d+\\)") && !text(R.id.storeFilter).endsWith("(0)")
                    || text(R.id.errorText).length() > 0);
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Lays the window out before each check, since RecyclerView rows only exist after a layout
        // pass.
        TestSupport.idleUntil(() -> {
            layout();
            return condition.call();
        });
        // One more layout so the views reflect the state that satisfied the condition.
        layout();
    }

    /** Lays the window out as a 1080x1920 phone screen would. */
    private void layout() {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the full screen size whatever its content asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private void showMapTab() {
        activity.<TabHost>findViewById(R.id.tabHost).setCurrentTab(1);
        layout();
    }

    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        // The callback is delivered through the main looper, so the map is read only after idling;
        // it stays null if the callback never runs.
        activity.<MapView>findViewById(R.id.map).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static List<Marker> visibleMarkers(GoogleMap map) {
        List<Marker> visible = new ArrayList<>();
        // Keeps the map's own order, which the tests index into.
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) visible.add(marker);
        }
        return visible;
    }

    private DialogFragment openFilterDialog() {
        activity.findViewById(R.id.storeFilterLayout).performClick();
        // Idling commits the fragment transaction so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("StoreFilterDialogFragment");
    }

    private static View filterItem(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // A missing view reads as an empty string, so polling conditions can run while the view is
        // absent.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private List<String> rowTitles() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // Only the rows laid out so far are read, so the window must be laid out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void assertRow(View row, int pin, String address, String distance, String hours) {
        // The pin is checked by the drawable resource it was created from, not by pixels.
        assertEquals(pin, shadowOf(((ImageView) row.findViewById(R.id.map_pin)).getDrawable()).getCreatedFromResId());
        assertEquals(address, ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(distance, ((TextView) row.findViewById(R.id.distance)).getText().toString());
        String shown = ((TextView) row.findViewById(R.id.work_hours)).getText().toString();
        // A prefix match, since the hours text runs on past the part the test checks; the shown
        // text is the failure message.
        assertTrue(shown, shown.startsWith(hours));
    }

    private static int day() {
        // Uses the device calendar, so expected hours follow the day the tests run on.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /** "Open until" today's closing time, given the weekday, Saturday and Sunday ones. */
    private static String open(String weekday, String saturday, String sunday) {
        // On a Sunday open("7:00 PM", "6:00 PM", null) picks null and returns "Closed today"; on a
        // Tuesday it returns "Open until 7:00 PM".
        String close = day() == Calendar.SATURDAY ? saturday : day() == Calendar.SUNDAY ? sunday : weekday;
        return close == null ? "Closed today" : "Open until " + close;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden errors and
        // labels are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so only shown words are compared.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, matching the on-screen order of the
            // lists compared.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void grantLocation() {
        // Both coarse and fine permissions are granted, since the locator may check either.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The phone's apps that handle these intents (dialer, maps, settings). */
    private static void installs(Intent... intents) {
        for (Intent intent : intents) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // All handlers share one made-up package and name; only their existence matters for
            // resolving.
            info.activityInfo.packageName = "com.example.handler";
            info.activityInfo.name = "Handler";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    private static Object read(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared there,
        // not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
