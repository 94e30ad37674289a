/*
 * Hands a network request's result map back on success or failure.
 */
package com.valbevan.shesaid.extensions;

import java.util.Map;

public interface INetworkFetchCallback {
    void OnSuccess(Map<String,String> result);
    void OnFail(Map<String,String> result);
}
