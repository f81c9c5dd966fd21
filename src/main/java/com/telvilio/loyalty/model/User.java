/*
 * Immutable pair of a customer profile and a loyalty account, rebuilt through its Builder when
 * either part changes.
 */
package com.telvilio.loyalty.model;

public class User {
   public final DwUser dwUser;
   public final LoyaltyUser loyaltyUser;

   private User(Builder builder) {
      dwUser = builder.dwUser;
      loyaltyUser = builder.loyaltyUser;
   }

   /**
    * Carries both parts over, so replacing one keeps the other;
    * buildUpon().loyaltyUser(fresh).build() keeps the same DwUser.
    */
   public Builder buildUpon() {
      return new Builder().fromPrototype(this);
   }

   public static class Builder {
      private DwUser dwUser;
      private LoyaltyUser loyaltyUser;

      public Builder dwUser(DwUser dwUser) {
         this.dwUser = dwUser;
         return this;
      }

      public Builder loyaltyUser(LoyaltyUser loyaltyUser) {
         this.loyaltyUser = loyaltyUser;
         return this;
      }


      public Builder fromPrototype(User prototype) {
         dwUser = prototype.dwUser;
         loyaltyUser = prototype.loyaltyUser;
         return this;
      }

      /**
       * Unset parts stay null, and nothing checks that both are present.
       */
      public User build() {
         return new User(this);
      }


   }
}
