/*
 * Holds the signed-in session's token and a User built from two profile sources, in memory and in
 * shared preferences, and offers Rx flows for email and Facebook login, sign-up, profile update
 * and reward redemption. Each login first runs a shop cookie login, then the API login, saves the
 * returned token, and only then calls refreshUser, whose request bodies read that saved token.
 * Every user save goes through saveUserAction, which posts a user-retrieved event that
 * TiersManager reacts to. The password is stored through SecurityManager only when remember-me is
 * on and the device is secure, and sign-out removes token, user and password.
 */
package com.telvilio.loyalty.manager;

import android.net.Uri;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.domain.Reward;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.Friends500RedeemRewardBody;
import com.telvilio.loyalty.model.LoyaltyUser;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.model.login.FBLogin;
import com.telvilio.loyalty.model.login.FacebookLoginBody;
import com.telvilio.loyalty.model.login.Friends500UserBody;
import com.telvilio.loyalty.model.login.LoginRequestBody;
import com.telvilio.loyalty.model.login.LoginResponse;
import com.telvilio.loyalty.model.login.SignUpBody;
import com.telvilio.loyalty.model.user.DwUserResponse;
import com.telvilio.loyalty.model.user.UpdateDwUserRequest;
import com.telvilio.loyalty.model.user.UserRequest;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.CookieUtils;
import com.telvilio.loyalty.utils.EmailValidator;
import com.telvilio.loyalty.utils.GsonPrefsAdapter;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.ShopURLUtils;
import com.telvilio.loyalty.utils.StubObserver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.Arrays;

import retrofit.client.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class UserManager {

    /**
     * Single shared instance; the constructor registers it on the bus, so foreground and sign-out
     * events reach it only after the first getInstance call.
     */
    private static UserManager instance;

    /**
     * The one key used to store, read and remove the saved password.
     */
    private static final String NB_PWD_KEY = "NB_PWD_KEY";

    private final ApiService service;
    private final Bus bus;
    private final Preference<User> userPrefs;
    private final Preference<String> tokenPrefs;

    /**
     * Order matters: preferences and the field are updated before the event is posted, so
     * subscribers such as TiersManager already see the new user through getUser().
     */
    private Action1<User> saveUserAction = new Action1<User>() {
        @Override
        public void call(User user) {
            userPrefs.set(user);
            UserManager.this.user = user;
            bus.post(UserEvents.newUserRetrievedEvent(user));
        }
    };

    /**
     * The token is kept in memory and in preferences; refreshUser, updateDwUser, redeemReward and
     * TiersManager read the field, not the preference.
     */
    private Action1<String> saveTokenAction = new Action1<String>() {
        @Override
        public void call(String newToken) {
            token = newToken;
            tokenPrefs.set(newToken);
        }
    };

    private String token;
    private User user;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
        service = NewBalanceApi.getInstance().getService();
        bus = MainThreadBus.getBus();

        final RxSharedPreferences rxSharePrefs = AppSharePreferences.getInstance().getRxPreferences();
        userPrefs = rxSharePrefs.getObject("prefs.user", new GsonPrefsAdapter(User.class));
        tokenPrefs = rxSharePrefs.getString("prefs.token");
        bus.register(this);

        // Restores the session after a restart; isLoggedIn is true only if both values came back.
        token = tokenPrefs.get();
        user = userPrefs.get();
    }

    public String getToken(){
        return token;
    }

    public Observable<User> login(final String email, final String password, final boolean acceptsTermsConditions) {
        // Chain: cookie login, API login, password save when the login stream completes, token
        // save, then a combined user fetch and finally the login event.
        return cookieLogin(email, password)
                .flatMap(new Func1<Void, Observable<LoginResponse>>() {
                     @Override
                     public Observable<LoginResponse> call(Void aVoid) {
                         return service.login(new LoginRequestBody(email, password, acceptsTermsConditions));                     }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs only on normal completion of the login stream, so a failed login
                        // never stores the password.
                        saveUserPassword(password);
                    }
                })
                .map(new Func1<LoginResponse, String>() {
                    @Override
                    public String call(final LoginResponse response) {
                        return response.token;
                    }
                })
                .doOnNext(saveTokenAction)
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(final String s) {
                        // The emitted token is ignored here because refreshUser reads the field,
                        // which saveTokenAction has already set one step above.
                        return refreshUser(email);
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(final User user) {
                        // Posted after refreshUser's saveUserAction, so the user-retrieved event
                        // always comes before the login event.
                        bus.post(UserEvents.newUserLoginEvent());
                    }
                });
    }

    public Observable<User> loginWithFacebook(final String facebookToken, final String email, final String password, final boolean acceptsTermsConditions) {
        // Same order as login, but the token is saved inside doOnNext and no password is stored.
        return facebookCookieLogin(facebookToken, email)
                .flatMap(new Func1<Void, Observable<FBLogin>>() {
                    @Override
                    public Observable<FBLogin> call(Void aVoid) {
                        return service.facebookLogin(new FacebookLoginBody(facebookToken, password, acceptsTermsConditions));                     }
                })
                .doOnNext(new Action1<FBLogin>() {
                    @Override
                    public void call(final FBLogin response) {
                        String token = response.token;
                        saveTokenAction.call(token);
                    }
                })
                .flatMap(new Func1<FBLogin, Observable<User>>() {
                    @Override
                    public Observable<User> call(final FBLogin s) {
                        return refreshUser(email);
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(final User user) {
                        bus.post(UserEvents.newUserLoginEvent());
                    }
                });
    }

    private Observable<Void> cookieLogin(final String username, final String password) {
        // fromCallable defers the URL building and cookie calls until subscription. Username and
        // password go in the form body of a POST, so they stay out of the URL.
        return Observable.fromCallable(new Func0<Void>() {
            @Override
            public Void call() {
                // Example result: baseURL + "/en_US" + authenticateURL + "?type=email&target=" +
                // shopLandingURL; the credentials go in the form pairs below.
                String loginURL = ShopURLUtils.baseURL + "/en_US" +
                        ShopURLUtils.authenticateURL+ "?type=email";

                loginURL += "&target="+ShopURLUtils.shopLandingURL;

                CookieUtils.clearCookies(null);
                CookieUtils.initiateFirstTimeLogin(loginURL, Arrays.<NameValuePair>asList(
                        new BasicNameValuePair("username", username),
                        new BasicNameValuePair("password", password)));

                return null;
            }
        });
    }

    private Observable<Void> facebookCookieLogin(final String facebookToken, final String email) {
        // The Facebook token and email go in the query string with no form body; only the email is
        // passed through Uri.encode.
        return Observable.fromCallable(new Func0<Void>() {
            @Override
            public Void call() {
                String loginURL = ShopURLUtils.getAuthenticationFacebookURL();

                loginURL += "&accessToken="+ facebookToken;
                loginURL += "&email="+Uri.encode(email);
                loginURL += "&target="+ShopURLUtils.shopLandingURL;

                CookieUtils.clearCookies(null);
                CookieUtils.initiateFirstTimeLogin(loginURL, null);

                return null;
            }
        });
    }

    public Observable<User> signUp(final String firstName, final String lastName, final String email, final String password) {
        // An invalid email gives an error Observable instead of a throw, so callers handle it in
        // onError. After sign-up, login() is called with terms acceptance set to false; it posts
        // the login event.
        if (EmailValidator.validateNBEmail(email)) {
            return service.signUp(new SignUpBody(firstName, lastName, email, password))
                    .flatMap(new Func1<Response, Observable<User>>() {
                        @Override
                        public Observable<User> call(final Response response) {
                            return login(email, password, false);
                        }
                    });
        } else {
            return Observable.error(new IllegalArgumentException("The email address is invalid."));
        }
    }

    private Observable<User> refreshUser(final String email) {
        // Both bodies take the current token field, so this must be called after a token is saved.
        final UserRequest dwUserRequest = new UserRequest(token, email);
        final Friends500UserBody loyaltyBody = new Friends500UserBody(token, email);

        // combineLatest emits only after both requests have emitted, and an error from either
        // fails the whole fetch; each combined User is saved and posted through saveUserAction.
        return Observable
                .combineLatest(service.getDwUser(dwUserRequest), service.getLoyaltyUser(loyaltyBody),
                        new Func2<DwUserResponse, DataResponse<LoyaltyUser>, User>() {
                            @Override
                            public User call(DwUserResponse dwUserResponse, DataResponse<LoyaltyUser> loyaltyUserDataResponse) {
                                return new User.Builder()
                                        .dwUser(dwUserResponse.getDwUser())
                                        .loyaltyUser(loyaltyUserDataResponse.data)
                                        .build();
                            }
                        })
                .doOnNext(saveUserAction);
    }

    public boolean isLoggedIn() {
        // Needs a non-empty token and a loaded user; either one alone counts as logged out.
        boolean hasTokenSaved = token != null && !token.isEmpty();
        return hasTokenSaved && user != null;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns storePassword's result when remember-me is on and the device is secure, and false
     * otherwise without storing anything.
     */
    public boolean saveUserPassword(final String password) {
        SecurityManager securityManager = new SecurityManager(NewBalanceApplication.getContext());

        if (AppSharePreferences.getInstance().getRememberMe() && securityManager.isDeviceSecure())
            return securityManager.storePassword(NB_PWD_KEY, password);

        return false;
    }

    public String getUserPassword() {
        SecurityManager securityManager = new SecurityManager(NewBalanceApplication.getContext());

        return securityManager.retrievePassword(NB_PWD_KEY);
    }

    public boolean removeUserPassword() {
        SecurityManager securityManager = new SecurityManager(NewBalanceApplication.getContext());

        return securityManager.removePassword(NB_PWD_KEY);
    }

    @Subscribe
    public void onForegroundEnters(AppEvents.EnterForegroundEvent event) {
        // Refetches with the stored email; the save that follows also triggers TiersManager's
        // reload through the user-retrieved event.
        if (isLoggedIn()) {
            refreshUser(user.dwUser.email)
                    .subscribeOn(Schedulers.io())
                    .subscribe(StubObserver.<User>instance());
        }
    }

    @Subscribe
    public void onSignOut(final UserEvents.UserSignOutEvent event) {
        // Fields are cleared first, so isLoggedIn turns false before the preferences and the
        // stored password are removed.
        token = null;
        user = null;
        userPrefs.delete();
        tokenPrefs.delete();

        SecurityManager securityManager = new SecurityManager(NewBalanceApplication.getContext());
        securityManager.removePassword(NB_PWD_KEY);
    }

    public Observable<User> updateDwUser(final DwUser dwUser) {
        // Keeps the current loyalty data through buildUpon and replaces only the DW part with the
        // server's answer; the user field must still be set when the response arrives.
        return service
                .updateDwUser(new UpdateDwUserRequest(token, dwUser))
                .map(new Func1<DwUserResponse, User>() {
                    @Override
                    public User call(final DwUserResponse dwUserResponse) {
                        return user.buildUpon()
                                .dwUser(dwUserResponse.getDwUser())
                                .build();
                    }
                })
                .doOnNext(saveUserAction);
    }

    public Observable<User> redeemReward(final Reward reward) {
        return redeemReward(reward.id);
    }

    public Observable<User> redeemReward(long rewardId) {
        // The email is taken before the call, and after redemption the whole User is reloaded from
        // both endpoints instead of being changed locally.
        final String email = user.dwUser.email;

        return service
                .redeemReward(new Friends500RedeemRewardBody(token, user.dwUser.email, rewardId))
                .flatMap(new Func1<DataResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(final DataResponse dataResponse) {
                        return refreshUser(email);
                    }
                });
    }

}
