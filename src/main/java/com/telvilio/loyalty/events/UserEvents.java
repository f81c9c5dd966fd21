/*
 * Event types for a retrieved user, a retrieved tier, login and sign-out. Each is created only
 * through its static factory because every constructor is private. The retrieved events hold the
 * given User or Tier reference unchanged, including null. Login and sign-out carry no data.
 */
package com.telvilio.loyalty.events;

import com.telvilio.loyalty.domain.Tier;
import com.telvilio.loyalty.model.User;

public class UserEvents {
    public static UserRetrievedEvent newUserRetrievedEvent(User user) {
        return new UserRetrievedEvent(user);
    }

    public static TierRetrievedEvent newTierRetrievedEvent(Tier tier) {
        return new TierRetrievedEvent(tier);
    }
    public static UserLoginEvent newUserLoginEvent() { return new UserLoginEvent();  }
    public static UserSignOutEvent newUserSignOutEvent()   {    return new UserSignOutEvent();  }

    public static class UserRetrievedEvent {

        public final User user;

        private UserRetrievedEvent(User user) {
            this.user = user;
        }
    }

    public static class TierRetrievedEvent {

        public final Tier tier;

        private TierRetrievedEvent(Tier tier) {
            this.tier = tier;
        }
    }

    public static class UserLoginEvent {
        private UserLoginEvent() {

        }
    }

    public static class UserSignOutEvent {
        private UserSignOutEvent() {

        }
    }
}
