/*
 * Shows a modal loading panel over an Activity: a rotating image beside a text message, drawn on a
 * transparent dialog window. LoadingDialog holds the Activity and a lazily built SpinnerDialog;
 * show and dismiss post their work to the Activity's UI thread, and show also queues a main-looper
 * message that closes the panel after a timeout. The inner SpinnerDialog reads the outer message
 * and Activity when it builds its view. After release clears the references, show and dismiss
 * return without doing anything.
 */
package app.ui.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.check.Logger;
import app.encoding.Base64Codec;
import app.strings.SecureStrings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LoadingDialog {

    public static final String cancelLabel = SecureStrings.decryptString("");
    public static final String dismissLabel = SecureStrings.decryptString("");
    public static final String retryLabel = SecureStrings.decryptString("");

    /**
     * Base64 image data that loadImage decodes for the spinner icon; it is public and non-final,
     * so it can be replaced before a dialog builds its view.
     */
    public static String spinnerImageData = SecureStrings.decryptString("");

    private final int styleId = 1;

    private Activity activity;
    private String message;

    // 自动关闭 Spinner 的时长(ms)
    private final long timeoutMillis = 30000;

    private boolean cancelable = false;

    /**
     * Created on the first show and reused afterwards; release sets it back to null.
     */
    private SpinnerDialog dialog;

    private long startTime = -1;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * Returns early when activity is null, which is the state after release.
     */
    public void show() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // cancelable is applied only at creation, so setCancelable calls made after
                    // the first show don't reach the existing dialog.
                    if (dialog == null) {
                        dialog = new SpinnerDialog(activity);
                        dialog.setCancelable(cancelable);
                    }
                    try {
                        // The isShowing check means a second show while the panel is visible
                        // queues no extra timeout message.
                        if (!dialog.isShowing()) {
                            dialog.show();
                            // Message 1 reaches the handler after timeoutMillis, 30 seconds, and
                            // closes the panel unless dismiss or release removes it first.
                            handler.sendEmptyMessageDelayed(1, timeoutMillis);
                        }
                    } catch (Exception ignored) {
                        Logger.logException(ignored);
                    }
                }
            });
        }
    }

    /**
     * Unlike show and dismiss this runs on the calling thread; it cancels the pending timeout
     * before dismissing, then drops both references so later show and dismiss calls return early.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            handler.removeMessages(1);
            dialog.dismiss();
        }
        activity = null;
        dialog = null;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void dismiss() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing message 1 first keeps an old timeout from closing a panel that is
                    // shown again later.
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            handler.removeMessages(1);
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            Logger.logException(ignored);
                        }
                    }
                }
            });
        }
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Bound to the main looper; overriding dispatchMessage sends every message, whatever its what
     * value, straight to dismiss, which then posts its work to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message message) {
            dismiss();
        }
    };

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /*******************************     Spinner Dialog     *****************************************/

    public class SpinnerDialog extends AlertDialog {

        public SpinnerDialog(Context context) {
            super(context);
        }

        /**
         * Converts dp to pixels by the display density and truncates, e.g. 17 dp at density 2.75
         * is 46.75, giving 46 px; a null context falls back to the system resources.
         */
        private int dp(Context context, float dp) {
            final float scale = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
            return (int) (dp * scale);
        }

        /**
         * Decodes base64 image data into a BitmapDrawable scaled from dpi to the device density;
         * on any Throwable it logs and returns null, and the finally block closes the stream.
         */
        private Drawable loadImage(Context context, String base64Data, int dpi) {
            InputStream stream = null;
            Drawable drawable = null;
            try {
                byte[] data = Base64Codec.toBytes(base64Data);
                stream = new ByteArrayInputStream(data);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A dpi of zero or less is treated as 240; with the 480 passed in and a 240-dpi
                // screen as target, BitmapFactory halves each side, so 96 px becomes 48 px.
                options.inDensity = dpi <= 0 ? 240 : dpi;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } catch (Throwable ignored) {
                Logger.logException(ignored);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored2) {}
                }
            }
            return drawable;
        }

        private View buildView(Context context) {
            LinearLayout root = new LinearLayout(context);
            // FrameLayout params are used because the row's parent is the wrapper FrameLayout
            // built below; the row's height is fixed at 50 dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    dp(context, 50));
            params.gravity = Gravity.CENTER;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setLayoutParams(params);
            GradientDrawable shape = new GradientDrawable();
            // Alpha 0xe5 is 229 of 255, so the panel is about 90 percent opaque.
            shape.setColor(0xe51f2337); // 半透明深色
            shape.setCornerRadius(dp(context, 5));
            root.setBackgroundDrawable(shape);

            ImageView spinner = new ImageView(context);
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(dp(context, 20), dp(context, 20));
            sp.gravity = Gravity.CENTER_VERTICAL;
            sp.setMargins(dp(activity, 17), dp(activity, 10), dp(activity, 8), dp(activity, 10));
            spinner.setLayoutParams(sp);
            spinner.setScaleType(ImageView.ScaleType.FIT_CENTER);
            spinner.setImageDrawable(loadImage(context, spinnerImageData, 480));

            // Turns from 0 to 359 degrees about the icon's center, one turn per 900 ms at constant
            // speed, repeating without end.
            RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(900);
            rotate.setInterpolator(new LinearInterpolator());
            spinner.startAnimation(rotate);

            TextView infoTV = new TextView(context);
            // TextUtils.isEmpty covers both null and empty, so either shows a decoded default
            // label instead of the message.
            infoTV.setText(TextUtils.isEmpty(getMessage()) ? SecureStrings.decryptString("") : getMessage());
            infoTV.setTextSize(16);
            infoTV.setTextColor(0xffffffff);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 0, dp(context, 17), 0);
            infoTV.setLayoutParams(lp);

            root.addView(spinner);
            root.addView(infoTV);

            // The wrapper centers the rounded row inside the dialog's content area.
            FrameLayout wrapper = new FrameLayout(context);
            FrameLayout.LayoutParams wp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            wrapper.setLayoutParams(wp);
            wrapper.addView(root);
            return wrapper;
        }

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            // onCreate runs when the dialog is first shown, so the message and icon are read at
            // that point.
            setContentView(buildView(getContext()));
            Window window = getWindow();
            if (window != null) {
                // A transparent window background leaves only the rounded panel visible instead of
                // the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

}
