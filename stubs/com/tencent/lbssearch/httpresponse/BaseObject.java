// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.httpresponse.BaseObject (no
// registry serves this API): the common base of every search result handed to HttpResponseListener.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
