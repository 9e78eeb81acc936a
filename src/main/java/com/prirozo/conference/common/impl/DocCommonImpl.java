package com.prirozo.conference.common.impl;

/**
 * Shared documents: whether this attendee may share documents and annotate them.
 */
public class DocCommonImpl extends BaseCommon {

    /** Annotation mode of the document page; reset when the meeting screen starts. */
    public static boolean isAnnotation = false;

    private boolean privateShareDocPriviledge;
    private boolean annotationPriviledge;

    public boolean getPrivateShareDocPriviledge() {
        return privateShareDocPriviledge;
    }

    public boolean getAnnotationPriviledge() {
        return annotationPriviledge;
    }

    public void onEnableAnnotation(boolean enable) {
        annotationPriviledge = enable;
    }

    public void onEnableShareDoc(boolean enable) {
        privateShareDocPriviledge = enable;
    }
}
