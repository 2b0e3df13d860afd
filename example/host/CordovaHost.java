package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: a Cordova app host under Robolectric. A CordovaActivity loads res/xml/config.xml, builds its
 * PluginManager from it, and each step of the input file is sent through PluginManager.exec(service, action,
 * callbackId, args), the call that cordova.exec reaches from JavaScript. Every PluginResult that comes back
 * is printed. Run: mvn -q test -Dtest=CordovaHost -Dhost.input=example/input.json
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

    /** One result as the web view received it. */
    public static class Result {
        public final String callbackId;
        public final int status;
        public final String message;
        public final boolean keepCallback;

        Result(String callbackId, PluginResult r) {
            this.callbackId = callbackId;
            this.status = r.getStatus();
            // String messages keep their raw text, so a step can compare against it directly.
            // Other types keep getMessage's encoded form.
            this.message = r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
            this.keepCallback = r.getKeepCallback();
        }

        @Override
        public String toString() {
            return callbackId + " status=" + PluginResult.StatusMessages[status] + " keepCallback=" + keepCallback
                    + " message=" + message;
        }
    }

    /** The app's activity: Cordova's own, with a web view that also hands each result to the host. */
    public static class HostActivity extends CordovaActivity {
        public final List<Result> results = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // super.onCreate loads config.xml, which sets launchUrl. The first loadUrl also builds
            // the web view through makeWebView, along with the PluginManager.
            loadUrl(launchUrl);
        }

        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult cr, String callbackId) {
                    Result r = new Result(callbackId, cr);
                    // await reads results under the same lock. notifyAll wakes it at once instead
                    // of after its 20 ms wait.
                    synchronized (results) {
                        results.add(r);
                        results.notifyAll();
                    }
                    System.out.println("result " + r);
                    // The result is still delivered to the web view, so the page sees it as it
                    // would without the host.
                    super.sendPluginResult(cr, callbackId);
                }
            };
        }

        private int nextCallback;

        /** Sends one action as cordova.exec does; returns its callback id. */
        public String exec(String service, String action, String argsJson) {
            // Ids are the service name plus a counter shared by all services. The first call to
            // "Svc" gives "Svc1".
            String callbackId = service + (++nextCallback);
            appView.getPluginManager().exec(service, action, callbackId, argsJson);
            return callbackId;
        }

        /** The screen a plug-in started for a result, while it runs. */
        public ActivityController<? extends Activity> screen;
        private ShadowActivity.IntentForResult screenRequest;

        /** Answers the last permission request as the user does. */
        public void answerPermission(boolean granted) {
            ShadowActivity.PermissionsRequest p = shadowOf(this).getLastRequestedPermission();
            int[] results = new int[p.requestedPermissions.length];
            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Granting on the application before the callback makes a later permission check agree
            // with the answer.
            if (granted) shadowOf(getApplication()).grantPermissions(p.requestedPermissions);
            ReflectionHelpers.setField(Activity.class, this, "mHasCurrentPermissionsRequest", false); // ends the request as Android's dispatch does
            onRequestPermissionsResult(p.requestCode, p.requestedPermissions, results);
        }

        /** Clicks the view the screen holds in the field of that name, as the user taps it. */
        public void click(String field) {
            ((View) ReflectionHelpers.getField(screen.get(), field)).performClick();
        }

        /** Starts a screen started for a result; once it has finished, hands its result back as Android does. */
        private void runScreen() {
            // A finished screen's result goes back with the request code it was started with. The
            // screen is then torn down, and only then is the next queued start taken.
            if (screen != null && screen.get().isFinishing()) {
                ShadowActivity child = shadowOf(screen.get());
                shadowOf(this).callOnActivityResult(screenRequest.requestCode, child.getResultCode(), child.getResultIntent());
                screen.pause().stop().destroy();
                screen = null;
            }
            // Only one screen runs at a time. Further starts stay queued until it finishes.
            while (screen == null && (screenRequest = shadowOf(this).getNextStartedActivityForResult()) != null) {
                if (screenRequest.intent.getComponent() == null) continue; // the permission dialog's
                // Loaded with the activity's class loader, so any activity on the test classpath
                // can be started.
                Class<?> cls = ReflectionHelpers.loadClass(getClassLoader(), screenRequest.intent.getComponent().getClassName());
                screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), screenRequest.intent).setup();
            }
        }

        /** Waits up to ms for the results of callbackId to number at least count; returns them. */
        public List<Result> await(String callbackId, int count, long ms) throws InterruptedException {
            return await(callbackId, count, null, ms);
        }

        /** Waits up to ms for count results of callbackId, or for one whose message is message; returns them. */
        public List<Result> await(String callbackId, int count, Object message, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (true) {
                // Each pass runs posted main-looper work and advances screens, so callbacks that
                // depend on them can arrive.
                ShadowLooper.idleMainLooper();
                runScreen();
                List<Result> found = new ArrayList<>();
                boolean seen = false;
                synchronized (results) {
                    for (Result r : results) {
                        if (!r.callbackId.equals(callbackId)) continue;
                        found.add(r);
                        seen |= message != null && message.equals(r.message);
                    }
                    long left = end - System.currentTimeMillis();
                    // On timeout the results found so far are returned, with no error.
                    if (found.size() >= count || seen || left <= 0) return found;
                    // Waits at most 20 ms so the looper and screens keep being driven while
                    // nothing arrives.
                    results.wait(Math.min(left, 20));
                }
            }
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so loadUrl has already run when
     * it is returned.
     */
    public static HostActivity start() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void run() throws Exception {
        // The input holds an optional "devices" object and a required "steps" array.
        JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("host.input")))));
        JSONObject devices = input.optJSONObject("devices");
        if (devices != null) {
            for (java.util.Iterator<String> k = devices.keys(); k.hasNext(); ) {
                String key = k.next();
                // Set before start() so anything reading these properties at startup sees them.
                System.setProperty(key, devices.getString(key));
            }
        }
        HostActivity host = start();
        JSONArray steps = input.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("exec")) {
                JSONArray call = step.getJSONArray("exec");
                // args defaults to "[]" when the exec array holds only service and action.
                String args = call.length() > 2 ? call.getJSONArray(2).toString() : "[]";
                System.out.println("exec " + call.getString(0) + "." + call.getString(1) + " " + args);
                // Waits for the first result of this call only, 2000 ms unless the step sets wait.
                host.await(host.exec(call.getString(0), call.getString(1), args), 1, step.optLong("wait", 2000));
            } else if (step.has("sleep")) {
                // Generated ids always end in a digit, so "" matches no result. This only drives
                // the looper and screens for the full time.
                host.await("", 1, step.getLong("sleep"));
            } else if (step.has("grant")) {
                System.out.println("grant " + step.getBoolean("grant"));
                host.answerPermission(step.getBoolean("grant"));
                host.await("", 1, step.optLong("wait", 500));
            } else if (step.has("click")) {
                System.out.println("click " + step.getString("click"));
                host.click(step.getString("click"));
                host.await("", 1, step.optLong("wait", 500));
            }
        }
        host.finish();
    }
}
