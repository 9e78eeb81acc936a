package com.zalmevel.app.util.thirdlogin.callback;

/**
 * Invoices picked in WeChat, as a JSON array text.
 */
public interface InvoiceSelectCallBack {
    void onChooseInvoice(String result);
}
