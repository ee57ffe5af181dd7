// Stand-in for the ad SDK's settings service that the init manager registers with.
package s1;

import android.os.RemoteException;

import t2.h10;

public class w2_2 {

    public u2_2 initCallback;
    public h10 adapterSettings;

    public void B3(u2_2 callback) throws RemoteException {
        initCallback = callback;
    }

    public void q3(h10 settings) throws RemoteException {
        adapterSettings = settings;
    }
}
