package com.zalmevel.app.imkit.preview;

/**
 * Class that contains two callbacks used on the link preview functionality.
 */
public interface LinkPreviewCallback {

    /**
     * Called when the link preview starts.
     */
    public void onPre();

    /**
     * Called when the link preview is done, with the source content object containing the gathered data.
     *
     * @param source Object that contains the data extracted from the HTML.
     * @param isNull flag passed along with the result
     */
    public void onPos(SourceContent source, boolean isNull);
}
