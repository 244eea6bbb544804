/*
 * Keeps an APPOj reference in an object that serves as an ApiClient global handler.
 */
package app.misaza;

import app.request.ApiClient;

import com.galtedex.meditationmode.APPOj;

public final class AppHolder implements ApiClient.GlobalHandler {
  public final APPOj app;

  public AppHolder(APPOj app) {
    this.app = app;
  }
}
