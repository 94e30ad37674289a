// Stand-in for the Gameworks ad SDK's full-screen ad listener (outside code, not part of this project).
package com.brineria.gameworks_adsdk.gwadsdkcore;

public interface IGameworksADShowListener {
    void onShowSuccess(String adTag);

    void onShowFailed(String adTag, String reason);

    void onADComplete(String adTag);

    void onADClick(String adTag);

    void onADClose(String adTag);
}
