/*
 * Event with an ignoreChange flag that starts true and a reBoot string left unset.
 */
package com.zalmevel.app.businesskit.event;

public class RefreshPage {
    public boolean ignoreChange = true;
    public String reBoot;
}
