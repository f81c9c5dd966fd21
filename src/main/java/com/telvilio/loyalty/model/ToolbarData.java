/*
 * Immutable toolbar description: a title plus left and right navigation buttons. Each button has a
 * title, an action string and a kind decoded from a lowercase JSON string.
 */
package com.telvilio.loyalty.model;

import com.google.gson.annotations.SerializedName;

public class ToolbarData {
   public final String title;
   public final NavButton left;
   public final NavButton right;

   public ToolbarData(String title,
                      NavButton left,
                      NavButton right) {
      this.title = title;
      this.left = left;
      this.right = right;
   }

   public static class NavButton {
      public final String action;
      public final String title;
      public final Type type;

      /**
       * Private, so only code inside ToolbarData can create buttons directly.
       */
      private NavButton(String title,
                        Type type,
                        String action) {
         this.title = title;
         this.type = type;
         this.action = action;
      }

      /**
       * Gson maps none, back, close and action to these constants; an unknown string decodes to
       * null.
       */
      public enum Type {
         @SerializedName("none")NONE,
         @SerializedName("back")BACK,
         @SerializedName("close")CLOSE,
         @SerializedName("action")ACTION
      }
   }

}
