package com.torbevo.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.torbevo.backend.core.FileHandler;
import com.torbevo.backend.core.Permissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraUtility {

    /**
     * Results are matched only against these three private codes, so the host must not use 301 to
     * 303 for its own requests.
     */
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;
    private static final int REQUEST_CAMERA_PERMISSION = 303;

    private final Activity activity;
    private final ActivityStarter starter;
    private CameraUtilityOperations callbacks;
    /**
     * Target file of the current camera capture. It is set just before the camera starts and read
     * when the result comes back.
     */
    private File imageFile;

    public CameraUtility(Activity activity, ActivityStarter starter) {
        this.activity = activity;
        this.starter = starter;
    }

    public void setCameraCallbacks(CameraUtilityOperations callbacks) {
        this.callbacks = callbacks;
    }

    public void showImageDialog() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    // Index 0 is "Camera"; any other index is the gallery, matching the order of
                    // the items array.
                    if (which == 0)
                        openCamera();
                    else
                        starter.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                })
                .show();
    }

    private void openCamera() {
        Permissions permissions = Permissions.getInstance().hasCameraPermission(activity);
        // A non-empty list means a camera permission is still missing. The camera opens later,
        // from onRequestPermissionsResult, once the permission is granted.
        if (!permissions.permissions.isEmpty()) {
            permissions.askForPermissions(activity, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // The millisecond timestamp keeps file names distinct between captures, e.g.
        // IMG_1700000000000.jpg.
        imageFile = new File(FileHandler.getBaseFolder(activity, "Images"), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileHandler.getUri(activity, imageFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        starter.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick produces no callback at all.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CAMERA) {
            callbacks.onImageSet("file://" + imageFile.getAbsolutePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File file = new File(FileHandler.getBaseFolder(activity, "Images"), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read stops returning a positive count.
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
            } catch (Exception e) {
                e.printStackTrace();
                // If the copy fails, no path is reported to the callback.
                return;
            }
            callbacks.onImageSet("file://" + file.getAbsolutePath());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first result reopens the camera; a denial does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openCamera();
    }

    public interface ActivityStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    public interface CameraUtilityOperations {
        void onImageSet(String path);
    }
}
