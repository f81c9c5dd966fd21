/*
 * Holds draft answers to the profile questions (sports, shop types, gender and birthday) for the
 * current user, then writes them back through UserManager. startQuestionnaire must run first;
 * until then both lists are null and the sport and shop-type methods fail. The lists taken from
 * the user are the same list objects held by user.dwUser, so adding or removing changes those
 * lists directly even before save is called.
 */
package com.telvilio.loyalty.manager;

import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.User;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Manage all questions data
 * These questions: Favorite sport/sports; Shop types; Gender; Birthday
 *
 */
public class QuestionnaireManager {

    private static QuestionnaireManager instance;

    public static QuestionnaireManager getInstance() {
        if (instance == null) {
            instance = new QuestionnaireManager();
        }

        return instance;
    }

    private List<Sport> sports;

    private List<ShopType> shopTypes;

    private Gender gender;

    private BirthdayCalendar birthday;

    private QuestionnaireManager() {

    }

    /**
     * Loads answers from the current user and replaces any earlier draft; an empty list is used
     * only when the user has none.
     */
    public void startQuestionnaire() {
        User user = UserManager.getInstance().getUser();

        sports = user.dwUser.sports != null ? user.dwUser.sports : new ArrayList<Sport>();
        shopTypes = user.dwUser.shopFor != null ? user.dwUser.shopFor : new ArrayList<ShopType>();
        gender = user.dwUser.gender;
        birthday = user.dwUser.birthday;
    }

    /*
     * Sports methods
     */

    public boolean hasSport(Sport sport) {
        return sports.contains(sport);
    }

    /**
     * Adds only when the sport is absent, so repeated taps never create duplicates; removeSport on
     * an absent sport leaves the list unchanged.
     */
    public void addSport(Sport sport) {
        if (!hasSport(sport)) {
            sports.add(sport);
        }
    }

    public void removeSport(Sport sport) {
        sports.remove(sport);
    }

    public void clearSports() {
        sports.clear();
    }

    public boolean hasSports() {
        return sports.size() > 0;
    }

    /*
     * ShopType methods
     */

    public boolean hasShopType(ShopType shopType) {
        return shopTypes.contains(shopType);
    }

    /**
     * Same duplicate rule as addSport: adding MEN twice keeps a single MEN entry.
     */
    public void addShopType(ShopType shopType) {
        if (!hasShopType(shopType)) {
            shopTypes.add(shopType);
        }
    }

    public void removeShopType(ShopType shopType) {
        shopTypes.remove(shopType);
    }

    public void clearShopTypes() {
        shopTypes.clear();
    }

    public boolean hasShopTypes() {
        return shopTypes.size() > 0;
    }

    /*
     * Gender methods
     */

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getGender() {
        return gender;
    }

    public void clearGender() {
        // Sets UNSPECIFIED rather than null, so hasGender still returns true after clearing.
        gender = Gender.UNSPECIFIED;
    }

    /**
     * True only before any gender is loaded or set, or after setGender(null).
     */
    public boolean hasGender() {
        return gender != null;
    }

    /*
     * Birthday methods
     */

    public void setBirthday(BirthdayCalendar birthday) {
        this.birthday = birthday;
    }

    public BirthdayCalendar getBirthday() {
        return birthday;
    }

    public void clearBirthday() {
        // Unlike clearGender, this sets null, so hasBirthday returns false afterwards.
        birthday = null;
    }

    public boolean hasBirthday() {
        return birthday != null;
    }

    /**
     * Copies the answers into the current user and sends the update
     */
    public Observable<User> save() {
        User currentUser = UserManager.getInstance().getUser();

        DwUser.Builder dwUserBuilder = currentUser.dwUser.buildUpon()
                .sports(sports)
                .shopFor(shopTypes)
                .gender(gender)
                .birthday(birthday);

        return UserManager.getInstance().updateDwUser(dwUserBuilder.build());
    }
}
