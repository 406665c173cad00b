package vigo.sdk.utils;

import java.util.Map;

import vigo.sdk.VigoResponse;

/**
 * Sends one GET request to the Vigo server and gives back its response code and body.
 */
public abstract class AbstractSender {
    public abstract VigoResponse executeGet(String url, Map<String, String> headers);
}
