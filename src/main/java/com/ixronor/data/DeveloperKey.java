/*
 * Holds one developer key string as a public constant.
 */
package com.ixronor.data;

public class DeveloperKey {

  public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";

}
