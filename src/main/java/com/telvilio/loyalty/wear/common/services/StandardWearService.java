/*
 * Pushes commands and data from this device to every connected node. Each public method builds a
 * per-node action and hands it to forAllNodesDo, which flattens the node list and merges one
 * Boolean stream per node. Callers therefore get one result per node, in completion order, and
 * nothing at all if no node is connected.
 */
package com.telvilio.loyalty.wear.common.services;

import com.google.android.gms.wearable.Node;
import com.telvilio.loyalty.wear.common.WearData;
import com.telvilio.loyalty.wear.common.WearMessaging;
import com.telvilio.loyalty.wear.common.WearNodes;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.dataitems.ConfigData;
import com.telvilio.loyalty.wear.common.dataitems.ItemData;
import com.telvilio.loyalty.wear.common.dataitems.StravaData;
import com.telvilio.loyalty.wear.common.messages.Message;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class StandardWearService implements WearService {

    private final WearData mWearData;
    private final WearNodes mWearNodes;
    private final WearMessaging mWearMessaging;

    public StandardWearService(WearData wearData, WearNodes wearNodes, WearMessaging wearMessaging) {
        mWearData = wearData;
        mWearNodes = wearNodes;
        mWearMessaging = wearMessaging;
    }

    @Override
    public Observable<Boolean> readConfig() {
        return forAllNodesDo(new Func1<Node, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Node node) {
                return mWearMessaging.sendMessageTo(node, Message.ReadConfig);
            }
        });
    }

    @Override
    public Observable<Boolean> sendStravaToken(String data) {
        return sendData(StravaData.get(), data);
    }

    @Override
    public Observable<Boolean> sendConfig(Config data) {
        return sendData(ConfigData.get(), data);
    }

    /**
     * The node is not passed to the data layer; the request is built and put once per node, so two
     * connected nodes give two putDataItem calls with the same payload.
     */
    private <T> Observable<Boolean> sendData(final ItemData<T,?> mapper, final T data) {
        return forAllNodesDo(new Func1<Node, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Node node) {
                return mWearData.putDataItem(mapper.newRequest(data));
            }
        });
    }

    /**
     * flatMap merges the inner streams, so results from different nodes may interleave, and an
     * error from any node ends the combined stream.
     */
    private <T> Observable<T> forAllNodesDo(Func1<Node, Observable<T>> nodeRx) {
        return mWearNodes.getRemoteNodes()
                .flatMap(new Func1<List<Node>, Observable<Node>>() {
                    @Override
                    public Observable<Node> call(List<Node> nodes) {
                        return Observable.from(nodes);
                    }
                })
                .flatMap(nodeRx);
    }

}
