/*
 * Reports this network's adapter metadata to the mediation layer and finishes network
 * initialization at once. No bidding token is offered. The SDK version is derived from the adapter
 * version string. Initialization does no setup of its own before it signals success to the
 * listener.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.common.Preconditions;

import java.util.Map;

public class IMobileAdapterConfiguration extends BaseAdapterConfiguration {

    private static final String ADAPTER_VERSION = "1.691";

    private static final String MOPUB_NETWORK_NAME = "IMobile";

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getMoPubNetworkName() {
        return MOPUB_NETWORK_NAME;
    }

    @Override
    public String getNetworkSdkVersion() {
        String adapterVersion = getAdapterVersion();
        // Keeps everything before the last dot. For "1.691", lastIndexOf('.') is 1, so the result
        // is "1".
        return adapterVersion.substring(0, adapterVersion.lastIndexOf('.'));
    }

    @Override
    public void initializeNetwork(Context context, Map<String, String> configuration, OnNetworkInitializationFinishedListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);
        // The configuration map is never read, and success is reported at once once both arguments
        // pass the null checks.
        listener.onNetworkInitializationFinished(IMobileAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }


}
