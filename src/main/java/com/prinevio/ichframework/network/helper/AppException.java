package com.prinevio.ichframework.network.helper;

/**
 * This class denotes any exception that may be happend while communicating with the server.
 */
public class AppException extends Exception {

    public AppException(String message){
        super(message);
    }
}
