// Stand-in for the exchange SDK's error, written for this project; not a real SDK.
package com.velvovik.adapters.exchange.api.exceptions;

public class ExchangeException extends Exception {

    public ExchangeException(String message) {
        super(message);
    }
}
