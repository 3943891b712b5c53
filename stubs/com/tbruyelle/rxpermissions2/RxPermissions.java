// Stand-in for RxPermissions 2, with Android's own permission checks: a permission that is not
// granted is asked of Android, and reported as it stands.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(name -> {
            if (mActivity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(new String[]{name}, 0);
            }
            return new Permission(name, mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED,
                    mActivity.shouldShowRequestPermissionRationale(name));
        });
    }
}
