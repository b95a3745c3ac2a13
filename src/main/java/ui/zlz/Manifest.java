/*
 * Exposes one permission name string as a constant under a nested permission class.
 */
package ui.zlz;

public final class Manifest {

  public static final class permission {
    public final static String JPUSH_MESSAGE = "ui.zlz.permission.JPUSH_MESSAGE";
  }
}
