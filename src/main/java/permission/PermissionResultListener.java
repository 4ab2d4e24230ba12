/*
 * Callback for a permission request's outcome, matched by request code.
 */
package permission;

/**
 * 接收{@link com.obsalin.android.common.permission.PermissionFragment}转发的权限申请结果
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
