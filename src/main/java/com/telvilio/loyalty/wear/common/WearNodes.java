/*
 * Looks up the local node and the connected remote nodes through the Wearable NodeApi on the
 * shared client. Each call waits for the client, blocks on await on the io scheduler and emits one
 * result.
 */
package com.telvilio.loyalty.wear.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class WearNodes {

    private final NodeApi api;

    private final WearApiConnection apiConnection;

    public WearNodes(WearApiConnection apiConnection) {
        this.apiConnection = apiConnection;
        api = Wearable.NodeApi;
    }

    public Observable<Node> getLocalNode() {
        return apiConnection
                .getApiClient()
                .map(new Func1<GoogleApiClient, Node>() {

                    @Override
                    public Node call(GoogleApiClient apiClient) {
                        NodeApi.GetLocalNodeResult result = api.getLocalNode(apiClient).await();
                        return result.getNode();
                    }
                });
    }

    /**
     * Picks the first connected node and emits null rather than nothing when no node is connected,
     * so subscribers must check for null.
     */
    public Observable<Node> getRemoteNode() {
        return getRemoteNodes()
                .map(new Func1<List<Node>, Node>() {
                    @Override
                    public Node call(List<Node> list) {
                        return !list.isEmpty() ? list.get(0) : null;
                    }
                });
    }

    public Observable<List<Node>> getRemoteNodes() {
        return apiConnection.getApiClient()
                .map(new Func1<GoogleApiClient, List<Node>>() {
                    @Override
                    public List<Node> call(GoogleApiClient apiClient) {
                        NodeApi.GetConnectedNodesResult result = api.getConnectedNodes(apiClient).await();
                        List<Node> nodes = result.getNodes();
                        // A null node list becomes an empty list, which getRemoteNode relies on
                        // when it calls isEmpty.
                        return nodes != null ? nodes : Collections.<Node>emptyList();
                    }
                });
    }
}
