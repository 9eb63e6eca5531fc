/*
 * Empty marker event; BridgeTest shows it reaching the page as OpenApi.refreshUserInfo().
 */
package com.misalia;

public class RefreshUserInfoEvent {
}
