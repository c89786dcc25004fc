/*
 * Checks PermissionUtils against Robolectric's package manager. Before each test, AddOne is built
 * and every permission the manifest requests is granted. Single tests then deny some, add
 * permission info or set app-op modes. They check which permissions count as missing, what request
 * is made, how grant results are read, and when a rationale is called for, both for an activity
 * and for a support fragment.
 */
package com.meltazo.ip6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meltazo.ip6.activity.AddOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
	private Activity activity;
	private String[] all;

	/**
	 * Granting the app's whole requested list first means each test starts with nothing missing,
	 * so only its own denials count.
	 */
	@Before
	public void grantAll() throws Exception {
		activity = Robolectric.buildActivity(AddOne.class).setup().get();
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
		all = info.requestedPermissions;
		shadowOf(activity.getApplication()).grantPermissions(all);
	}

	@Test
	public void missingPermissionsAreFoundAndAskedFor() {
		// Settings-write and system-only permissions, which no request can grant, are skipped
		for (String name : new String[] {Manifest.permission.WRITE_SETTINGS, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}) {
			// These entries give the package manager a signature protection level to report for
			// the two names, which the test then denies.
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			info.protectionLevel = PermissionInfo.PROTECTION_SIGNATURE;
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
		// With only those two denied, the app still counts as having everything it needs, and no
		// permission request is made.
		assertTrue(PermissionUtils.isPermissionOpen(activity));
		PermissionUtils.onRequestPermissions(activity);
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// Denying two runtime permissions on top of the two skipped ones makes the check fail. The
		// missing list and the request both hold only CAMERA and RECORD_AUDIO, in that order, and
		// the request uses code 10.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		assertFalse(PermissionUtils.isPermissionOpen(activity));
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
				PermissionUtils.noHasSelfPermissions(activity, all));
		PermissionUtils.onRequestPermissions(activity);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(10, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
	}

	@Test
	public void onXiaomiTheAppOpCountsToo() {
		// ShadowBuild changes Build.MANUFACTURER, so the checks below run as on a Xiaomi device.
		ShadowBuild.setManufacturer("Xiaomi");
		assertTrue(PermissionUtils.isPermissionOpen(activity));
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		// The CAMERA permission itself stays granted; setting its app op to ignored is enough to
		// make it count as missing.
		appOps.setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		assertFalse(PermissionUtils.hasSelfPermissions(activity, Manifest.permission.CAMERA));
		assertEquals(Arrays.asList(Manifest.permission.CAMERA), PermissionUtils.noHasSelfPermissions(activity, all));
		// On Xiaomi a permission with no app op, such as INTERNET, counts as granted unchecked
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
		assertTrue(PermissionUtils.hasSelfPermissions(activity, Manifest.permission.INTERNET));
	}

	@Test
	public void verifyPermissionsNeedsEveryResultGranted() {
		// An empty result list counts as not granted rather than as all granted, and one denial
		// among the results also fails.
		assertFalse(PermissionUtils.verifyPermissions());
		assertFalse(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
		assertTrue(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
	}

	@Test
	public void rationaleFollowsThePackageManager() {
		// A separate FragmentActivity hosts a support Fragment so the fragment overload can be
		// called; commitNow attaches the fragment at once.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = new Fragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
		// The flag is set on the package manager the app shares, so it applies to the fragment's
		// host as well as to activity.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

		// The activity overload is true when any one of the given permissions needs a rationale,
		// here CAMERA alongside VIBRATE.
		assertTrue(PermissionUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.VIBRATE, Manifest.permission.CAMERA));
		assertFalse(PermissionUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.VIBRATE));
		assertTrue(PermissionUtils.shouldShowRequestPermissionRationale(fragment, Manifest.permission.CAMERA));
		assertFalse(PermissionUtils.shouldShowRequestPermissionRationale(fragment, Manifest.permission.VIBRATE));
	}
}
