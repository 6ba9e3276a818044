package cz.pelvalin.cra;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cz.pelvalin.cra.core.controller.NotificationController;
import cz.pelvalin.cra.core.ui.activities.MainActivity;
import cz.pelvalin.cra.core.ui.activities.SplashActivity;
import cz.pelvalin.cra.core.models.Language;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the stand-in server on this machine, points the app's API base preference at it,
 * starts activities the way the system would when the app asks for them, and runs the main looper while the network threads work.
 */
public class AppHost {

    /** The main looper's clock moves on with the real one, so delayed posts run as they would. */
    private static final long STEP_MS = 20;

    public final StubServer server;
    public final String apiBase;
    public Activity current;
    /** What the app asked other apps to show (a browser tab, a mail), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Activities that another one covers: paused and stopped, as the system leaves them. */
    private final List<Activity> covered = new ArrayList<>();

    public AppHost() throws IOException, ReflectiveOperationException {
        freshProcess();
        server = StubServer.start(0, Paths.get("stubs/server/catalogue.json"));
        apiBase = server.apiUri();
        PrefUtils.setBaseApiUri(apiBase);
    }

    /**
     * Robolectric keeps the app's statics from one test to the next in a JVM: the preferences object, the reminder and
     * database singletons, the bus's sticky replies (an init of the last test's server) and screens that were never paused.
     * Each test starts as a fresh process would; the language this test's application chose went to the kept object.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        Language language = PrefUtils.getSelectedLanguage();
        String[][] statics = {{"cz.pelvalin.cra.core.utils.ABasePrefUtils", "prefsRef"},
                {"cz.pelvalin.cra.core.controller.NotificationController", "instance"}, {"cz.pelvalin.cra.core.database.Database", "instance"}};
        for (String[] field : statics) {
            Field instance = Class.forName(field[0]).getDeclaredField(field[1]);
            instance.setAccessible(true);
            if (instance.get(null) instanceof SQLiteOpenHelper) {
                // as the process's end would; a dropped open database is closed natively by the finalizer at any time
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        if (language != null) {
            PrefUtils.setSelectedLanguage(language);
        }
        NotificationController.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().removeAllStickyEvents();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (!(subscriber instanceof ReloginHelper)) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** Starts the activity; the one it covers is paused before and stopped after, as on a device. */
    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<? extends Activity> previous = covered.contains(current) ? null : controllerOf(current);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup().visible();
        if (previous != null) {
            previous.stop();
            covered.add(previous.get());
        }
        started.add(controller);
        current = controller.get();
        return controller.get();
    }

    /** From the start (the launcher's or a link's intent) to the main screen, with the finished splash gone as on a device. */
    public MainActivity startMain(Intent intent) {
        start(SplashActivity.class, intent);
        if (!runUntil(() -> current instanceof MainActivity, 20000)) {
            throw new AssertionError("the main screen did not open");
        }
        destroyFinished();
        return (MainActivity) current;
    }

    /** Starts the activity that the app asked for last, if it asked; returns it or null. */
    @SuppressWarnings("unchecked")
    public Activity followStartedActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            if (next != null) {
                outside.add(next);
            }
            return null;
        }
        try {
            return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, and starts the activities the app asks for, until the condition holds or the time is up. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            followStartedActivity();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Takes the activities that finished themselves through pause, stop and destroy, as the system does once they are gone. */
    public void destroyFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                if (!covered.remove(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
                started.remove(controller);
            }
        }
    }

    /**
     * Hands the result of an activity that finished itself to the one that started it for a result, as the system would:
     * the covered caller is restarted, gets the result and resumes; then the finished one is destroyed.
     */
    public void returnResult(Activity caller, Activity finished) {
        returnTo(caller, () -> shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent()));
    }

    /** Goes back to a covered activity, as the back key does: the one on top finishes, the caller restarts and resumes. */
    public void back(Activity caller) {
        if (!current.isFinishing()) {
            current.finish();
        }
        returnTo(caller, () -> { });
    }

    private void returnTo(Activity caller, Runnable beforeResume) {
        ActivityController<? extends Activity> controller = controllerOf(caller);
        if (!covered.remove(caller)) {
            controller.pause().stop();
        }
        controller.restart();
        beforeResume.run();
        controller.resume();
        destroyFinished();
        current = caller;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        return started.stream().filter(c -> c.get() == activity).findFirst().orElse(null);
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Stops the stand-in server and starts another on the same port from an edited copy of the catalogue; the caller stops it. */
    public StubServer restartServer(Consumer<JsonObject> edit) throws IOException {
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(catalogue);
        Path copy = Files.createTempFile("catalogue", ".json");
        Files.write(copy, catalogue.toString().getBytes(StandardCharsets.UTF_8));
        int port = server.port();
        server.stop();
        return StubServer.start(port, copy);
    }

    public void close() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                if (!covered.contains(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
            } catch (RuntimeException ignored) {
                // an activity that finished itself is already gone
            }
        }
        server.stop();
    }
}
