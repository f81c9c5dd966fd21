/*
 * Base for typed payloads exchanged through the Wearable Data Layer, each bound to one path.
 * newRequest builds a PutDataRequest at that path, urgent unless isUrgent is overridden, and lets
 * the subclass fill its DataMap; getResult checks an incoming item's path and has the subclass
 * decode the map. KNOWN holds the registered singletons so a received URI can be routed through
 * knownThatMatches.
 */
package com.telvilio.loyalty.wear.common.dataitems;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Subclasses have to:
// - Instantiate themselves at construction with a path
// - Implement populateRequestMap and getResultFromMap
public abstract class ItemData<In, Out>
{
    // ---------------------------------------------------------------------------------------------
    // When adding new items, make sure to add them here.
    // ---------------------------------------------------------------------------------------------
    public static final List<ItemData> KNOWN;

    /**
     * Scans KNOWN in order and returns the first item whose path equals the URI path ignoring
     * case, or null when none match, including for a null URI.
     */
    public static ItemData knownThatMatches(Uri uri)
    {
        Iterator it = KNOWN.iterator();
        ItemData itemData;

        do
        {
            if(!it.hasNext()) return null;
            itemData = (ItemData)it.next();
        }
        while(!itemData.matchesUri(uri));

        return itemData;
    }

    static
    {
        // Calling each subclass's get() here means those singletons exist once ItemData is
        // initialised; the list is read-only afterwards.
        ArrayList<ItemData> items = new ArrayList(3);
        items.add(StravaData.get());
        items.add(ConfigData.get());
        KNOWN = Collections.unmodifiableList(items);
    }
    // ---------------------------------------------------------------------------------------------

    public final String path;

    /**
     * Package-private, so subclasses must live in this package.
     */
    ItemData(String p){ path = p; }

    public PutDataRequest newRequest(In input)
    {
        PutDataMapRequest putDataMapRequest = createPutRequestWithPath();
        // Urgent requests reach connected nodes without the usual batching delay.
        if(isUrgent()) putDataMapRequest.setUrgent();
        populateRequestMap(putDataMapRequest.getDataMap(), input);
        return putDataMapRequest.asPutDataRequest();
    }

    protected final PutDataMapRequest createPutRequestWithPath()
    {
        return PutDataMapRequest.create(path);
    }

    // This must be implemented by subclasses.
    protected void populateRequestMap(
            @NonNull DataMap dataMap, In input)
    {
        throw new UnsupportedOperationException("Abstract method.");
    }

    @Nullable
    public Out getResult(DataItem item)
    {
        // Items at other paths are rejected, so callers can pass any DataItem and test for null.
        if( item == null || !matchesUri(item.getUri()) ) return null;
        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
        return dataMap != null ? getResultFromMap(dataMap) : null;
    }

    // This must be implemented by subclasses.
    protected Out getResultFromMap(
            @NonNull DataMap dataMap)
    {
        throw new UnsupportedOperationException("Abstract method.");
    }

    public final boolean matchesUri(Uri uri)
    {
        // Only the path is compared, case-insensitively, so the same item from any node matches.
        return uri != null && uri.getPath().equalsIgnoreCase(path);
    }

    protected boolean isUrgent(){ return true; }
}
