/*
 * Base for client-side proxies that call a remote binder. A subclass gets a request from
 * newParcel, which already holds the interface token, writes its arguments, then passes it with a
 * call code to transactForReply. The caller owns the reply that comes back and must recycle it.
 */
package binder.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected ServiceProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  /**
   * @return reply on success. On failure, recycles reply and rethrows.
   *     <p>Recycles data on both success and failure.
   */
  protected final Parcel transactForReply(int ordinal, Parcel data) throws RemoteException {
    var reply = Parcel.obtain();
    try {
      binder.transact(ordinal, data, reply, 0);
      // readException throws if the remote side wrote an exception, so a failed call returns no
      // reply.
      reply.readException();
      return reply;
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
  }

  protected final Parcel newParcel() {
    var data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }
}
