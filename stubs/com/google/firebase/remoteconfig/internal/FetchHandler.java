// Stand-in for Remote Config's fetch from the server: a fetch gives the config the caller put
// in `served`, or the `failure` (throttled, server error) the caller set.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import configcache.ConfigSnapshot;

public class FetchHandler {
    public ConfigSnapshot served;
    public Exception failure;

    public Task<FetchResponse> fetch() {
        TaskCompletionSource<FetchResponse> source = new TaskCompletionSource<>();
        if (failure != null) {
            source.setException(failure);
        } else {
            source.setResult(new FetchResponse(served));
        }
        return source.getTask();
    }

    public static final class FetchResponse {
        public final ConfigSnapshot configs;

        FetchResponse(ConfigSnapshot configs) {
            this.configs = configs;
        }
    }
}
