/*
 * Enumerates six server environments, each carrying a short name label and five base URLs for the
 * main site, base services, documents, uploads and downloads. Values are positional constructor
 * arguments, so their order in each constant must follow the constructor's parameter order. Every
 * URL ends with a slash.
 */
package com.zalmevel.app.businesslib.api;

public enum ServerType {

    formal("orbit", "https://www.orbit.example/", "https://base.orbit.example/", "https://doc.orbit.example/", "https://up.orbit.example/","https://dl.orbit.example/"),

    txcloud("portal.nimbus", "https://www.portal.nimbus.example/", "https://im.portal.nimbus.example/", "https://up.portal.nimbus.example/", "https://im.portal.nimbus.example/cdnstatic/","https://dl.portal.nimbus.example/"),

    beta("meadow", "https://www.meadow.example/", "https://base.meadow.example/", "https://doc.meadow.example/", "https://up.meadow.example/","https://dl.meadow.example/"),

    release("cedar", "https://www.cedar.example/", "https://base.cedar.example/", "https://doc.cedar.example/", "https://file.cedar.example/","https://file.cedar.example/"),

    test("pebble", "https://www.pebble.example/", "https://base.pebble.example/", "https://doc.pebble.example/", "https://file.pebble.example/","https://file.pebble.example/"),

    /**
     * custom repeats test's values exactly, so choosing it yields the same label and hosts as
     * test.
     */
    custom("pebble", "https://www.pebble.example/", "https://base.pebble.example/", "https://doc.pebble.example/", "https://file.pebble.example/","https://file.pebble.example/");

    /**
     * Distinct from the enum's name() method: formal.name is "orbit" while formal.name() is
     * "formal".
     */
    public final String name;
    public final String host;
    public final String baseHost;
    public final String documentHost;
    public final String uploadHost;
    public final String downloadHost;

    ServerType(String name, String host, String baseHost, String documentHost, String uploadHost, String downloadHost) {
        this.name = name;
        this.host = host;
        this.baseHost = baseHost;
        this.documentHost = documentHost;
        this.uploadHost = uploadHost;
        this.downloadHost = downloadHost;
    }
}
