/*
 * Describes one web-service request for DAOHelper: the URL that selects the module table, the HTTP
 * method that picks save or delete, body parameters and two flags. Every field starts null or at a
 * default until its setter is called.
 */
package com.prinevio.ichframework.db.dao;

import com.prinevio.ichframework.network.WebServiceV2;

import java.util.HashMap;

public class WebServiceParam
{
  private String webServiceURL = null;
  private WebServiceV2.HTTPMethod httpMethod = null;
  private HashMap<Object,Object> bodyParams = null;
  private boolean hasMedia = false;
  /**
   * Defaults to true and is exposed as isFromServer and setIsFromServer rather than under the
   * field's own name.
   */
  private boolean isOnLine = true;

  public String getWebServiceURL()
  {
    return webServiceURL;
  }

  public void setWebServiceURL(String webServiceURL)
  {
    this.webServiceURL = webServiceURL;
  }

  public WebServiceV2.HTTPMethod getHttpMethod()
  {
    return httpMethod;
  }

  public void setHttpMethod(WebServiceV2.HTTPMethod httpMethod)
  {
    this.httpMethod = httpMethod;
  }

  public HashMap<Object, Object> getBodyParams()
  {
    return bodyParams;
  }

  public void setBodyParams(HashMap<Object, Object> bodyParams)
  {
    this.bodyParams = bodyParams;
  }

  public boolean isHasMedia()
  {
    return hasMedia;
  }

  public void setHasMedia(boolean hasMedia)
  {
    this.hasMedia = hasMedia;
  }

  public boolean isFromServer()
  {
    return isOnLine;
  }

  public void setIsFromServer(boolean isOnLine)
  {
    this.isOnLine = isOnLine;
  }
}
