/*
 * Turns raw messages and data events from the wearable layer into reactive streams. Incoming
 * message paths become Message values on one subject, observed on the io scheduler. Changed data
 * items with a known URI are wrapped and pushed onto one shared stream, which stravaToken and
 * config each filter and convert for their own item type. Both subjects are hot, so subscribers
 * see only events published after they subscribe.
 */
package com.telvilio.loyalty.wear.common.services;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.MessageEvent;
import com.telvilio.loyalty.wear.common.WearData;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.dataitems.ConfigData;
import com.telvilio.loyalty.wear.common.dataitems.ItemData;
import com.telvilio.loyalty.wear.common.dataitems.StravaData;
import com.telvilio.loyalty.wear.common.messages.Message;

import lombok.experimental.Accessors;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

@Accessors(prefix = "m")
public final class StandardWearReceiver implements WearReceiver {

    private final WearData mWearData;
    /**
     * Carries every accepted data item whatever its type; consumers filter by URI.
     */
    private final PublishSubject<ReceiverResultHolder> mStreamSubject;
    private final Observable<ReceiverResultHolder> mStreamObservable;
    private final PublishSubject<Message> mMessageStreamSubject;

    /**
     * Created lazily on first request and then reused, so repeated calls build their streams over
     * the same converter.
     */
    private StreamConverter<String> mStravaToken;
    private StreamConverter<Config> mConfig;

    public StandardWearReceiver(WearData wearData) {
        mWearData = wearData;
        mStreamSubject = PublishSubject.create();
        mStreamObservable = mStreamSubject.asObservable();
        mMessageStreamSubject = PublishSubject.create();
    }

    @Override
    public void publish(MessageEvent messageEvent) {
        Message message = Message.forPath(messageEvent.getPath());
        if (message != null) {
            mMessageStreamSubject.onNext(message);
        }
    }

    @Override
    public Observable<Message> messages() {
        // Switching to the io scheduler keeps subscriber work off the thread that called publish.
        return mMessageStreamSubject.asObservable().observeOn(Schedulers.io());
    }

    @Override
    public void publish(DataEventBuffer dataEvents) {
        // Deleted items, and items whose URI no ItemData recognises, are dropped here, before any
        // converter sees them.
        for (int i = 0; i < dataEvents.getCount(); i++) {
            if (dataEvents.get(i).getType() == DataEvent.TYPE_CHANGED) {
                DataItem dataItem = dataEvents.get(i).getDataItem();
                if (ItemData.knownThatMatches(dataItem.getUri()) != null) {
                    mStreamSubject.onNext(new ReceiverResultHolder(dataItem));
                }
            }
        }

        // The buffer is released once the loop has read every event from it.
        dataEvents.release();
    }

    @Override
    public Observable<String> stravaToken() {
        if (mStravaToken == null) mStravaToken = new StreamConverter<>(mStreamObservable, mWearData, StravaData.get());
        return mStravaToken.get();
    }

    @Override
    public Observable<Config> config() {
        if (mConfig == null) mConfig = new StreamConverter<>(mStreamObservable, mWearData, ConfigData.get());
        return mConfig.get();
    }
}
