/*
 * Unchecked exception that carries an integer error code and the origin of the failure; the
 * constructor taking only a throwable leaves code at 0 and origin null.
 */
package com.telvilio.loyalty.communication.exceptions;

public class ApiException extends RuntimeException {

    private static final long serialVersionUID = -7578529437970475705L;

    private int code;
    private ApiExceptionOrigin origin;

    public ApiException(Throwable throwable) {

        super(throwable);
    }

    public ApiException(int code, String message, ApiExceptionOrigin origin) {

        super(message);
        this.code = code;
        this.origin = origin;
    }

    public int getCode() {

        return code;
    }

    public ApiExceptionOrigin getOrigin() {

        return origin;
    }

    public static long getSerialVersionUID() {

        return serialVersionUID;
    }
}
