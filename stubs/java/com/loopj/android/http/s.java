// Stand-in for loopj's SyncHttpClient (obfuscated name "s"): sends on the calling thread and
// calls the handler there before the call returns.
package com.loopj.android.http;

public class s extends AsyncHttpClient {
    @Override
    boolean isSync() {
        return true;
    }
}
