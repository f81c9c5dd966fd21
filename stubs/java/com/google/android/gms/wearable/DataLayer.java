// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the Wear data layer kept in memory. This phone ("phone-node") and one watch (NearbyWatch) share
// the data items; a put that changes an item reaches the other node, and what the watch puts or
// sends reaches the app's listener service (the one the manifest declares for DATA_CHANGED /
// MESSAGE_RECEIVED) on the main looper, as Play services would deliver it.
package com.google.android.gms.wearable;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class DataLayer implements DataApi, NodeApi, MessageApi {

    static final DataLayer INSTANCE = new DataLayer();

    /**
     * This is a fixed node id, where Play services gives each node its own generated id, so
     * getLocalNode and the uris of the phone's items always carry this same value.
     */
    static final String LOCAL_NODE_ID = "phone-node";

    private static final String TAG = "WearDataLayer";
    private static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    private static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";

    /** CommonStatusCodes.API_NOT_CONNECTED */
    private static final int API_NOT_CONNECTED = 17;
    /** WearableStatusCodes.TARGET_NODE_NOT_CONNECTED */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;
    /** WearableStatusCodes.ASSET_UNAVAILABLE */
    private static final int ASSET_UNAVAILABLE = 4005;

    private final Map<String, StoredItem> items = new LinkedHashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context lastContext;
    private Application servicesApp;
    private final Map<String, WearableListenerService> services = new HashMap<>();

    private DataLayer() {
    }

    // ---------------------------------------------------------------- DataApi

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!usable(client)) {
            return PendingResults.<DataItemResult>immediatePendingResult(new ItemResult(new Status(API_NOT_CONNECTED), null));
        }
        StoredItem item = new StoredItem(LOCAL_NODE_ID, request.path, request.dataMap.copy());
        boolean changed = store(item);
        if (changed && NearbyWatch.isConnected()) {
            NearbyWatch.onPhoneItem(request.path, item.dataMap.copy());
        }
        // The PendingResult is already complete when putDataItem returns, while Play services
        // completes it later. The same holds for every call of this class, since each one returns
        // an immediatePendingResult.
        return PendingResults.<DataItemResult>immediatePendingResult(new ItemResult(Status.RESULT_SUCCESS, item));
    }

    @Override
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        if (!usable(client)) {
            return PendingResults.immediatePendingResult(new DataItemBuffer(new Status(API_NOT_CONNECTED), Collections.<DataItem>emptyList()));
        }
        List<DataItem> found = new ArrayList<>();
        synchronized (this) {
            for (StoredItem item : items.values()) {
                if (matches(uri, item.getUri())) {
                    found.add(item);
                }
            }
        }
        return PendingResults.immediatePendingResult(new DataItemBuffer(Status.RESULT_SUCCESS, found));
    }

    @Override
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        final Status status;
        if (!usable(client)) {
            status = new Status(API_NOT_CONNECTED);
        } else if (asset == null || asset.data == null) {
            status = new Status(ASSET_UNAVAILABLE);
        } else {
            status = Status.RESULT_SUCCESS;
        }
        return PendingResults.<GetFdForAssetResult>immediatePendingResult(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                // Play services opens a file descriptor to the asset's stored data, but this
                // stream reads straight from the bytes the Asset object holds. An Asset without
                // bytes gets ASSET_UNAVAILABLE and a null stream.
                return status.isSuccess() ? new ByteArrayInputStream(asset.data) : null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    // ---------------------------------------------------------------- NodeApi

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final Status status = usable(client) ? Status.RESULT_SUCCESS : new Status(API_NOT_CONNECTED);
        final List<Node> nodes = new ArrayList<>();
        // At most one node is listed, the single watch, where Play services lists every connected
        // node.
        if (status.isSuccess() && NearbyWatch.isConnected()) {
            nodes.add(new SimpleNode(NearbyWatch.NODE_ID, NearbyWatch.isNearby()));
        }
        return PendingResults.<GetConnectedNodesResult>immediatePendingResult(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    @Override
    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        final Status status = usable(client) ? Status.RESULT_SUCCESS : new Status(API_NOT_CONNECTED);
        final Node node = status.isSuccess() ? new SimpleNode(LOCAL_NODE_ID, true) : null;
        return PendingResults.<GetLocalNodeResult>immediatePendingResult(new GetLocalNodeResult() {
            @Override
            public Node getNode() {
                return node;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    // ---------------------------------------------------------------- MessageApi

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final Status status;
        final int requestId;
        if (!usable(client)) {
            status = new Status(API_NOT_CONNECTED);
            requestId = -1;
        } else if (NearbyWatch.NODE_ID.equals(nodeId) && NearbyWatch.isConnected()) {
            status = Status.RESULT_SUCCESS;
            requestId = requestIds.incrementAndGet();
            NearbyWatch.onMessage(path, data);
        } else if (LOCAL_NODE_ID.equals(nodeId)) {
            status = Status.RESULT_SUCCESS;
            requestId = requestIds.incrementAndGet();
            deliverMessage(LOCAL_NODE_ID, path, data);
        } else {
            status = new Status(TARGET_NODE_NOT_CONNECTED);
            requestId = -1;
        }
        return PendingResults.<SendMessageResult>immediatePendingResult(new SendMessageResult() {
            @Override
            public int getRequestId() {
                return requestId;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    // ---------------------------------------------------------------- the other node's side

    /** An item put by another node; a change is delivered to the app's listener service. */
    void putFromNode(String nodeId, String path, DataMap dataMap) {
        final StoredItem item = new StoredItem(nodeId, path, dataMap.copy());
        if (!store(item)) {
            return;
        }
        final DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        // Play services calls WearableListenerService callbacks on a background thread, but this
        // stub posts them to the main looper, so a callback that blocks holds up the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WearableListenerService service = listenerService(ACTION_DATA_CHANGED, item.getUri());
                if (service != null) {
                    // Each stored change goes to the service in its own one-event buffer, where
                    // Play services may batch several changes into one buffer.
                    service.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
                }
            }
        });
    }

    void deliverMessage(final String sourceNodeId, final String path, final byte[] data) {
        final MessageEvent event = new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getSourceNodeId() {
                return sourceNodeId;
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WearableListenerService service = listenerService(ACTION_MESSAGE_RECEIVED,
                        new Uri.Builder().scheme("wear").authority(sourceNodeId).path(path).build());
                if (service != null) {
                    service.onMessageReceived(event);
                }
            }
        });
    }

    /** The phone's current items, copied, for a watch that (re)connects. */
    synchronized Map<String, DataMap> phoneItems() {
        Map<String, DataMap> result = new LinkedHashMap<>();
        for (StoredItem item : items.values()) {
            if (LOCAL_NODE_ID.equals(item.nodeId)) {
                result.put(item.path, item.dataMap.copy());
            }
        }
        return result;
    }

    synchronized void clear() {
        items.clear();
        services.clear();
        servicesApp = null;
    }

    // ---------------------------------------------------------------- internals

    private synchronized boolean usable(GoogleApiClient client) {
        if (client == null || !client.hasConnectedApi(Wearable.API)) {
            return false;
        }
        lastContext = client.getContext().getApplicationContext();
        return true;
    }

    /** Stores the item; false when an equal item was already there (no change, no event). */
    private synchronized boolean store(StoredItem item) {
        String key = item.getUri().toString();
        StoredItem old = items.get(key);
        if (old != null && old.dataMap.equals(item.dataMap)) {
            return false;
        }
        items.put(key, item);
        return true;
    }

    private static boolean matches(Uri query, Uri itemUri) {
        if (!"wear".equals(query.getScheme())) {
            return false;
        }
        String host = query.getHost();
        if (host != null && !host.isEmpty() && !host.equals(itemUri.getHost())) {
            return false;
        }
        String path = query.getPath();
        return path == null || path.isEmpty() || path.equals(itemUri.getPath());
    }

    /**
     * The app's listener service for the action, found through the manifest's intent filter, created
     * (attached to the application, onCreate) on first use and kept, as Play services keeps it bound.
     */
    private WearableListenerService listenerService(String action, Uri uri) {
        Application app = application();
        if (app == null) {
            Log.w(TAG, "No application to deliver " + action + " to");
            return null;
        }
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(action, uri).setPackage(app.getPackageName()), 0);
        if (found == null || found.isEmpty()) {
            found = app.getPackageManager().queryIntentServices(
                    new Intent(action).setPackage(app.getPackageName()), 0);
        }
        if (found == null || found.isEmpty()) {
            Log.w(TAG, "No service of " + app.getPackageName() + " handles " + action);
            return null;
        }
        String className = found.get(0).serviceInfo.name;
        synchronized (this) {
            if (servicesApp != app) {
                services.clear();
                servicesApp = app;
            }
            WearableListenerService service = services.get(className);
            if (service == null) {
                // The service is built by reflection and only attach and onCreate are called,
                // outside Android's own service start. No onBind or onStartCommand follows, and
                // nothing here calls onDestroy, not even clear, which only drops the kept
                // instances.
                service = createService(app, className);
                if (service != null) {
                    services.put(className, service);
                }
            }
            return service;
        }
    }

    private static WearableListenerService createService(Application app, String className) {
        try {
            Object instance = Class.forName(className, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
            if (!(instance instanceof WearableListenerService)) {
                Log.w(TAG, className + " is not a WearableListenerService");
                return null;
            }
            WearableListenerService service = (WearableListenerService) instance;
            Method attach = null;
            for (Method m : Service.class.getDeclaredMethods()) {
                if (m.getName().equals("attach") && (attach == null || m.getParameterTypes().length > attach.getParameterTypes().length)) {
                    attach = m;
                }
            }
            if (attach == null) {
                throw new IllegalStateException("Service.attach not found");
            }
            Class<?>[] types = attach.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Application.class) {
                    args[i] = app;
                } else if (types[i] == Context.class) {
                    args[i] = app.getBaseContext();
                } else if (types[i] == String.class) {
                    args[i] = className;
                }
            }
            attach.setAccessible(true);
            attach.invoke(service, args);
            service.onCreate();
            return service;
        } catch (Exception e) {
            Log.e(TAG, "Could not start " + className, e);
            return null;
        }
    }

    private Application application() {
        Context context;
        synchronized (this) {
            context = lastContext;
        }
        if (context != null && context.getApplicationContext() instanceof Application) {
            return (Application) context.getApplicationContext();
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static final class StoredItem implements DataItem {
        final String nodeId;
        final String path;
        final DataMap dataMap;
        private final Uri uri;

        StoredItem(String nodeId, String path, DataMap dataMap) {
            this.nodeId = nodeId;
            this.path = path;
            this.dataMap = dataMap;
            uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "DataItem{" + uri + ", " + dataMap + "}";
        }
    }

    private static final class ItemResult implements DataItemResult {
        private final Status status;
        private final DataItem item;

        ItemResult(Status status, DataItem item) {
            this.status = status;
            this.item = item;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    private static final class SimpleNode implements Node {
        private final String id;
        private final boolean nearby;

        SimpleNode(String id, boolean nearby) {
            this.id = id;
            this.nearby = nearby;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean isNearby() {
            return nearby;
        }

        @Override
        public String toString() {
            return "Node{" + id + (nearby ? ", nearby" : "") + "}";
        }
    }
}
