package binder.telemetry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {

  protected BinderStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Codes above LAST_CALL_TRANSACTION are tried on the Binder base first. Lower codes must start
   * with this interface's token, or enforceInterface throws.
   */
  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransaction(code, data, reply, flags);
  }

  /**
   * Receives every code the base did not handle. Return false for unknown codes.
   */
  protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
