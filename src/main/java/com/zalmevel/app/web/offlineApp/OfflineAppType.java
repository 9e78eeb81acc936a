package com.zalmevel.app.web.offlineApp;

/**
 * The base web apps that the server's package list names: the login page, the user picker, and
 * the "mine", workbench and contacts tabs.
 */
public enum OfflineAppType {
    login,
    select,
    mine,
    workbench,
    addressInfo
}
