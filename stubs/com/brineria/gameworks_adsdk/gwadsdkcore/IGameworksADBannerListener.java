// Stand-in for the Gameworks ad SDK's banner listener (outside code, not part of this project).
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADBannerListener {
    void onBannerLoaded(String adTag);

    void onBannerShow(String adTag);

    void onBannerClose(String adTag);

    void onBannerError(String adTag);
}
