/*
 * Four tab kinds with int codes from 0 to 3, where 0 is NOTHING.
 */
package com.zalmevel.app.util;

public interface TabType {

    int NOTHING = 0;

    int READ = 1;

    int DEAL = 2;

    int CUSTOM =3;

}
