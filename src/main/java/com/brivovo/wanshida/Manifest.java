/*
 * Holds the push-message permission name as a compile-time string constant.
 */
package com.brivovo.wanshida;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brivovo.junlebaoshangcheng.permission.JPUSH_MESSAGE";
  }
}
