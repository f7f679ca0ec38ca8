/*
 * Robolectric tests that check the hall app's activities through shadows: URLs loaded into each
 * WebView, JavaScript interfaces registered on them, intents started, dialogs shown and child
 * placement in DragLayout. MainActivity keeps its WebView at R.id.hall_web with a bridge under
 * MainActivity.BRIDGE_NAME. CommonWebActivity and OtherWebActivity put theirs first under
 * android.R.id.content. Bridge messages and dialog clicks do their work through the main looper,
 * so the tests idle it before asserting. Each helper runs an activity through setup(), so every
 * test starts from a created, started and resumed activity.
 */
package com.prinenia.hall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.prinenia.hall.activity.CommonWebActivity;
import com.prinenia.hall.activity.MainActivity;
import com.prinenia.hall.activity.OtherWebActivity;
import com.prinenia.hall.view.DragLayout;

import app.hall.core.bridge.BaseWebBridge;
import app.hall.core.bridge.impl.NativeBridge;
import app.web.ChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HallAppTest {
    private static final String PAGE = "file:///android_asset/hall/index.html";

    /**
     * Builds the same MAIN/LAUNCHER intent the home screen would send. A null url leaves the extra
     * out entirely, so the activity falls back to its own default page.
     */
    private static MainActivity startHall(String url) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            launch.putExtra("url", url);
        }
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static WebView hallWeb(Activity activity) {
        return (WebView) activity.findViewById(R.id.hall_web);
    }

    /**
     * The title "T" is what webActivitiesLoadTheirUrl expects back from getTitle().
     */
    private static <T extends Activity> T startPage(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url).putExtra("title", "T");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView pageWeb(Activity activity) {
        // Assumes the activity sets its WebView directly as the content view. If a wrapping layout
        // were added, child 0 would no longer be the WebView and this cast would throw
        // ClassCastException.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startLoadsTheUrlExtraAndExposesTheBridge() {
        MainActivity hall = startHall("https://hall.test/lobby");
        assertEquals("https://hall.test/lobby", shadowOf(hallWeb(hall)).getLastLoadedUrl());
        // Checks the object's type, not only its presence, so registering some other BaseWebBridge
        // under the same name would fail here.
        assertTrue(shadowOf(hallWeb(hall)).getJavascriptInterface(MainActivity.BRIDGE_NAME) instanceof NativeBridge);
        // A second, separate activity started with no extra shows the fallback to PAGE.
        assertEquals(PAGE, shadowOf(hallWeb(startHall(null))).getLastLoadedUrl());
        // Both file-URL access settings must stay off for pages loaded in the hall view.
        assertFalse(hallWeb(hall).getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(hallWeb(hall).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void activityResultBeforeAnyInlinePageIsPassedOver() {
        MainActivity hall = startHall(null);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // The result arrives before any bridge message has opened an inline page. The test only
        // requires that the activity takes it, with null data, without finishing.
        hall.startActivityForResult(pick, 100);
        shadowOf(hall).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(hall.isFinishing());
    }

    @Test
    public void linksToOtherHostsOpenOutsideTheView() {
        CommonWebActivity page = startPage(CommonWebActivity.class, "https://hall.test/c");
        WebView web = pageWeb(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the page's own host is claimed (true) but loaded into the same WebView, so it
        // becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://hall.test/next"));
        assertEquals("https://hall.test/next", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.test/"));
        assertEquals("https://hall.test/next", shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://elsewhere.test/"), outside.getData());
    }

    @Test
    public void pageMessageOpensOtherWebActivityWithItsUrl() {
        MainActivity hall = startHall(null);
        BaseWebBridge bridge = (BaseWebBridge) shadowOf(hallWeb(hall)).getJavascriptInterface(MainActivity.BRIDGE_NAME);
        bridge.postMessage("{\"\":\"https://hall.test/game\"}");
        bridge.postMessage("{\"other\":1}");
        bridge.postMessage("not json");
        // The bridge's work only runs once the main looper is drained, so no intent exists before
        // this line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://hall.test/game", started.getStringExtra("url"));
        assertNull(shadowOf(hall).getNextStartedActivity());
    }

    @Test
    public void emptyTypeMessageTakesTheInlinePathAndCrashesAtTheKeyboardHelper() {
        MainActivity hall = startHall(null);
        BaseWebBridge bridge = (BaseWebBridge) shadowOf(hallWeb(hall)).getJavascriptInterface(MainActivity.BRIDGE_NAME);
        bridge.postMessage("{\"\":\"\"}");
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertNull(hall.getKeyboardHelper());
        assertTrue(((NativeBridge) bridge).viewCache.get("") instanceof WebView);
    }

    private static final class Chooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    /** Robolectric has no WebView provider, which parses chooser results on a device; this does its part. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ProviderFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ProviderFileChooserParams.class)
    public void fileChooserAlbumResultReachesThePage() {
        OtherWebActivity page = startPage(OtherWebActivity.class, "https://hall.test/upload");
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        WebView web = pageWeb(page);
        // Opening the chooser shows a BottomSheetDialog, which the next line fetches as the most
        // recently shown dialog.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new Chooser());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.tv_select_pictrue_album).performClick();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        // After an OK result with one photo, the callback must run exactly once with just that
        // Uri, and the sheet must be dismissed.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[] {photo}, received.get(0));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void cancelledSheetGivesThePageNullAndALaterLegacyRequestUsesItsOwnMode() {
        OtherWebActivity page = startPage(OtherWebActivity.class, "https://hall.test/upload");
        List<Uri[]> files = new ArrayList<>();
        WebView web = pageWeb(page);
        // The cast reaches openFileChooser, the older form that takes a single-Uri callback and an
        // accept-type string. It is used after the newer call has been cancelled.
        ChromeClient client = (ChromeClient) shadowOf(web).getWebChromeClient();
        client.onShowFileChooser(web, files::add, new Chooser());
        // Cancelling must still answer the page, with exactly one null, so the callback is never
        // left waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, files.size());
        assertNull(files.get(0));

        List<Uri> received = new ArrayList<>();
        client.openFileChooser(received::add, "image/*", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_album).performClick();
        // Unlike the newer request, the older path makes the album option start an ACTION_CHOOSER
        // intent. The earlier Chooser's GET_CONTENT intent is not reused.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }

    @Test
    public void webActivitiesLoadTheirUrl() {
        assertEquals("https://hall.test/c", shadowOf(pageWeb(startPage(CommonWebActivity.class, "https://hall.test/c"))).getLastLoadedUrl());
        OtherWebActivity other = startPage(OtherWebActivity.class, "https://hall.test/o");
        assertEquals("https://hall.test/o", shadowOf(pageWeb(other)).getLastLoadedUrl());
        assertEquals("T", other.getTitle());
    }

    @Test
    public void windowCloseAsksAndConfirmFinishes() {
        CommonWebActivity page = startPage(CommonWebActivity.class, "https://hall.test/c");
        WebView web = pageWeb(page);
        // Closing the window asks first with an AlertDialog. Only the positive button, run through
        // the looper, makes the activity finish.
        shadowOf(web).getWebChromeClient().onCloseWindow(web);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dragLayoutPutsAChildBackAtItsStoredPlace() {
        MainActivity hall = startHall(null);
        DragLayout root = (DragLayout) hall.findViewById(R.id.hall_root);
        View child = new View(hall);
        root.addView(child, new FrameLayout.LayoutParams(100, 50));
        child.setTag(R.id.tag_place, new Rect(30, 40, 130, 90));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(30, child.getLeft());
        assertEquals(40, child.getTop());
        assertEquals(130, child.getRight());

        // A child tagged with the hidden drag tag "" follows a drag only while dragging is enabled.
        child.setTag("");
        root.setDragEnable(false);
        // The press at (40, 50) lies inside the child's bounds, 30 to 130 across and 40 to 90
        // down. With dragging off, the child stays at left 30. With it on, the 50-pixel move in x
        // gives 30 + 50 = 80.
        drag(root, 40, 50, 90, 100);
        assertEquals(30, child.getLeft());
        root.setDragEnable(true);
        drag(root, 40, 50, 90, 100);
        assertEquals(80, child.getLeft());
    }

    /**
     * Sends one press, move and release sequence with rising event times and no meta state, the
     * order DragLayout sees from a real finger.
     */
    private static void drag(DragLayout root, float fromX, float fromY, float toX, float toY) {
        root.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        root.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        root.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
