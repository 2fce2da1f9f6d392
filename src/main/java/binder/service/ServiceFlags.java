/*
 * Holds one shared integer flag constant for the service binder classes.
 */
package binder.service;

public abstract class ServiceFlags {
  public static final int transactionFlag = 0x4000000;
}
