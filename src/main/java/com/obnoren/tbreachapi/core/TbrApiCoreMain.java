package com.obnoren.tbreachapi.core;

import com.obnoren.tbreachapi.core.service.impl.ServerService;
import com.obnoren.util.ClassLoaderUtil;

import java.net.URL;

/**
 * Performs login and testing of core functionality without launching GUI or other interfaces
 */
public class TbrApiCoreMain {

  /**
   * Properties must be read before the service starts, because startup receives TBR.props as
   * populated by readProperties.
   */
  public static void main(String[] args) {
    URL propertiesFile = ClassLoaderUtil.getResource("tbreach-api.properties", TbrApiCoreMain.class);
    TBR.readProperties(propertiesFile.getPath());
    ServerService service = new ServerService();
    service.startup(TBR.props);
    // On a failed login the program returns at once and never calls logout.
    if (!service.login("admin", "PASSWORD_PLACEHOLDER", "IHS"))
      return;
    
    service.logout();
  }
}
