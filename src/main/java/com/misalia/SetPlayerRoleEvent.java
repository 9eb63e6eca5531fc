/*
 * Event carrying an int role; BridgeTest shows it reaching the page as
 * GameLife.setPlayerRole(role).
 */
package com.misalia;

public class SetPlayerRoleEvent {
    public final int role;

    public SetPlayerRoleEvent(int role) {
        this.role = role;
    }
}
