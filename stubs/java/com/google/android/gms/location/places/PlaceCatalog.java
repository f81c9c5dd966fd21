// A stand-in for Google Play services (the Play services app is not on Robolectric):
// GeoDataApi over a small list of US places that ships as stubs/data/places.json (found from the
// working folder up).
// Autocomplete matches every typed word against the start of a word of "name, region".
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlaceCatalog implements GeoDataApi {

    private static final String TAG = "PlaceCatalog";
    private static final int MAX_PREDICTIONS = 5;
    /** CommonStatusCodes.ERROR */
    private static final int ERROR = 13;
    /** CommonStatusCodes.API_NOT_CONNECTED */
    private static final int API_NOT_CONNECTED = 17;

    private static final Set<String> REGION_TYPES = new HashSet<>(Arrays.asList("locality", "sublocality", "postal_code",
            "country", "administrative_area_level_1", "administrative_area_level_2"));
    private static final Pattern WORD = Pattern.compile("[^\\s,]+");

    private List<Entry> entries;

    /**
     * The bounds argument is never read, so results are not biased toward an area as the real
     * Places API biases them; only the local list, the typed words and the filter decide what
     * comes back.
     */
    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, AutocompleteFilter filter) {
        if (client == null || !client.hasConnectedApi(Places.GEO_DATA_API)) {
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(
                    new Status(API_NOT_CONNECTED), Collections.<AutocompletePrediction>emptyList()));
        }
        List<Entry> all = entries();
        if (all == null) {
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(
                    new Status(ERROR, "places list not found"), Collections.<AutocompletePrediction>emptyList()));
        }
        List<String> tokens = new ArrayList<>();
        for (String token : (query == null ? "" : query).toLowerCase(Locale.US).split("[\\s,]+")) {
            if (!token.isEmpty()) tokens.add(token);
        }
        List<Prediction> found = new ArrayList<>();
        if (!tokens.isEmpty()) {
            for (Entry entry : all) {
                if (!passes(entry, filter)) continue;
                Prediction prediction = match(entry, tokens);
                if (prediction != null) found.add(prediction);
            }
        }
        // Names that start with the first word come first, then list order.
        Collections.sort(found, new Comparator<Prediction>() {
            @Override
            public int compare(Prediction a, Prediction b) {
                if (a.startsWithName != b.startsWithName) return a.startsWithName ? -1 : 1;
                return a.entry.order - b.entry.order;
            }
        });
        List<AutocompletePrediction> result = new ArrayList<AutocompletePrediction>(found.subList(0, Math.min(MAX_PREDICTIONS, found.size())));
        return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, result));
    }

    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        if (client == null || !client.hasConnectedApi(Places.GEO_DATA_API)) {
            return PendingResults.immediatePendingResult(new PlaceBuffer(new Status(API_NOT_CONNECTED), Collections.<Place>emptyList()));
        }
        List<Entry> all = entries();
        List<Place> places = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String id : placeIds) {
            Entry hit = null;
            if (all != null) {
                for (Entry entry : all) {
                    if (entry.id.equals(id)) {
                        hit = entry;
                        break;
                    }
                }
            }
            if (hit != null) places.add(hit);
            else missing.add(id);
        }
        Status status = missing.isEmpty() ? Status.RESULT_SUCCESS : new Status(ERROR, "NOT_FOUND " + missing);
        return PendingResults.immediatePendingResult(new PlaceBuffer(status, places));
    }

    /**
     * Only the country, TYPE_FILTER_GEOCODE and TYPE_FILTER_REGIONS narrow the list here;
     * TYPE_FILTER_ADDRESS and TYPE_FILTER_CITIES let every entry through, while the real API keeps
     * only addresses or only cities for them.
     */
    private static boolean passes(Entry entry, AutocompleteFilter filter) {
        if (filter == null) return true;
        if (filter.country != null && !filter.country.equalsIgnoreCase(entry.country)) return false;
        if (filter.typeFilter == AutocompleteFilter.TYPE_FILTER_GEOCODE) return !entry.types.contains("establishment");
        return filter.typeFilter != AutocompleteFilter.TYPE_FILTER_REGIONS || !Collections.disjoint(entry.types, REGION_TYPES);
    }

    /** Each typed word must start a different word of the full text; null when one does not. */
    private static Prediction match(Entry entry, List<String> tokens) {
        String lower = entry.fullText.toLowerCase(Locale.US);
        List<int[]> words = new ArrayList<>();
        Matcher m = WORD.matcher(lower);
        while (m.find()) words.add(new int[]{m.start(), m.end()});
        boolean[] used = new boolean[words.size()];
        List<int[]> ranges = new ArrayList<>();
        boolean startsWithName = false;
        for (int t = 0; t < tokens.size(); t++) {
            String token = tokens.get(t);
            int hit = -1;
            for (int w = 0; w < words.size() && hit < 0; w++) {
                if (!used[w] && lower.startsWith(token, words.get(w)[0])) hit = w;
            }
            if (hit < 0) return null;
            used[hit] = true;
            int start = words.get(hit)[0];
            ranges.add(new int[]{start, start + token.length()});
            if (t == 0 && hit == 0) startsWithName = true;
        }
        return new Prediction(entry, ranges, startsWithName);
    }

    private synchronized List<Entry> entries() {
        if (entries == null) {
            entries = load();
        }
        return entries;
    }

    private static List<Entry> load() {
        try (InputStream in = open()) {
            if (in == null) {
                Log.w(TAG, "places.json not found");
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
            List<Entry> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Entry(array.getJSONObject(i), i));
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "Could not read places.json", e);
            return null;
        }
    }

    private static InputStream open() throws Exception {
        for (File dir = new File(System.getProperty("user.dir", ".")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/data/places.json");
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        return null;
    }

    private static final class Entry implements Place {
        final String id;
        final String name;
        final String region;
        final String fullText;
        final String address;
        final LatLng latLng;
        final Set<String> types = new HashSet<>();
        final String country;
        final int order;

        Entry(JSONObject json, int order) throws Exception {
            id = json.getString("id");
            name = json.getString("name");
            region = json.getString("region");
            fullText = name + ", " + region;
            address = json.optString("address", fullText);
            latLng = new LatLng(json.getDouble("lat"), json.getDouble("lng"));
            JSONArray typeArray = json.getJSONArray("types");
            for (int i = 0; i < typeArray.length(); i++) types.add(typeArray.getString(i));
            country = json.getString("country");
            this.order = order;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "Place{" + id + ", " + fullText + "}";
        }
    }

    private static final class Prediction implements AutocompletePrediction {
        final Entry entry;
        final List<int[]> ranges;
        final boolean startsWithName;

        Prediction(Entry entry, List<int[]> ranges, boolean startsWithName) {
            this.entry = entry;
            this.ranges = ranges;
            this.startsWithName = startsWithName;
        }

        @Override
        public String getPlaceId() {
            return entry.id;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(0, entry.fullText.length(), matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(0, entry.name.length(), matchStyle);
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return styled(entry.name.length() + 2, entry.fullText.length(), matchStyle);
        }

        /** The part [from, to) of the full text, with the matched ranges in it styled. */
        private CharSequence styled(int from, int to, CharacterStyle style) {
            SpannableString text = new SpannableString(entry.fullText.substring(from, to));
            if (style != null) {
                for (int[] range : ranges) {
                    int start = Math.max(range[0], from);
                    int end = Math.min(range[1], to);
                    if (start < end) {
                        text.setSpan(CharacterStyle.wrap(style), start - from, end - from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return text;
        }

        @Override
        public String toString() {
            return entry.fullText;
        }
    }
}
