/*
 * Hand-written Binder interface with a Stub and a Proxy. The caller wraps an IBinder with
 * Stub.asInterface. The Proxy writes the interface token and the arguments into a Parcel and
 * transacts; the receiving Stub subclass reads them back in the same order in onTransact and
 * dispatches to its own methods. Every call is synchronous and returns nothing but a possible
 * exception.
 */
package bzdevicesinfo;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.io.virtual.models.AppModel;

import java.util.List;

/**
 * What the plugin process asks of the host app, over the "host_binder" handed in the "sw_sender"
 * bundle (AIDL shape: Stub on the host side, asInterface on the plugin side).
 */
public interface HostBinderInterface extends IInterface {

    void launch(String permission, String packageName, String installType, boolean fromPlugin) throws RemoteException;

    void sendBundle(Bundle bundle) throws RemoteException;

    void notifyGameExit(String packageName) throws RemoteException;

    void notifyAppOpen(String packageName) throws RemoteException;

    void syncAppModels(List<AppModel> models) throws RemoteException;

    void syncComplete() throws RemoteException;

    abstract class Stub extends Binder implements HostBinderInterface {
        private static final String DESCRIPTOR = "bzdevicesinfo.HostBinderInterface";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and onTransact relies on that range.
         * A new method needs a code past SYNC_COMPLETE, a wider range check and its own case,
         * because the switch's default handles SYNC_COMPLETE.
         */
        static final int LAUNCH = FIRST_CALL_TRANSACTION;
        static final int SEND_BUNDLE = FIRST_CALL_TRANSACTION + 1;
        static final int GAME_EXIT = FIRST_CALL_TRANSACTION + 2;
        static final int APP_OPEN = FIRST_CALL_TRANSACTION + 3;
        static final int SYNC_MODELS = FIRST_CALL_TRANSACTION + 4;
        static final int SYNC_COMPLETE = FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static HostBinderInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the Stub itself and calls it directly, while a remote
            // binder is wrapped in a Proxy; null in gives null out.
            return local instanceof HostBinderInterface ? (HostBinderInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the range, such as the system's interface and dump transactions, go to
            // Binder's default handling.
            if (code < LAUNCH || code > SYNC_COMPLETE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token written by the proxy doesn't match,
            // rejecting parcels meant for another interface.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case LAUNCH:
                    // Arguments are read in the order Proxy wrote them. The boolean travels as an
                    // int, and any non-zero value is true.
                    launch(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case SEND_BUNDLE:
                    // The Stub's class loader is needed to unmarshal app classes inside the
                    // bundle.
                    sendBundle(data.readBundle(getClass().getClassLoader()));
                    break;
                case GAME_EXIT:
                    notifyGameExit(data.readString());
                    break;
                case APP_OPEN:
                    notifyAppOpen(data.readString());
                    break;
                case SYNC_MODELS:
                    // Pairs with writeTypedList on the proxy side; AppModel.CREATOR rebuilds each
                    // element, and a list written as null comes back as null.
                    syncAppModels(data.createTypedArrayList(AppModel.CREATOR));
                    break;
                default:
                    // Only SYNC_COMPLETE reaches here, since the range check above leaves no other
                    // code.
                    syncComplete();
                    break;
            }
            if (reply != null) {
                // reply is null for one-way transactions, which Proxy never makes. The
                // no-exception marker is what Proxy.call's readException expects.
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements HostBinderInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Blocking two-way transact (flags 0), after which readException rethrows any
             * exception the receiver wrote. Both parcels are recycled afterwards, so callers must
             * not touch data again.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // This is the token that enforceInterface checks on the receiving side.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void launch(String permission, String packageName, String installType, boolean fromPlugin) throws RemoteException {
                Parcel data = start();
                data.writeString(permission);
                data.writeString(packageName);
                data.writeString(installType);
                data.writeInt(fromPlugin ? 1 : 0);
                call(LAUNCH, data);
            }

            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeBundle(bundle);
                call(SEND_BUNDLE, data);
            }

            @Override
            public void notifyGameExit(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                call(GAME_EXIT, data);
            }

            @Override
            public void notifyAppOpen(String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                call(APP_OPEN, data);
            }

            @Override
            public void syncAppModels(List<AppModel> models) throws RemoteException {
                Parcel data = start();
                data.writeTypedList(models);
                call(SYNC_MODELS, data);
            }

            @Override
            public void syncComplete() throws RemoteException {
                call(SYNC_COMPLETE, start());
            }
        }
    }
}
