/*
 * A hook that hands the raw OkHttp call and response to the caller.
 */
package com.valnorix.speedtester.network;

import okhttp3.Call;
import okhttp3.Response;

public interface NetWorkCallBack {
    void onResponse(Call call, Response response);

}
