/*
 * Base request body: subclasses set an endpoint and add parameters in their constructors. Gson
 * writes the parameters map under the key 500friends, next to authToken, userId and endpoint.
 */
package com.telvilio.loyalty.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Friends500Request {
   @SerializedName("500friends")
   private final Map<String, Object> parameters = new HashMap<>();
   private final String authToken;
   private final String userId;
   private String endpoint;


   public Friends500Request(String authToken,
                           String userId) {
      this.authToken = authToken;
      this.userId = userId;
   }

   protected void setEndpoint(String productionEndpoint) {
      this.endpoint = productionEndpoint;
   }

   /**
    * Adding the same key twice keeps only the last value, because HashMap.put replaces it.
    */
   protected void addParameter(String key,
                               Object value) {
      parameters.put(key,
                     value);
   }
}
