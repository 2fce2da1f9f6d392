/*
 * Checks two proxy and stub base pairs by handing each proxy its stub directly as the IBinder, so
 * every call runs in the same process. Both stubs route to answer, which keeps a log that the
 * tests compare at the end. The service client reads back a string reply, while the telemetry
 * client only checks for an exception and can also send one-way calls. A shared check then sends
 * raw parcels to show that an unknown code and a wrong interface token are both refused.
 */
package binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.service.ServiceProxyBase;
import binder.service.ServiceStub;
import binder.telemetry.BinderStub;
import binder.telemetry.ProxyBase;
import binder.telemetry.TelemetryConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each proxy base carries calls to its stub base in one process. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    private static final String DESCRIPTOR = "binder.Echo";
    private static final int ECHO = IBinder.FIRST_CALL_TRANSACTION;
    /**
     * The codes follow FIRST_CALL_TRANSACTION, the lowest code that a user transaction may use.
     */
    private static final int FAIL = ECHO + 1;
    private static final int NOTE = ECHO + 2;

    /** What both stubs answer: ECHO sends its string back, FAIL writes an exception, NOTE logs. */
    private static boolean answer(List<String> log, int code, Parcel data, Parcel reply) {
        switch (code) {
            case ECHO:
                String text = data.readString();
                log.add("echo " + text);
                reply.writeNoException();
                reply.writeString(text);
                return true;
            case FAIL:
                // Nothing is logged here, so FAIL never appears in either log.
                reply.writeException(new IllegalStateException("refused"));
                return true;
            case NOTE:
                // Writes nothing to the reply, as a one-way call gets none back.
                log.add("note " + data.readString());
                return true;
            default:
                // Returning false tells transact that the code was not handled.
                return false;
        }
    }

    private static class Service extends ServiceStub {
        final List<String> log = new ArrayList<>();

        Service() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            return answer(log, code, data, reply);
        }
    }

    private static class ServiceClient extends ServiceProxyBase {
        ServiceClient(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        String call(int code, String text) throws RemoteException {
            Parcel data = newParcel();
            data.writeString(text);
            Parcel reply = transactForReply(code, data);
            try {
                // The reply is recycled even when reading fails, which returns it to the Parcel
                // pool.
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    private static class Telemetry extends BinderStub {
        final List<String> log = new ArrayList<>();

        Telemetry() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            return answer(log, code, data, reply);
        }
    }

    private static class TelemetryClient extends ProxyBase {
        TelemetryClient(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        /**
         * transactAndCheck rethrows any exception the stub wrote into the reply, as the FAIL
         * assertion shows; a normal reply is discarded.
         */
        void call(int code, String text) throws RemoteException {
            Parcel data = newParcel();
            data.writeString(text);
            transactAndCheck(code, data);
        }

        void note(String text) {
            Parcel data = newParcel();
            data.writeString(text);
            // NOTE sends no reply, so the log entry is the only sign that it arrived.
            transactOneway(NOTE, data);
        }
    }

    @Test
    public void serviceProxyCarriesCallsToItsStub() throws Exception {
        Service stub = new Service();
        ServiceClient client = new ServiceClient(stub);

        assertEquals("hello", client.call(ECHO, "hello"));
        assertThrows(IllegalStateException.class, () -> client.call(FAIL, "x"));
        assertUnknownCodeAndForeignTokenRefused(stub);
        // The log holds only the first echo: FAIL, the unknown code and the foreign-token call
        // logged nothing, which shows the foreign ECHO never reached dispatchTransaction.
        assertEquals(List.of("echo hello"), stub.log);
    }

    @Test
    public void telemetryProxyCarriesCallsAndOneWayCallsToItsStub() throws Exception {
        Telemetry stub = new Telemetry();
        TelemetryClient client = new TelemetryClient(stub);

        client.call(ECHO, "hello");
        client.note("sent");
        assertThrows(IllegalStateException.class, () -> client.call(FAIL, "x"));
        assertUnknownCodeAndForeignTokenRefused(stub);
        assertEquals(List.of("echo hello", "note sent"), stub.log);
        assertEquals("CLIENT_TELEMETRY", TelemetryConstants.ALL_FEATURES[0].getName());
        assertEquals(1, TelemetryConstants.ALL_FEATURES.length);
    }

    /** In one process, as across two, an exception in the stub comes back in the reply. */
    private static void assertUnknownCodeAndForeignTokenRefused(IBinder stub) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // ECHO + 99 matches no known code, so answer returns false and transact reports that.
        assertFalse(stub.transact(ECHO + 99, data, reply, 0));

        Parcel foreign = Parcel.obtain();
        Parcel refusal = Parcel.obtain();
        foreign.writeInterfaceToken("another.Interface");
        foreign.writeString("x");
        // The result of this call is not checked; the refusal is read from the reply below.
        stub.transact(ECHO, foreign, refusal, 0);
        assertThrows(SecurityException.class, refusal::readException);
    }
}
