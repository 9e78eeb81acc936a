/*
 * Describes server environments, each constant holding three base hosts for IM, static resources
 * and downloads. getEnvironment names the environment from the constant itself. getEnvironmentType
 * ignores the constant and classifies the HOST value from NewAPIConst instead.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

public enum ImServerType {
    /**
     * 生产
     */
    formal("https://im.alpha.example/", "https://im.alpha.example/cdnstatic/", "https://dl.alpha.example/"),
    /**
     * 线上测试
     */
    txcloud("https://im.bravo.example/", "https://im.bravo.example/cdnstatic/", "https://dl.bravo.example/"),
    /**
     * 开发环境
     */
    beta("https://im.charlie.example/", "https://imapp.charlie.example/", "https://dl.charlie.example/"),
    /**
     * 外网
     */
    release("https://im.delta.example:434/", "https://im.delta.example:434/", "https://file.delta.example/"),
    /**
     * 外网
     */
    test("https://im.echo.example:433/", "https://im.echo.example:433/", "https://file.echo.example/"),
    /**
     * 测试目录
     */
    custom("https://im.echo.example:433/", "https://im.echo.example:433/", "https://file.echo.example/")
    ;

    public final String imHost;
    public final String resourceHost;
    public final String downloadHost;

    ImServerType(String imHost, String resourceHost, String downloadHost) {
        this.imHost = imHost;
        this.resourceHost = resourceHost;
        this.downloadHost = downloadHost;
    }

    /**
     * These are instance fields, so every constant carries identical copies, and getAppHostType
     * returns the same result whichever constant it is called on.
     */
    private String release_url = "https://weapp.alpha.example";
    private String beta_url = "https://weapp.delta.example";
    private String test_url = "https://weapp.echo.example";
    private String develop_url = "https://weapp.charlie.example";

    public String getEnvironment() {
        switch (this) {
            case formal:
                return "production";
            case release:
                return "release";
            case beta:
                return "beta";
            case test:
            // custom reports "test", like test, and also uses the same three hosts as test.
            case custom:
                return "test";
            case txcloud:
            // txcloud and any constant without its own case report production.
            default:
                return "production";
        }
    }

    public int getEnvironmentType() {
        return getAppHostType(NewAPIConst.HOST);
    }

    /**
     * Checks prefixes in a fixed order, and the first match wins: the release prefix gives 3, beta
     * 4, test 2, develop 5, and anything else 1. A null url throws NullPointerException.
     */
    public int getAppHostType(String url) {
        if (url.startsWith(release_url)) {
            return 3;
        }
        if (url.startsWith(beta_url)) {
            return 4;
        }
        return url.startsWith(test_url) ? 2 : (url.startsWith(develop_url) ? 5 : 1);
    }

}
