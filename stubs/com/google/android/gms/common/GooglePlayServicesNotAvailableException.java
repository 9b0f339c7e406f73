// Stand-in for the exception of the advertising id client (an ad service): the service can't answer.
package com.google.android.gms.common;

/**
 * The real exception carries an errorCode; this one has none.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
