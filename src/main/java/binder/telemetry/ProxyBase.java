/*
 * Base for client-side proxies of the telemetry interface. newParcel starts each request with the
 * interface token. transactAndCheck sends it synchronously and rethrows any remote exception,
 * while transactOneway sends it without waiting and with no reply. Both recycle the request, so
 * callers must not touch it after the call.
 */
package binder.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected ProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected final Parcel newParcel() {
    var data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  protected final void transactAndCheck(int ordinal, Parcel data) throws RemoteException {
    var reply = Parcel.obtain();
    try {
      binder.transact(ordinal, data, reply, 0);
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }

  protected final void transactOneway(int ordinal, Parcel data) {
    try {
      binder.transact(ordinal, data, null, IBinder.FLAG_ONEWAY);
    } catch (RemoteException e) {
      rethrowUnchecked(e);
    } finally {
      data.recycle();
    }
  }

  /**
   * Throws the given exception unchanged without declaring it, because the generic cast is
   * unchecked and cannot fail at runtime.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t)
      throws T {
    throw (T) t; // type erasure trick
  }
}
