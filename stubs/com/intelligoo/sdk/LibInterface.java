// Stand-in for the Intelligoo door SDK's LibInterface: the outcome of an open.
package com.intelligoo.sdk;

import android.os.Bundle;

public class LibInterface {
    public interface ManagerCallback {
        void setResult(int result, Bundle bundle);
    }
}
