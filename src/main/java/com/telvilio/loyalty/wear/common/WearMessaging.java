/*
 * Sends path-only messages, with a null payload, to a given Wearable node through the shared
 * client. A Message is sent by its path, and the observable emits whether the blocking send
 * reported success.
 */
package com.telvilio.loyalty.wear.common;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.telvilio.loyalty.wear.common.messages.Message;

import rx.Observable;
import rx.functions.Func1;

public final class WearMessaging {

    private final MessageApi api;

    private final WearApiConnection apiConnection;


    public WearMessaging(WearApiConnection apiConnection) {
        this.apiConnection = apiConnection;
        api = Wearable.MessageApi;
    }

    public Observable<Boolean> sendMessageTo(Node node, Message message) {
        return sendMessageTo(node, message.path);
    }

    public Observable<Boolean> sendMessageTo(final Node node, final String path) {
        return apiConnection.getApiClient()
                .map(new Func1<GoogleApiClient, Boolean>() {
                    @Override
                    public Boolean call(GoogleApiClient client) {
                        return blockingSend(client, node, path).getStatus().isSuccess();
                    }
                });
    }

    /**
     * await blocks the calling thread; here it runs inside map on the io scheduler set by
     * getApiClient.
     */
    private MessageApi.SendMessageResult blockingSend(GoogleApiClient client, Node node, String path) {
        return api.sendMessage(client, node.getId(), path, null).await();
    }
}
