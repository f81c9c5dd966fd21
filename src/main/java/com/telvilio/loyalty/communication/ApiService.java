package com.telvilio.loyalty.communication;

import com.telvilio.loyalty.domain.Event;
import com.telvilio.loyalty.domain.Reward;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.Friends500EventsBody;
import com.telvilio.loyalty.model.Friends500RedeemRewardBody;
import com.telvilio.loyalty.model.Friends500RewardsBody;
import com.telvilio.loyalty.model.ImageUri;
import com.telvilio.loyalty.model.LoyaltyUser;
import com.telvilio.loyalty.model.StravaTokenBody;
import com.telvilio.loyalty.model.banner.BannersRequestBody;
import com.telvilio.loyalty.model.banner.BannersResponse;
import com.telvilio.loyalty.model.banner.PreviewBannersResponse;
import com.telvilio.loyalty.model.checkin.CheckIn;
import com.telvilio.loyalty.model.checkin.CheckInRequest;
import com.telvilio.loyalty.model.event.EventsRequestBody;
import com.telvilio.loyalty.model.event.EventsResponse;
import com.telvilio.loyalty.model.login.FBLogin;
import com.telvilio.loyalty.model.login.FacebookLoginBody;
import com.telvilio.loyalty.model.login.Friends500UserBody;
import com.telvilio.loyalty.model.login.LoginRequestBody;
import com.telvilio.loyalty.model.login.LoginResponse;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.model.rewards.RewardFormGetBody;
import com.telvilio.loyalty.model.rewards.RewardFormPostBody;
import com.telvilio.loyalty.model.rewards.RewardFormResponse;
import com.telvilio.loyalty.model.socialmedia.SocialMediaRequestBody;
import com.telvilio.loyalty.model.socialmedia.SocialMediaResponse;
import com.telvilio.loyalty.model.store.StoresRequestBody;
import com.telvilio.loyalty.model.store.StoresResponse;
import com.telvilio.loyalty.model.tiers.Friends500TiersBody;
import com.telvilio.loyalty.model.tiers.TiersResponse;
import com.telvilio.loyalty.model.user.DwUserResponse;
import com.telvilio.loyalty.model.user.UpdateDwUserRequest;
import com.telvilio.loyalty.model.user.UserRequest;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import rx.Observable;

/**
 * The app's backend, as Retrofit 1 sees it. Every body goes out as JSON through NewBalanceApi.GSON.
 * ErrorParser picks the error format from the URL: the account profile (OCAPI) calls live under
 * nb_dw_ocapi, the check-in calls under nb_events_checkin, and everything else answers errors in
 * the 500friends form (data.code/data.message, or the HTTP status with a top-level "error").
 * Login therefore stays outside nb_dw_ocapi: its 401, 409 and 412 codes must reach
 * BaseAccountPresenter, and OCAPI faults always carry code 1.
 */
public interface ApiService {

    // Accounts

    @POST("/auth/login")
    Observable<LoginResponse> login(@Body LoginRequestBody body);

    @POST("/auth/facebook")
    Observable<FBLogin> facebookLogin(@Body FacebookLoginBody body);

    /**
     * Answered as a raw Response; the caller only needs it to succeed.
     */
    @POST("/nb_dw_ocapi/customers")
    Observable<Response> signUp(@Body SignUpBody body);

    @POST("/nb_dw_ocapi/customers/get")
    Observable<DwUserResponse> getDwUser(@Body UserRequest body);

    @POST("/nb_dw_ocapi/customers/update")
    Observable<DwUserResponse> updateDwUser(@Body UpdateDwUserRequest body);

    // Loyalty (500friends)

    @POST("/500friends/customer/show")
    Observable<DataResponse<LoyaltyUser>> getLoyaltyUser(@Body Friends500UserBody body);

    @POST("/500friends/tiers")
    Observable<TiersResponse> getTiers(@Body Friends500TiersBody body);

    @POST("/500friends/customer_rewards")
    Observable<DataResponse<List<Reward>>> getRewards(@Body Friends500RewardsBody body);

    @POST("/500friends/customer/events")
    Observable<DataResponse<List<Event>>> getEvents(@Body Friends500EventsBody body);

    @POST("/500friends/redeem")
    Observable<DataResponse> redeemReward(@Body Friends500RedeemRewardBody body);

    @POST("/500friends/reward_form/get")
    Observable<RewardFormResponse> getRewardForm(@Body RewardFormGetBody body);

    @POST("/500friends/reward_form/submit")
    Observable<DataResponse> postRewardForm(@Body RewardFormPostBody body);

    @POST("/500friends/social_media")
    Observable<SocialMediaResponse> socialMediaPoints(@Body SocialMediaRequestBody body);

    @GET("/500friends/social_image")
    Observable<ImageUri> getSocialImageUri();

    // Event check-in

    @POST("/nb_events_checkin/events")
    Observable<EventsResponse> getCheckinEvents(@Body EventsRequestBody body);

    @POST("/nb_events_checkin/checkin")
    Observable<DataResponse<CheckIn>> checkIn(@Body CheckInRequest body);

    // Stores, banners, Strava

    @POST("/stores")
    Observable<StoresResponse> getStores(@Body StoresRequestBody body);

    @POST("/banners")
    Observable<BannersResponse> getBanners(@Body BannersRequestBody body);

    @POST("/banners/preview")
    Observable<PreviewBannersResponse> getPreviewBanners(@Body BannersRequestBody body);

    /**
     * Not @Streaming: the body must arrive as a TypedByteArray, which StravaManager casts to.
     */
    @POST("/strava/token")
    Observable<Response> getStravaToken(@Body StravaTokenBody body);
}
