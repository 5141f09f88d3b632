/*
 * Initializes the SDK from an application context and a config. It stores the context, the logging
 * switch and the config, sets up monitoring, the runtime, image loading and the app id, and
 * registers a connectivity receiver. It then starts the runtime and the report manager. Global
 * state lives in static fields, including a developer-supplied custom controller.
 */
package com.jd.ad.sdk;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jd.ad.sdk.widget.JadCustomController;

import jadsdk.core.ad.base.config.SdkConfigHolder;
import jadsdk.core.ad.base.entity.AppIdStore;
import jadsdk.core.ad.base.image.ImageLoader;
import jadsdk.core.ad.base.report.ReportManager;
import jadsdk.core.ad.base.report.SdkMonitor;
import jadsdk.core.ad.base.util.ConnectivityReceiver;
import jadsdk.core.ad.base.util.ContextHolder;
import jadsdk.core.ad.base.util.Logger;
import jadsdk.core.ad.base.util.SdkRuntime;

/**
 * Sdk 入口
 */

public class JadYunSdk {
  /**
   * 开发者可设置的自定义控制器
   */
  public static JadCustomController customController;
  //网络变化广播接收器
  public static ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

  /**
   * Sdk 初始化
   * @param application 应用级Context
   * @param sdkConfig sdk配置
   */
  public static void init(Application application, JadYunSdkConfig sdkConfig) {
    ContextHolder.init(application);
    // Set before the later steps, so their log output, such as the receiver registration message,
    // already follows the developer's setting.
    Logger.enabled = sdkConfig.getEnabled();
    SdkConfigHolder.set(sdkConfig);
    SdkMonitor.Holder.INSTANCE.init(application);
    SdkRuntime.getInstance().prepare();
    /**
     * 初始化图片下载器
     */
    ImageLoader.init(application);
    AppIdStore.save(sdkConfig.getAppId());

    registerConnectivityReceiver(application);

    // Preparing and starting the runtime are separate steps; start runs only after the image
    // loader, app id and receiver are in place.
    SdkRuntime.getInstance().start();
    ReportManager.start();
  }

  /**
   * Registers the shared static receiver for CONNECTIVITY_ACTION broadcasts on the application
   * context; init calls this once per init call.
   */
  public static void registerConnectivityReceiver(Application application) {
    Logger.debug("[net] register");
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    application.registerReceiver(connectivityReceiver, filter);
  }

  /**
   * 设置自定义控制器
   * @param customController 自定义控制器
   */
  public static void setCustomController(JadCustomController customController) {
    JadYunSdk.customController = customController;
  }
}
