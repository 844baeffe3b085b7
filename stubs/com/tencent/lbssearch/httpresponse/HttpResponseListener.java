// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.httpresponse.HttpResponseListener
// (no registry serves this API). Both methods are called on the main thread.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    /** statusCode is 200; result is the request's result object, down-cast by the caller. */
    void onSuccess(int statusCode, BaseObject result);

    void onFailure(int statusCode, String message, Throwable throwable);
}
