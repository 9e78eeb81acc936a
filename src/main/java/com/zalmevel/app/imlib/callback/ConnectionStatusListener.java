package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.constant.ConnectionStatus;

/** Told of every change of the IM connection state. */
public interface ConnectionStatusListener {
    void onChanged(ConnectionStatus old, ConnectionStatus current);
}
