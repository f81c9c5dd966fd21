/*
 * Tags which service an ApiException is attributed to.
 */
package com.telvilio.loyalty.communication.exceptions;

public enum  ApiExceptionOrigin {

    OCAPI, FRIENDS
}
