/*
 * Asks for the app's runtime permissions under request code 5555 and records the answers.
 * requestAppPermissions always asks for fine and coarse location, adds foreground-service location
 * from API 34 and notifications from API 33. The Activity must then pass its permission result to
 * onPermissionsResult. That method stores that the prompt was answered, sets the location flags in
 * LocationSettings when a location result is present, and records the notification outcome in
 * NotificationSettings.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.calvirio.eng.Utils.LocationSettings;
import com.calvirio.eng.Utils.NotificationSettings;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {

    public static final PermissionHandler INSTANCE = new PermissionHandler();

    public final int permissionRequestCode = 5555;

    public static PermissionHandler getInstance(){
        return INSTANCE;
    }

    /**
     * 사용자 권한 동의 결과를 처리합니다
     * @param requestCode 요청 코드
     * @param permissions 권한 배열
     * @param grantResults 결과값 배열
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == permissionRequestCode){

            // "Y" is stored for every result with this code, whether the permissions were granted
            // or denied.
            AppPreferences.getInstance().setUserPermissionAgree("Y");

            boolean isDeniedPermission;
            boolean hasLocationResult = false;
            boolean fineLocationGranted = false;
            boolean coarseLocationGranted = false;
            // permissions and grantResults are parallel arrays. When the request is interrupted
            // both come back empty, and the location flags are then left unchanged.
            for (int i = 0; i < permissions.length; i++){
                String permission = permissions[i];
                // Notification results are read only on API 33 and up, where the permission
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Manifest.permission.POST_NOTIFICATIONS.equals(permission)){
                    isDeniedPermission = grantResults[i] != PackageManager.PERMISSION_GRANTED;
                    NotificationSettings.getInstance().setNotificationPermitted(!isDeniedPermission);
                    NotificationSettings.getInstance().save();
                }
                else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)){
                    hasLocationResult = true;
                    // 위치정보 동의 처리
                    fineLocationGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
                else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)){
                    hasLocationResult = true;
                    // 위치정보 동의 처리
                    coarseLocationGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }

            if (hasLocationResult){
                // Either grant counts: fine denied with coarse granted still sets both flags true.
                LocationSettings.getInstance().setLocationAgreed(fineLocationGranted || coarseLocationGranted);
                LocationSettings.getInstance().setLocationPermitted(fineLocationGranted || coarseLocationGranted);
            }

            // Below API 33 notifications need no runtime grant, so they are recorded as permitted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                NotificationSettings.getInstance().setNotificationPermitted(true);
                NotificationSettings.getInstance().save();
            }

        }
    }

    /**
     * 앱 필수 권한을 요청합니다
     * @param activity 액티비티
     */
    public void requestAppPermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Its result is not read by onPermissionsResult.
            permissions.add(Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), permissionRequestCode);
    }


    public void request(Activity activity) {
        requestAppPermissions(activity);
    }
}
