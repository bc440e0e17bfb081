package com.jalrivio.hairstyle;

/**
 * Full permission name, prefixed by the app package com.jalrivio.hairstyle.
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.jalrivio.hairstyle.permission.MIPUSH_RECEIVE";
  }
}
