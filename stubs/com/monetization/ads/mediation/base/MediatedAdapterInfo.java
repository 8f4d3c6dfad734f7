// Stand-in for the mediation API's description of a network adapter (the ad SDK maker's code, not
// fetched): the adapter's version, its network's name and the network SDK's version, as the adapter
// gives them; any of them may be missing. Kotlin reads the getters as properties or calls them.
package com.monetization.ads.mediation.base;

public class MediatedAdapterInfo {

    private final String adapterVersion, networkName, networkSdkVersion;

    public MediatedAdapterInfo(String adapterVersion, String networkName, String networkSdkVersion) {
        this.adapterVersion = adapterVersion;
        this.networkName = networkName;
        this.networkSdkVersion = networkSdkVersion;
    }

    public String getAdapterVersion() { return adapterVersion; }

    public String getNetworkName() { return networkName; }

    public String getNetworkSdkVersion() { return networkSdkVersion; }
}
