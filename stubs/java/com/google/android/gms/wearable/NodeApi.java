// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the nodes (this phone, the paired watch) of the Wear network.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.List;

public interface NodeApi {

    interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    interface GetLocalNodeResult extends Result {
        Node getNode();
    }

    PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client);

    PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client);
}
