/*
 * This is a checked exception with no message or cause, built only by its no-argument constructor.
 */
package com.i3t.ecardfid.webservice;

public class WebServiceException extends Exception {
    public WebServiceException() {
        super();
    }
}
