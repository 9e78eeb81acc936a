package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.FullRichTxt;

import java.util.List;

/** Gets the rich texts left after the sensitive-word filter. */
public interface FilterRichTxtsCallback {
    void onResult(List<FullRichTxt> richTxts);
}
