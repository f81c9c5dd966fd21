/*
 * Empty response type with no fields, so a parsed response keeps none of the body's values.
 */
package com.telvilio.loyalty.model.checkin;

public class CheckinResponse {
}
