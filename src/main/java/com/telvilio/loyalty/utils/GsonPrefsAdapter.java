/*
 * Stores values of type T in SharedPreferences as JSON strings, using the app's shared Gson
 * instance and the Type given at construction, so generic types keep their type parameters. A
 * missing key reads back as null.
 */
package com.telvilio.loyalty.utils;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.f2prateek.rx.preferences.Preference;
import com.google.gson.Gson;
import com.telvilio.loyalty.communication.NewBalanceApi;

import java.lang.reflect.Type;

public class GsonPrefsAdapter<T> implements Preference.Adapter<T> {
   private final Gson gson;

   private final Type type;

   public GsonPrefsAdapter(Type type) {
      this.gson = NewBalanceApi.GSON;
      this.type = type;
   }

   public GsonPrefsAdapter(Class<T> type) {
      this((Type) type);
   }

   @Override
   public T get(@NonNull String key, @NonNull SharedPreferences preferences) {
      String json = preferences.getString(key, null);
      return json != null ? gson.fromJson(json, type) : null;
   }

   @Override
   public void set(@NonNull String key, @NonNull T value, @NonNull SharedPreferences.Editor editor) {
      String json = gson.toJson(value, type);
      if (json != null) {
         // commit writes synchronously on the calling thread and returns only once the data is
         // stored.
         editor.putString(key, json).commit();
      }
   }
}
