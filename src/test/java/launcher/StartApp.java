/*
 * Runs the app with a fixed screen of 360×640 dp at xhdpi and real (native) drawing. Both class
 * rules start their server processes before start() runs. start() picks the first screen: either
 * it follows SplashActivity's next started intent into MainActivity, or it builds the activity
 * class named by -Dscreen with extras parsed by put. It then lets the looper run for about four
 * seconds, prints the activity name and every visible text through printTexts, and writes the
 * decor view as a PNG under target.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;
import static stubs.StubProcess.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lt.app.views.activity.MainActivity;
import com.lt.app.views.activity.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.StubProcess;

/**
 * Starts the app here: the two stand-in servers, the real App under Robolectric, SplashActivity
 * followed into MainActivity, or the screen that -Dscreen names, with -Dextras. Prints the screen it
 * ends on (the activity and the texts shown) and draws it to target/screen-<name>.png. Not a test:
 * surefire runs it only when asked for by name (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @ClassRule
    public static final StubProcess shop = new StubProcess("shopserver.ShopServer");
    @ClassRule
    public static final StubProcess ad = new StubProcess("adserver.AdServer");

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        Activity activity;
        if (screen.isEmpty()) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The peek leaves the intent queued, so getNextStartedActivity below still returns it.
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The intent is always built as MainActivity, whatever component it names. If the
            // splash finished without starting anything, the splash itself is shown and reported
            // as "(finishing)".
            activity = next == null ? splash : Robolectric.buildActivity(MainActivity.class, next).setup().get();
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
            // Entries are separated by ';', and each is split at its first '='. For example,
            // "id=12;name=a=b" gives id the int 12 and name the string "a=b". Empty entries, as
            // from an unset property, are skipped.
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (!extra.isEmpty()) put(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        }
        // This gives four seconds of real time, during which waitFor idles the looper in 20 ms
        // steps. waitFor then adds one further second of looper time.
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        // With a full-screen decor view and xhdpi's 2× density, the bitmap is 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, this writes target/screen-MainActivity.png. The target folder must already
        // exist, or FileOutputStream throws.
        File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getPath());
    }

    /**
     * One extra: 12 is an int, 12L a long, true/false a boolean; Class:{json} or Class[]:[json] is a
     * Serializable object or list of that class; anything else a string.
     */
    static void put(Intent intent, String key, String value) throws Exception {
        // For "a.Item:{\"n\":1}", json is 6, the type is a.Item and text is "{\"n\":1}". For
        // "a.Item[]:[{...}]", ":{" is absent, so json is the index of "[]" (6), and text starts
        // after the ':' that follows it. Because the test is "> 0", a value with no class name
        // before ':' stays a string.
        int json = value.indexOf(":{") > 0 ? value.indexOf(":{") : value.indexOf("[]:[");
        if (json > 0) {
            Class<?> type = Class.forName(value.substring(0, json));
            String text = value.substring(value.indexOf(':', json) + 1);
            // Array.newInstance gives the array class (a.Item[]), so Gson builds typed elements.
            // Copying them into an ArrayList makes the list extra Serializable.
            Serializable object = value.startsWith("[]", json)
                    ? new ArrayList<>(Arrays.asList((Object[]) new Gson().fromJson(text, java.lang.reflect.Array.newInstance(type, 0).getClass())))
                    : (Serializable) new Gson().fromJson(text, type);
            intent.putExtra(key, object);
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d+L")) {
            intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * Walks the tree depth-first in child order and prints one line per non-empty text.
     */
    static void printTexts(View view) {
        // isShown is false if any ancestor is hidden, so a hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field prints its hint in brackets, e.g. "[Phone]". A field with no hint
            // prints "[null]".
            if (text.length() == 0 && view instanceof EditText) text = "[" + ((EditText) view).getHint() + "]";
            if (text != null && text.length() > 0) System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
