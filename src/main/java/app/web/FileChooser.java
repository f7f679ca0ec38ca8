/*
 * Shows a bottom sheet for choosing an image from the album or the camera, and returns the chosen
 * Uri to whichever WebView callback is pending. handleOpenFile stores a single-Uri callback and
 * opens the sheet in mode 0; handleFileChooser stores a Uri-array callback and uses mode 1. The
 * album option starts a content intent in mode 0 or the params' own intent in mode 1. The camera
 * option writes a photo to a new file in the public DCIM directory. The host activity must forward
 * its results to onActivityResult, which answers and clears the callback and dismisses the sheet.
 * Any dismissal reports null to a callback still pending.
 */
package app.web;

import app.hall.core.HallSdk;
import app.hall.core.HallSecureStrings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenia.hall.R;

import java.io.File;

public class FileChooser implements ChromeClient.FileChooserDelegate {
    /**
     * Width, height and size arguments passed to ImageCropper.crop for camera photos.
     */
    public static final int OUTPUT_WIDTH = 675;
    public static final int OUTPUT_HEIGHT = 900;
    public static final int OUTPUT_SIZE = 400;

    private final Activity activity;

    /**
     * Request codes that onActivityResult switches on; any other code only dismisses the sheet.
     */
    public static final int REQUEST_CHOOSER = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CAMERA = 102;

    /**
     * Single-Uri callback from handleOpenFile; the field below is the array form from
     * handleFileChooser. Each is set to null once answered, so it is answered at most once.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private BottomSheetBehavior<View> sheetBehavior;
    private BottomSheetDialog sheetDialog;
    private File cameraFile;
    /**
     * 0 for the legacy path, 1 for the params path. The album listener is created once, so it
     * reads these fields rather than values captured on the first call.
     */
    private int chooserMode;
    private WebChromeClient.FileChooserParams chooserParams;

    public FileChooser (Activity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleCameraResult() {
        // A missing file, as when the camera is cancelled, leaves both callbacks pending here. The
        // dismissal in onActivityResult then reports null if the sheet is still showing.
        if (this.cameraFile != null && this.cameraFile.exists()) {
            final String cameraImagePath = this.cameraFile.getAbsolutePath();
            File file = ImageCropper.crop(this.activity ,cameraImagePath,OUTPUT_WIDTH,OUTPUT_HEIGHT, OUTPUT_SIZE);
            Uri fileStreamUri = Uri.fromFile(file);
            // Broadcasts the cropped file's Uri with an action from HallSecureStrings.
            this.activity.sendBroadcast(new Intent(HallSecureStrings.decryptString(""), fileStreamUri));
            Uri result = Uri.fromFile(file);

            // Both callbacks are checked, so whichever path opened the sheet receives the cropped
            // file's Uri.
            if (this.uploadCallback != null) {
                this.uploadCallback.onReceiveValue(result);
                this.uploadCallback = null;
            }

            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(new Uri[]{result});
                this.filePathCallback = null;
            }
        }
    }

    private void showChooserDialog (final int mode, final WebChromeClient.FileChooserParams params) {
        chooserMode = mode;
        chooserParams = params;
        // The dialog and its listeners are built on the first call only; later calls reuse them
        // and just show the sheet again.
        if (null == sheetDialog) {
            sheetDialog = new BottomSheetDialog(this.activity, R.style.Dialog_NoTitle);
            sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // uploadCallbackOf returns filePathCallback, so this block answers the array
                    // callback and the next one answers the single-Uri callback.
                    if (null != uploadCallbackOf(FileChooser.this)) {
                        uploadCallbackOf(FileChooser.this).onReceiveValue(null);
                        assignFilePathCallback(FileChooser.this, null);
                    }
                    if (null != uploadCallback) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                }
            });

            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_select_pictrue, null);
            TextView tvAlbum = (TextView) view.findViewById(R.id.tv_select_pictrue_album);//从相册中获取
            TextView tvCamera = (TextView) view.findViewById(R.id.tv_select_pictrue_camera);//拍照获取
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_select_pictrue_cancel);//取消

            tvAlbum.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // Mode 0 builds its own content intent from HallSecureStrings values and wraps
                    // it in a system chooser.
                    if (chooserMode == 0) {
                        Intent i = new Intent(HallSecureStrings.decryptString(""));
                        i.addCategory(HallSecureStrings.decryptString(""));
                        i.setType(HallSecureStrings.decryptString(""));
                        FileChooser.activityOf(FileChooser.this).startActivityForResult(Intent.createChooser(i, HallSecureStrings.decryptString("")), REQUEST_ALBUM);
                    } else {
                        try {
                            Intent intent = chooserParams.createIntent();
                            FileChooser.activityOf(FileChooser.this).startActivityForResult(intent, REQUEST_CHOOSER);
                        } catch (ActivityNotFoundException e) {
                            // If no activity handles the params intent, the array callback is
                            // answered with null and cleared.
                            uploadCallbackOf(FileChooser.this).onReceiveValue(null);
                            assignFilePathCallback(FileChooser.this, null);
                        }
                    }

                }
            });
            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel goes through dismissal, so onDismiss answers any pending callback
                    // with null.
                    sheetDialogOf(FileChooser.this).dismiss();
                }
            });
            sheetDialog.setContentView(view);

            // The sheet's container is the parent of the inflated view; setting it expanded shows
            // the whole sheet at once.
            sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        sheetDialog.show();
    }

    public static BottomSheetDialog sheetDialogOf (FileChooser fileChooser) {
        return fileChooser.sheetDialog;
    }

    public static ValueCallback uploadCallbackOf (FileChooser fileChooser) {
        return fileChooser.filePathCallback;
    }

    public static Activity activityOf (FileChooser fileChooser) {
        return fileChooser.activity;
    }

    public static ValueCallback assignFilePathCallback(FileChooser fileChooser, ValueCallback callbackIn) {
        fileChooser.filePathCallback = callbackIn;
        return fileChooser.filePathCallback;
    }

    @Override
    public void handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // An earlier array callback still pending is answered with null before it is replaced, so
        // WebView is not left waiting on it.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }

        this.filePathCallback = filePathCallback;
        showChooserDialog(1, fileChooserParams);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CHOOSER:
                // FileChooserParams exists only from Lollipop, so on older versions this result is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (this.filePathCallback == null) {
                        return ;
                    }

                    // parseResult turns a cancelled or empty result into null.
                    this.filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    this.filePathCallback = null;
                }
                break;
            case REQUEST_ALBUM:
                if (this.uploadCallback == null) {
                    return ;
                }

                // Example: RESULT_CANCELED or a null intent gives null; RESULT_OK with data gives
                // the picked content Uri.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                this.uploadCallback.onReceiveValue(result);
                this.uploadCallback = null;

                break;
            case REQUEST_CAMERA:
                this.handleCameraResult();
                break;
        }

        // Reached unless a branch returned early because its callback was already null. The
        // dismissal triggers onDismiss, which reports null to any callback left unanswered above.
        if (null != sheetDialog) {
            sheetDialog.dismiss();
        }
    }

    @Override
    public void handleOpenFile(ValueCallback<Uri> filePathCallback, String acceptType) {
        this.uploadCallback = filePathCallback;
        showChooserDialog(0, null);
    }

    public void openCamera() {
        PackageManager packageManager = this.activity.getPackageManager();
        // The required feature name comes from HallSecureStrings; without the feature a toast is
        // shown and cameraFile is left unchanged.
        if (!packageManager.hasSystemFeature(HallSecureStrings.decryptString(""))){
            Toast.makeText(this.activity, HallSecureStrings.decryptString(""), Toast.LENGTH_SHORT).show();
            return;
        }

        String fileImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // nanoTime keeps file names distinct between shots; the suffix comes from
        // HallSecureStrings.
        this.cameraFile = new File(fileImagePath, System.nanoTime() + HallSecureStrings.decryptString(""));
        Intent intent = new Intent(HallSecureStrings.decryptString(""));
        Uri fileUri = null;

        // Targets above M get a FileProvider content Uri, because file Uris passed to other apps
        // throw on those targets. The authority is a shared Context's package name plus a suffix;
        // older targets get a plain file Uri.
        if (this.activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M) {
            Context sharedContext = (Context)(HallSdk.getSharedObjects().get(HallSecureStrings.decryptString("")));
            fileUri = FileProvider.getUriForFile(this.activity, sharedContext.getPackageName() + HallSecureStrings.decryptString(""), this.cameraFile);
        } else {
            fileUri = Uri.fromFile(this.cameraFile);
        }

        // The Uri goes into an extra under a key from HallSecureStrings. handleCameraResult later
        // reads the photo through cameraFile, not through the result intent.
        intent.putExtra(HallSecureStrings.decryptString(""), fileUri);
        this.activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
