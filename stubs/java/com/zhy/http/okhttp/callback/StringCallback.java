/*
 * Part of the replacement for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * the callback the app passes to execute(..). Both methods are called on the Android main thread;
 * id is the request id, always 0 here as the app sets none.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** The request failed, or the server answered with a status outside 200-299. */
    public abstract void onError(Call call, Exception e, int id);

    /** The body of a 2xx answer, as text. */
    public abstract void onResponse(String response, int id);
}
