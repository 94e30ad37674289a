package com.valbevan.shesaid.extensions;

import android.app.Activity;

import com.valbevan.shesaid.GameExtManager;

/**
 * Contract for plug-in modules driven by GameExtManager: bind first, then initialize, then
 * lifecycle calls.
 */
public interface IExtensionFragment {
    /*!
     * \brief 绑定管理器与Activity
     */
    public void bind(GameExtManager pm,Activity a);
    /*!
     * \brief 初始化
     */
    public void initialize();
    /*!
     * \brief 生命周期函数
     */
    public void onStart(); //窗体ACTIVITY
    public void onStop(); //窗体ACTIVITY
    public void onPause(); //窗体ACTIVITY
    public void onResume(); // Activity
    public void onDestory(); // Activity

    public String getExtensionName();
}
