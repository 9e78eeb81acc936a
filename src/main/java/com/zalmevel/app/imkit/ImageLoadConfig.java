/*
 * Immutable holder of HTTP headers for image loading, assembled through the Builder; build freezes
 * the collected okhttp Headers into the config.
 */
package com.zalmevel.app.imkit;

import okhttp3.Headers;

public class ImageLoadConfig {
  private final Headers headers;

  public static Builder newBuilder() {
    return new Builder();
  }


  private ImageLoadConfig(ImageLoadConfig.Builder builder) {
    headers = builder.headers.build();
  }

  /**
   * Package-private, so only classes in this package read the headers.
   */
  Headers getHeaders() {
    return headers;
  }


  public static class Builder {

    private Headers.Builder headers = new Headers.Builder();

    public Builder addHeader(String key, String value) {
      // Headers.Builder.add appends, so adding the same name twice keeps both values.
      headers.add(key, value);
      return this;
    }


    public ImageLoadConfig build() {
      return new ImageLoadConfig(this);
    }
  }
}
