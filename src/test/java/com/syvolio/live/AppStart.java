package com.syvolio.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;

/**
 * The README's start command: runs the app under Robolectric against the backend stand-in. It
 * launches the manifest's launcher activity, lets the app's own code move on for start.seconds
 * of app time (default 10), launching each activity the app starts, and prints every activity
 * that comes up with its visible texts; the last screen is saved to target/start-screen.png.
 * With -Dstart.phone=NUMBER it first signs that number in at the stand-in;
 * -Dstart.password=NUMBER:PASSWORD first gives that account a password there, and
 * -Dstart.others=NUMBER:NAME:yyyy-MM-dd[:LAT:LNG],... makes other users with complete profiles (and a
 * location), -Dstart.visitedBy=NUMBER,... has them visit the signed-in user's profile,
 * -Dstart.location=LAT,LNG gives the device a GPS fix, -Dstart.photos=N puts N photos in its gallery, -Dstart.posts=NUMBER:TEXT[:HASHTAG],... has
 * those users post an image with that text (and hashtag), -Dstart.follows=NUMBER,... has the
 * signed-in user follow them, -Dstart.messages=NUMBER:TEXT[:snap],... has those users send the signed-in
 * user a chat message (TEXT [image]: a picture; :snap makes it a snap). -Dstart.steps then
 * acts on the screen like a user, steps separated by ';': click:ID taps the shown view with that
 * id name (android:NAME for the system's ids), type:ID=TEXT types TEXT into it, ime:ID sends its keyboard action (Search, Send...), code:ID=NUMBER types the code the stand-in last sent
 * to NUMBER, press:TEXT taps the shown view with that text, touch:ID puts a finger down and up
 * on it, send:NUMBER=TEXT[:snap] has NUMBER send the signed-in user a chat message as above, read:NUMBER has NUMBER read what the signed-in user sent them, hook:NAME=A,B,... calls the stand-in's hook NAME for what other users and anchors do (HOOKS, e.g. pkStart) with those arguments, hold:ID=N keeps it down for N seconds, scroll:ID=N scrolls the list with that id to item N, swipe:ID=PX scrolls it up by PX pixels as a finger does (lists then load their next page), pull:ID drags it down as a finger does, to its top and on by its height (pull-to-refresh), screenshot adds a screenshot to the device's media store, offline and online cut and restore the app's connections to the stand-in, tap:X,Y puts it down and up at that point of the screen (as saved), open:URL opens a link through UrlRouter, allow grants the permissions the screen asked for last, overlay lets the app draw over other apps (click:ID also finds views in the windows it adds, such as the live mini window), back presses back (an open dialog or menu closes first), wait:N lets N more seconds pass (each step is followed by one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(instrumentedPackages = {"com.syvolio.live", "stubs.backend"}, // their System.currentTimeMillis reads the device's clock
        shadows = AppStart.DeviceView.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The device's clock starts at the machine's time, and its frames come as app time passes
        // (by default Robolectric runs each frame at once and moves the clock on by it).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A window that wraps its content (a dialog, a menu) gets its own size at its gravity's place,
        // as a device gives it; Robolectric's window manager gives it the whole display unless asked.
        System.setProperty(REQUESTED_SIZE, "true");
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        // Android creates the manifest's content providers when the app starts; Robolectric only
        // once their authority is resolved.
        for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
        }
        TestSupport.installMediaStore();
        shadowOf((android.view.inputmethod.InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(AppStart::keyboard);
        // A device's decoder plays the videos the app plays: the stand-ins' videos are single frames,
        // so each gets a plain media info, with the length the video SDK stand-in keeps for a file it wrote.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(videoLength(source), 0));
        for (int i = 1; i <= Integer.getInteger("start.photos", 0); i++) {  // photos in the device's gallery
            java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".jpg");
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300 + 60 * i, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(0, 0, 40 * i, 400);
            javax.imageio.ImageIO.write(image, "jpg", photo);
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("mime_type", "image/jpeg");
            row.put("media_type", android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            row.put("bucket_id", "1");
            row.put("bucket_display_name", "Camera");
            row.put("_size", photo.length());
            row.put("date_modified", i);
            row.put("_data", photo.getAbsolutePath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Files.getContentUri("external"), row);
        }
        BackendServer server = TestSupport.startServer();
        System.out.println("backend stand-in: " + server.baseUrl());
        Network network = null;
        if (System.getProperty("start.steps", "").contains("offline")) { // the app reaches the stand-in through the device's network
            network = new Network(server.port());
            com.syvolio.live.base.utils.storage.LocalStore.INSTANCE.getApiHost().set("http://127.0.0.1:" + network.port);
            com.syvolio.live.base.network.NetworkClient.INSTANCE.setCustomHostEnabled(true);
        }
        String password = System.getProperty("start.password", "");
        if (!password.isEmpty()) server.setPassword(password.split(":", 2)[0], password.split(":", 2)[1]);
        for (String other : System.getProperty("start.others", "").split(",")) {
            if (other.isBlank()) continue;
            String[] fields = other.trim().split(":", 5);
            server.completeProfile(fields[0], fields[1], fields[2]);
            if (fields.length == 5) server.setLocation(fields[0], Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
        }
        for (String ab : System.getProperty("start.ab", "").split(",(?=[\\w.]+=)")) {  // values of the A/B stand-in
            if (ab.isBlank()) continue;
            String[] kv = ab.trim().split("=", 2);
            com.bytedance.applog.AppLog.abConfigs.put(kv[0], kv[1].matches("-?\\d+") ? (Object) Integer.valueOf(kv[1]) : kv[1]);
        }
        String location = System.getProperty("start.location", "");
        if (!location.isEmpty()) { // the device's last GPS fix; the app still asks for the permission
            TestSupport.deviceLocatedAt(Double.parseDouble(location.split(",")[0]), Double.parseDouble(location.split(",")[1]), false);
        }
        for (String post : System.getProperty("start.posts", "").split(",")) {
            if (post.isBlank()) continue;
            String[] fields = post.trim().split(":", 3);
            server.addImagePost(fields[0], fields[1], fields.length == 3 ? fields[2] : null);
        }
        for (String live : System.getProperty("start.lives", "").split(",")) {  // ACCOUNT:TITLE: that user goes live
            if (live.isBlank()) continue;
            System.out.println("live show: " + server.startLive(live.trim().split(":", 2)[0], live.trim().split(":", 2)[1]));
        }
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            TestSupport.signIn(server, phone);
            System.out.println("signed in: " + phone);
            for (String visitor : System.getProperty("start.visitedBy", "").split(",")) {
                if (!visitor.isBlank()) server.visit(visitor.trim(), phone);
            }
            for (String followed : System.getProperty("start.follows", "").split(",")) {
                if (!followed.isBlank()) server.follow(phone, followed.trim());
            }
            for (String follower : System.getProperty("start.followedBy", "").split(",")) {
                if (!follower.isBlank()) server.follow(follower.trim(), phone);
            }
            for (String like : System.getProperty("start.likes", "").split(",")) {
                if (!like.isBlank()) server.likePost(like.trim().split(":")[0], like.trim().split(":")[1]);
            }
            for (String comment : System.getProperty("start.comments", "").split(",")) {
                String[] fields = comment.trim().split(":", 3);
                if (fields.length == 3) server.commentPost(fields[0], fields[1], fields[2]);
            }
            for (String mark : System.getProperty("start.marks", "").split(",")) {  // NUMBER:blackList|highRisk|abNormal[:TEXT]
                String[] fields = mark.trim().split(":", 3);
                String text = fields.length == 3 ? fields[2] : null;
                if (fields.length < 2) continue;
                if (fields[1].equals("blackList")) server.blackList(phone, fields[0]);
                else if (fields[1].equals("highRisk")) server.markHighRisk(fields[0], text);
                else server.markAbNormal(fields[0], text);
            }
            for (String message : System.getProperty("start.messages", "").split(",")) {
                String[] fields = message.trim().split(":", 2);
                if (fields.length == 2) sendChat(server, fields[0], phone, fields[1]);
            }
            for (String removed : System.getProperty("start.removed", "").split(",")) {
                if (!removed.isBlank()) server.removeAccount(removed.trim());
            }
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = launch(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));

        activity = pass(activity, Integer.getInteger("start.seconds", 10));
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isBlank()) continue;
            String[] kind = step.trim().split(":", 2);
            String[] arg = kind.length > 1 ? kind[1].split("=", 2) : new String[] {""};
            System.out.println("step: " + step.trim());
            shadowOf(Looper.getMainLooper()).idle(); // what has come in since (answers, connector messages) is handled first, as a device does at once
            switch (kind[0]) {
                case "click": find(activity, arg[0]).performClick(); break;
                case "type": ((TextView) find(activity, arg[0])).setText(arg[1]); break;
                case "ime": { // the keyboard's action key (Search, Send, Done...) on that text field
                    TextView field = (TextView) find(activity, arg[0]);
                    field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                    break;
                }
                case "code": ((TextView) find(activity, arg[0])).setText(server.lastCodeSentTo(arg[1])); break;
                case "press": pressText(activity, kind[1]); break;
                case "touch": touch(find(activity, arg[0]), 10f, 10f); break;
                case "send": sendChat(server, arg[0], phone, arg[1]); break;
                case "read": server.readChat(arg[0], phone); break;
                case "hook": hook(server, arg[0], arg.length > 1 ? arg[1].split(",") : new String[0]); break;
                case "comment": server.liveComment(arg[0], arg[1].split(":", 2)[0], arg[1].split(":", 2)[1]); break;  // NUMBER=LIVEID:TEXT
                case "hold": {
                    View held = find(activity, arg[0]);
                    long down = android.os.SystemClock.uptimeMillis();
                    held.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0));
                    activity = pass(activity, Integer.parseInt(arg[1]));
                    long up = android.os.SystemClock.uptimeMillis();
                    held.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0));
                    break;
                }
                case "pull": pull(find(activity, arg[0])); break;
                case "screenshot": screenshot(); break;
                case "offline": network.offline(); break;
                case "online": network.online(network.port); break;
                case "scroll": ((androidx.recyclerview.widget.RecyclerView) find(activity, arg[0])).scrollToPosition(Integer.parseInt(arg[1])); break;
                case "swipe": ((androidx.recyclerview.widget.RecyclerView) find(activity, arg[0])).scrollBy(0, Integer.parseInt(arg[1])); break;
                case "tap": touch(activity.getWindow().getDecorView(), Float.parseFloat(arg[0].split(",")[0]), Float.parseFloat(arg[0].split(",")[1])); break;
                case "allow": allow(activity); break;
                case "overlay": org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); break;  // the app may draw over other apps
                case "open": com.syvolio.live.base.router.UrlRouter.Companion.openUrl(activity, kind[1], null); break;
                case "back": back(activity); break;
                case "wait": activity = pass(activity, Integer.parseInt(arg[0]) - 1); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            activity = pass(activity, 1);
            System.out.println("shows: " + activity.getClass().getSimpleName() + " " + shownTexts(activity));
        }
        save(activity, new File("target/start-screen.png"));
        server.stop();
    }

    private static final String REQUESTED_SIZE = "robolectric.windowManager.useRequestedSize";

    @org.junit.After
    public void tearDown() {
        System.clearProperty(REQUESTED_SIZE);  // the tests after the start keep Robolectric's windows
    }

    /** The activities below the shown one, each with the request code it started the next with (-1: none). */
    private static final java.util.Deque<Object[]> below = new java.util.ArrayDeque<>();

    /** The controller of each activity that is not destroyed: it drives the activity through its lifecycle. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    /**
     * Lets seconds of app time pass, launching each activity the app starts; when the shown one
     * finishes, the one below shows again and gets its result if it asked for one.
     */
    private static Activity pass(Activity activity, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            frames(activity, 900);
            Thread.sleep(400); // lets the stand-in answer requests on the io threads, and taps count apart
            frames(activity, 100);
            activity = follow(activity);
        }
        return activity;
    }

    /**
     * Lets millis of app time pass with a frame each frame delay, as a device draws them: a frame
     * draws the shown windows when one has changed, so what moves on as it draws (a cross-fade, a
     * drawer sliding) moves on.
     */
    private static void frames(Activity activity, long millis) {
        Duration frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        for (long passed = 0; passed < millis; passed += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame.toMillis(), millis - passed)));
            List<View> windows = shownWindows(activity);
            if (windows.stream().anyMatch(View::isDirty)) draw(activity, windows);
            if (keyboardFor != null && !keyboardFor.isAttachedToWindow()) { // its window closed
                ((android.view.inputmethod.InputMethodManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
            }
        }
    }

    /** The root view of the window the soft keyboard shows for; null while it is hidden. */
    private static View keyboardFor;

    /**
     * The device's soft keyboard. Shown for the focused window (the top focusable one) when the app
     * asks for it, it covers the bottom two fifths of the screen in the windows below: their visible
     * display frame shrinks by its height and they lay out again. It hides when the app hides it or
     * when its window closes.
     */
    private static void keyboard(boolean shown) {
        try {
            Object manager = windowManager();
            java.util.Map<?, ?> windows = windowsAtManager();
            keyboardFor = null;
            for (java.util.Map.Entry<?, ?> window : windows.entrySet()) {
                if (shown && (((android.view.WindowManager.LayoutParams) field(window.getValue(), "attrs")).flags
                        & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) keyboardFor = rootOf(window.getKey());
            }
            java.lang.reflect.Method insets = manager.getClass().getDeclaredMethod("sendInsetsControlChanged", android.view.IWindow.class, Integer.class, boolean.class);
            insets.setAccessible(true);
            for (java.util.Map.Entry<?, ?> window : windows.entrySet()) {
                View root = rootOf(window.getKey());
                if (root == keyboardFor) continue;
                android.graphics.Rect display = (android.graphics.Rect) field(window.getValue(), "displayFrame");
                ((android.view.InsetsState) field(window.getValue(), "insetsState"))
                        .getOrCreateSource(android.view.InsetsSource.ID_IME, android.view.WindowInsets.Type.ime())
                        .setFrame(display.left, display.bottom - display.height() * 2 / 5, display.right, display.bottom).setVisible(shown);
                insets.invoke(manager, window.getKey(), null, false);  // the window gets its new insets, as a device sends them,
                root.requestApplyInsets();  // and lays out with them
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A window's visible display frame as a device gives it, from its display frame less what covers
     * it (the soft keyboard); Robolectric's own gives the whole display.
     */
    @org.robolectric.annotation.Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    public static class DeviceView extends org.robolectric.shadows.ShadowViewGroup {
        @org.robolectric.annotation.Implementation
        protected void getWindowVisibleDisplayFrame(android.graphics.Rect outRect) {
            org.robolectric.util.reflector.Reflector.reflector(ViewReflector.class, realView).getWindowVisibleDisplayFrame(outRect);
        }
    }

    @org.robolectric.util.reflector.ForType(View.class)
    interface ViewReflector {
        @org.robolectric.util.reflector.Direct
        void getWindowVisibleDisplayFrame(android.graphics.Rect outRect);
    }

    /** Robolectric's window manager, which keeps each added window's frame and insets. */
    private static Object windowManager() throws ReflectiveOperationException {
        java.lang.reflect.Method delegate = org.robolectric.shadows.ShadowWindowManagerGlobal.class.getDeclaredMethod("getWindowSessionDelegate");
        delegate.setAccessible(true);
        return delegate.invoke(null);
    }

    /** The windows the window manager has, in the order they were added. */
    private static java.util.Map<?, ?> windowsAtManager() throws ReflectiveOperationException {
        return (java.util.Map<?, ?>) field(windowManager(), "windows");
    }

    /** The root view of a window the window manager has. */
    private static View rootOf(Object window) throws ReflectiveOperationException {
        return ((android.view.ViewRootImpl) ((java.lang.ref.WeakReference<?>) field(window, "mViewAncestor")).get()).getView();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The length (ms) of a video the video SDK stand-in wrote, else a plain second. */
    private static int videoLength(org.robolectric.shadows.util.DataSource source) {
        try {
            String path = (String) field(source, "dataSource");
            com.meicam.sdk.NvsStreamingContext sdk = com.meicam.sdk.NvsStreamingContext.getInstance();
            com.meicam.sdk.NvsAVFileInfo info = sdk == null ? null : sdk.getAVFileInfo(path);
            return info != null && info.getDuration() > 0 ? (int) (info.getDuration() / 1000) : 1000;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What Android does when the shown activity starts another (the shown one is paused, then
     * stopped, or destroyed if it finished; the intent's CLEAR_TASK and CLEAR_TOP close the ones
     * below) or finishes (it is paused, the one below is restarted, gets its result and is
     * resumed, then the finished one is stopped and destroyed).
     */
    private static Activity follow(Activity activity) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity(); // the one started for result too
        if (next != null && next.getComponent() != null) {
            controllers.get(activity).pause();
            List<Activity> closed = new ArrayList<>();
            if (activity.isFinishing()) closed.add(activity);
            else below.push(new Object[] {activity, forResult != null ? forResult.requestCode : -1});
            String name = next.getComponent().getClassName();
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!below.isEmpty()) closed.add((Activity) below.pop()[0]);
            } else if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && below.stream().anyMatch(entry -> entry[0].getClass().getName().equals(name))) {
                while (!below.peek()[0].getClass().getName().equals(name)) closed.add((Activity) below.pop()[0]);
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) { // the one there gets the intent
                    Activity kept = (Activity) below.pop()[0];
                    if (kept != activity) controllers.get(kept).restart();
                    controllers.get(kept).newIntent(next).resume();
                    for (Activity done : closed) close(done);
                    System.out.println("back to: " + kept.getClass().getName());
                    return kept;
                }
                closed.add((Activity) below.pop()[0]);
            }
            Activity started = launch(next);
            if (!closed.contains(activity)) controllers.get(activity).saveInstanceState(new android.os.Bundle()).stop();
            for (Activity done : closed) close(done);
            return started;
        } else if (activity.isFinishing() && !below.isEmpty()) {
            Activity done = activity;
            controllers.get(done).pause();
            Object[] caller = below.pop();
            while (((Activity) caller[0]).isFinishing() && !below.isEmpty()) { // finished while below
                close((Activity) caller[0]);
                caller = below.pop();
            }
            activity = (Activity) caller[0];
            controllers.get(activity).restart();
            if ((int) caller[1] >= 0) {
                shadowOf(activity).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            controllers.get(activity).resume();
            close(done);
            System.out.println("back to: " + activity.getClass().getName());
        }
        return activity;
    }

    /** Stops (if it is not yet) and destroys the activity. */
    private static void close(Activity activity) {
        controllers.remove(activity).stop().destroy();
    }

    /** What other users and anchors do at the stand-in, which hook: may call; paying and balances stay the tests' own calls. */
    private static final java.util.Set<String> HOOKS = java.util.Set.of("endLive", "viewerEnters", "viewerLeaves",
            "requestConnect", "acceptConnect", "endConnect", "pkStart", "pkUpdate", "pkEnd", "shake");

    /** hook:NAME=A,B,... calls the stand-in's test hook NAME (one of HOOKS) with those arguments (e.g. hook:pkStart=live1,live2,300). */
    private static void hook(BackendServer server, String name, String[] args) throws Exception {
        if (!HOOKS.contains(name)) throw new IllegalArgumentException("hook: takes only " + HOOKS);
        for (java.lang.reflect.Method method : BackendServer.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                values[i] = type == int.class ? Integer.valueOf(args[i]) : type == long.class ? (Object) Long.valueOf(args[i]) : args[i];
            }
            System.out.println("stand-in " + name + ": " + method.invoke(server, values));
            return;
        }
        throw new IllegalArgumentException("No stand-in hook " + name + " with " + args.length + " arguments");
    }

    /** A chat message from one user to another at the stand-in: TEXT[:snap], TEXT [image] a picture. */
    private static void sendChat(BackendServer server, String from, String to, String text) {
        boolean snap = text.endsWith(":snap");
        if (snap) text = text.substring(0, text.length() - 5);
        if (text.equals("[image]")) server.sendChatImage(from, to, snap);
        else if (snap) server.sendSnapText(from, to, text, 10);
        else server.sendChatMessage(from, to, text);
    }

    /**
     * A finger drags the view down: to its top, then on by its height in tenths (a list's
     * pull-to-refresh header shows and loads on the finger's lift).
     */
    private static void pull(View view) {
        long down = android.os.SystemClock.uptimeMillis();
        float y = 10f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10f, y, 0));
        for (int i = 0, past = 0; past < 10 && i < 1000; i++) {
            y += Math.max(view.getHeight() / 10, 1);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, 10f, y, 0));
            if (!view.canScrollVertically(-1)) past++;
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * 1000, android.view.MotionEvent.ACTION_UP, 10f, y, 0));
    }

    private static int screenshots;

    /** The device takes a screenshot: its media store gets the image's row and tells its observers. */
    private static void screenshot() {
        android.content.ContentValues row = new android.content.ContentValues();
        String name = "Screenshot_" + ++screenshots + ".png";
        row.put("_data", "/sdcard/Pictures/Screenshots/" + name);
        row.put("_display_name", name);
        row.put("date_added", org.robolectric.shadows.ShadowSystem.currentTimeMillis() / 1000);  // by the device's clock
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        resolver.notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    /**
     * The device's network between the app and the stand-in: a relay on its own port; offline
     * cuts its connections and refuses new ones, as a lost network does, online accepts again.
     */
    private static final class Network {
        final int target;
        final int port;
        final List<java.io.Closeable> open = new java.util.concurrent.CopyOnWriteArrayList<>();

        Network(int target) throws java.io.IOException {
            this.target = target;
            this.port = online(0);
        }

        int online(int at) throws java.io.IOException {
            java.net.ServerSocket listening = new java.net.ServerSocket(at, 50, java.net.InetAddress.getLoopbackAddress());
            open.add(listening);
            relay(() -> {
                while (true) {
                    java.net.Socket app = listening.accept(), backend = new java.net.Socket(listening.getInetAddress(), target);
                    open.add(app);
                    open.add(backend);
                    relay(() -> app.getInputStream().transferTo(backend.getOutputStream()), app, backend);
                    relay(() -> backend.getInputStream().transferTo(app.getOutputStream()), app, backend);
                }
            }, listening);
            return listening.getLocalPort();
        }

        void offline() throws java.io.IOException {
            for (java.io.Closeable closeable : open) closeable.close();
            open.clear();
        }

        interface Work { void run() throws java.io.IOException; }

        /** Runs work on a thread of its own; when it ends (as when its sockets close), closes those. */
        static void relay(Work work, java.io.Closeable... closeWhenDone) {
            Thread thread = new Thread(() -> {
                try {
                    work.run();
                } catch (java.io.IOException ended) {
                    // closed
                } finally {
                    for (java.io.Closeable closeable : closeWhenDone) {
                        try { closeable.close(); } catch (java.io.IOException ignored) { }
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Taps the shown view whose text is text (a button without an id). */
    private static void pressText(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !view.isShown());
        if (found.isEmpty()) throw new IllegalArgumentException("no view shows " + text);
        View target = last(found); // a tap on a text reaches the clickable view holding it
        if (target.getParent() instanceof android.widget.AdapterView) { // a list's row, e.g. an alert's item
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    /** A finger down and up on the view (for views that act on touches rather than clicks). */
    private static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user allows the permissions the activity asked for last. */
    private static void allow(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) throw new IllegalStateException("no permission request on " + activity.getClass().getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * The shown view with that id name, in the latest dialog if one shows, else in the activity
     * (the last one in the tree on the screen: a page added over another comes after it, and a
     * pager's pages aside are not on it).
     */
    private static View find(Activity activity, String idName) {
        boolean system = idName.startsWith("android:"); // e.g. android:button1, an alert's positive button
        int id = activity.getResources().getIdentifier(system ? idName.substring(8) : idName, "id",
                system ? "android" : activity.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) shown(dialog.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) shown(activity.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) {  // a window the app added over the screens (the live mini window)
            for (View window : windows(activity)) if (found.isEmpty()) shown(window, id, found);
        }
        if (found.isEmpty()) throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        return last(found);
    }

    private static void shown(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) shown(group.getChildAt(i), id, found);
        }
    }

    /** The last of the views that is on the screen (else the last one). */
    private static View last(List<View> views) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getGlobalVisibleRect(new android.graphics.Rect())) return views.get(i);
        }
        return views.get(views.size() - 1);
    }

    /** The windows the app added over the screens (menus, the live mini window), not the activities' own. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews());
        for (Activity shown : controllers.keySet()) windows.remove(shown.getWindow().getDecorView());
        return windows;
    }

    /**
     * The back key goes to the top window: an open menu (a focusable popup) or dialog closes
     * first, else the activity has it.
     */
    private static void back(Activity activity) {
        View top = null;
        for (View window : windows(activity)) {
            if (window.isShown() && window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) top = window;
        }
        if (top == null) {
            top = activity.getWindow().getDecorView();
        }
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        frames(activity, org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis()); // its first frame
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("resumed: " + type.getName() + " texts: " + texts);
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /**
     * The windows on the screen, bottom first, as a device stacks them: the shown activity's own,
     * the dialogs, menus and popups over it, then those the app shows over all apps (the live mini window).
     */
    private static List<View> shownWindows(Activity activity) {
        List<View> shown = new ArrayList<>();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (android.view.ViewRootImpl root : windows.getRootViews(activity.getActivityToken())) shown.add(root.getView());
        for (View window : windows.getWindowViews()) {
            if (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    && !shown.contains(window)) shown.add(window);
        }
        shown.removeIf(window -> !window.isShown());
        return shown;
    }

    /** The visible texts of the windows on the screen, the top one's first. */
    private static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        List<View> windows = shownWindows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) collectTexts(windows.get(i), texts);
        return texts;
    }

    /** Draws the windows on the screen (shownWindows), each at its place, dimming what is behind those that dim it, as a device's display does. */
    private static Bitmap draw(Activity activity, List<View> windows) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void save(Activity activity, File file) throws Exception {
        System.out.println("screen: " + activity.getClass().getName() + " texts: " + shownTexts(activity));
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(activity, shownWindows(activity)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getAbsolutePath());
    }
}
