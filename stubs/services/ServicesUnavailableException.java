// Stand-in for the exception of the advertising id client (an ad service): the service can't answer.
package services;

public class ServicesUnavailableException extends Exception {
}
