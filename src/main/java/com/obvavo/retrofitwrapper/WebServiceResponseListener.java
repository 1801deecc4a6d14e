package com.obvavo.retrofitwrapper;

/**
 * Told on the main thread when a sent WebRequest has its answer (or its failure).
 */
public interface WebServiceResponseListener {
    void onWebRequestResponse(WebRequest webRequest);
}
