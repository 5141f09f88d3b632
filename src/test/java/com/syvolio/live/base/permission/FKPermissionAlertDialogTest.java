/*
 * Checks the no-dialog path of openPhoneStatePermissionDialog. With phone-state and both storage
 * permissions already granted, the callback runs inside the call itself, so ran is true with no
 * looper pumping. No permission layout is left showing afterwards.
 */
package com.syvolio.live.base.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.syvolio.live.base.activity.FKBaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FKPermissionAlertDialogTest {

    @Test
    public void grantedPermissionsRunTheCallbackRightAwayWithoutADialog() {
        FKBaseActivity activity = Robolectric.buildActivity(FKBaseActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicBoolean ran = new AtomicBoolean();

        // Returning null satisfies the Kotlin function type's Unit result when the lambda is
        // written in Java.
        FKPermissionAlertDialog.Companion.openPhoneStatePermissionDialog(null, activity, new EasyPermissionsHelper(), () -> {
            ran.set(true);
            return null;
        });

        assertTrue(ran.get());
        assertFalse(FKPermissionAlertDialog.Companion.isLayoutShowing());
    }
}
