/*
 * Runs as a single Robolectric test that drives the app without a device. System properties choose
 * either a widget provider to place, or an activity to launch with intent extras, seeded
 * preferences and a script of UI actions. start resolves the class, binds a configure screen to a
 * widget id, writes the preferences and sets up the activity, then replays the actions in order.
 * The widget id flows from bindConfigured or placeWidget into writePrefs, so "{id}" keys land on
 * that widget. report is the common exit: it lays out an unmeasured view tree, prints every
 * visible text and draws the tree into a PNG under target/start.
 */
package com.pelrebex.worldclock.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the Android host. Launches an activity, or places a widget, then
 * saves a picture under target/start/ and prints the texts on screen. Run through ./start (see
 * README); options arrive as system properties:
 * start.activity  activity class (simple name in com.pelrebex.worldclock, or full name); default MainActivity
 * start.extras    intent extras, "key=value;i:key=1;b:key=true"
 * start.prefs     preferences written to file WorldClock first, same form; "{id}" in a key is the widget id
 * start.widget    provider class (simple name in com.pelrebex.worldclock.views.widget) to place instead
 * start.actions   after start, "click:viewIdName;type:viewIdName=text;back;wait:ms", in order;
 *                 also "seek:barIdName=progress", "choose:n" (tap item n in the screen the last click
 *                 opened for a result and hand its result back), "widget:Provider" (place one
 *                 widget of the provider if none is placed, else show the placed ones),
 *                 "pick:rowText" (tap the list row showing the text), "ok" (the shown dialog's
 *                 positive button), "grant" (allow the permissions asked for last); a configure
 *                 screen gets its widget id bound to its provider first
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The application Robolectric builds for this run; preferences, the widget manager and every
     * intent here use it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Relative to the working directory; start creates it before anything is drawn into it.
     */
    private final File out = new File("target/start");

    /**
     * The order is needed: the configure binding may create the widget id, writePrefs needs that
     * id for "{id}", and preferences must be committed before setup so the activity's onCreate
     * reads them.
     */
    @Test
    public void start() throws Exception {
        out.mkdirs();
        // the host's clock: TextClocks read SystemClock, which Robolectric starts at the epoch
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // An empty property means an activity run.
        String widget = System.getProperty("start.widget", "");
        int widgetId = 0;
        if (!widget.isEmpty()) {
            widgetId = placeWidget(widget);
            // A widget run ends here, so start.activity, start.extras and start.actions are not
            // read.
            return;
        }
        String name = System.getProperty("start.activity", "MainActivity");
        // loadClass prints a line and returns null for a class missing from the build, and the run
        // then ends without failing.
        Class<? extends Activity> type = loadClass(name, "com.pelrebex.worldclock.");
        if (type == null) {
            return;
        }
        Intent intent = new Intent(context, type);
        putAll(intent, System.getProperty("start.extras", ""));
        // Returns 0 unless the activity's simple name matches Widget<Kind>Select and a
        // Dynamic<Kind>WidgetProvider exists; in that case the intent already carries the bound
        // id.
        widgetId = bindConfigured(type, intent);
        writePrefs(widgetId);
        // setup drives create, start and resume, so the actions below find the views on screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        runActions(activity, System.getProperty("start.actions", ""));
        // Runs whatever the last action posted before the results below are read.
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        // peek leaves the intent queued; it only names the screen the run would open next.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing()) {
            System.out.println("finished with result " + shadowOf(activity).getResultCode());
        }
        if (next != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
        }
        // The widget is drawn only after a configure screen returned RESULT_OK, such as after its
        // done button redrew it; the fill passed in stands behind the widget.
        if (widgetId != 0 && shadowOf(activity).getResultCode() == Activity.RESULT_OK) {
            report("widget-" + widgetId, shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId), 0xFF37474F);
        }
        // A screen is drawn from its decor view over colour 0, which is fully transparent.
        report(type.getSimpleName(), shown.getWindow().getDecorView(), 0);
    }

    /**
     * Stands in for the launcher: it gets an id for the provider, seeds preferences for that id,
     * then calls the provider's onUpdate directly and reports the views the provider pushed for
     * that id.
     */
    private int placeWidget(String name) throws Exception {
        Class<? extends AppWidgetProvider> type = loadClass(name, "com.pelrebex.worldclock.views.widget.");
        if (type == null) {
            return 0;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Without this the shadow widget manager would not let the provider be bound.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // The layout given is only the widget's starting view; what report draws is whatever the
        // provider last pushed for this id.
        int id = shadowOf(manager).createWidget(type, android.R.layout.simple_list_item_1);
        // Written before onUpdate so the provider reads this id's values.
        writePrefs(id);
        // The provider needs a public no-argument constructor.
        AppWidgetProvider provider = type.getDeclaredConstructor().newInstance();
        provider.onUpdate(context, manager, new int[] {id});
        // Lets work the update posted finish before the view is read.
        ShadowLooper.idleMainLooper();
        System.out.println("placed widget " + id + " of " + type.getSimpleName());
        View view = shadowOf(manager).getViewFor(id);
        report(type.getSimpleName() + "-" + id, view, 0xFF37474F);
        return id;
    }

    /**
     * A name containing a dot is used as is; otherwise pkg is prefixed, so "MainActivity" with the
     * app package becomes that package plus "MainActivity". The cast is unchecked, so a class of
     * the wrong kind surfaces only at its first use.
     */
    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> loadClass(String name, String pkg) {
        try {
            return (Class<? extends T>) Class.forName(name.contains(".") ? name : pkg + name);
        } catch (ClassNotFoundException e) {
            System.out.println("cannot open " + name + " yet: the class is not in the build");
            return null;
        }
    }

    /**
     * Parses start.prefs such as "i:count=3;b:on=true;name=x". "{id}" is replaced first, so with
     * widget 7 "i:pos{id}=0" writes the int "pos7" = 0. The type prefix is then stripped from the
     * key. Each pair needs an "=", and split with limit 2 keeps any further "=" in the value.
     */
    private void writePrefs(int widgetId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("WorldClock", Context.MODE_PRIVATE).edit();
        for (String pair : split(System.getProperty("start.prefs", ""))) {
            String[] kv = pair.split("=", 2);
            String key = kv[0].replace("{id}", String.valueOf(widgetId));
            if (key.startsWith("i:")) {
                editor.putInt(key.substring(2), Integer.parseInt(kv[1]));
            } else if (key.startsWith("b:")) {
                editor.putBoolean(key.substring(2), Boolean.parseBoolean(kv[1]));
            } else {
                editor.putString(key, kv[1]);
            }
        }
        // commit writes synchronously, so an activity built right after sees the values.
        editor.commit();
    }

    /**
     * Same "key=value;i:key=1;b:key=true" form as writePrefs, without "{id}". A non-number after
     * "i:" throws NumberFormatException and ends the run.
     */
    private static void putAll(Intent intent, String extras) {
        for (String pair : split(extras)) {
            String[] kv = pair.split("=", 2);
            if (kv[0].startsWith("i:")) {
                intent.putExtra(kv[0].substring(2), Integer.parseInt(kv[1]));
            } else if (kv[0].startsWith("b:")) {
                intent.putExtra(kv[0].substring(2), Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
    }

    /**
     * Each action splits at its first colon only, so "type:field=a:b" types "a:b". The main looper
     * is idled before every action so work posted by the previous one has run. Unknown names print
     * a line and the script goes on, but a missing view throws and ends it.
     */
    private void runActions(Activity activity, String actions) throws Exception {
        for (String action : split(actions)) {
            String[] parts = action.split(":", 2);
            ShadowLooper.idleMainLooper();
            switch (parts[0]) {
                case "back":
                    activity.onBackPressed();
                    break;
                case "wait":
                    // Advances the looper clock by the given milliseconds and runs tasks due by
                    // then; "wait:1000" lets a one-second delayed post fire.
                    ShadowLooper.idleMainLooper(Long.parseLong(parts[1]), java.util.concurrent.TimeUnit.MILLISECONDS);
                    break;
                case "click":
                    find(activity, parts[1]).performClick();
                    break;
                case "type":
                    String[] kv = parts[1].split("=", 2);
                    ((EditText) find(activity, kv[0])).setText(kv[1]);
                    break;
                case "seek":
                    String[] bar = parts[1].split("=", 2);
                    ((SeekBar) find(activity, bar[0])).setProgress(Integer.parseInt(bar[1]));
                    break;
                case "choose":
                    // Takes the last activity started for a result off the queue, runs it with the
                    // same intent, taps row n, then hands that child's result code and data back
                    // to the parent, so the parent's result callback runs as on a device.
                    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
                    Activity child = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                            .asSubclass(Activity.class), request.intent).setup().get();
                    // The chooser's first content child must itself be an AdapterView.
                    AdapterView<?> items = (AdapterView<?>) ((ViewGroup) child.findViewById(android.R.id.content)).getChildAt(0);
                    int item = Integer.parseInt(parts[1]);
                    // n serves as child index, position and id alike, so the row must already be
                    // laid out among the visible children.
                    items.performItemClick(items.getChildAt(item), item, item);
                    shadowOf(activity).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                    break;
                case "widget":
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    Class<? extends AppWidgetProvider> provider = loadClass(parts[1], "com.pelrebex.worldclock.views.widget.");
                    // Widgets of this provider already placed, for instance by an earlier
                    // placeWidget or configure screen.
                    int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
                    if (ids.length == 0) {
                        // placeWidget reports the new widget itself; ids stays empty, so the loop
                        // below draws nothing more.
                        placeWidget(parts[1]);
                    }
                    for (int id : ids) {
                        report(provider.getSimpleName() + "-" + id, shadowOf(manager).getViewFor(id), 0xFF37474F);
                    }
                    break;
                case "pick":
                    if (!pick(activity.getWindow().getDecorView(), parts[1])) {
                        System.out.println("no row " + parts[1]);
                    }
                    break;
                // The latest dialog must be an appcompat AlertDialog, or the cast throws.
                case "ok":
                    ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                    break;
                case "grant":
                    grant(activity);
                    break;
                default:
                    System.out.println("unknown action " + action);
            }
            // Printed after every action, unknown ones included.
            System.out.println("did " + action);
        }
    }

    /**
     * Resolves the id name through the app's resources at run time. A name that matches no view on
     * the current screen throws, naming the id in the message.
     */
    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    /**
     * An empty list gives no items, where "".split(";") would give one empty item. String.split
     * drops trailing empty items, so "a;b;" is two items, but "a;;b" yields an empty middle one.
     */
    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(";");
    }

    /**
     * A view never laid out, such as a widget view from the shadow manager, has width 0. It is
     * measured exactly 720 px wide and at most 720 px tall. Texts print before drawing, so they
     * appear even when the picture fails.
     */
    private void report(String name, View root, int wallpaper) throws Exception {
        if (root == null) {
            System.out.println("nothing to show");
            return;
        }
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            // Laid out at the measured size so getWidth and getHeight below are not 0.
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        System.out.println("texts on " + name + ":");
        printTexts(root, "  ");
        try {
            // At least 1×1, since a bitmap cannot be created with a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(wallpaper); // a widget shows on the home screen's wallpaper
            root.draw(canvas);
            File file = new File(out, name + ".png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // Without native graphics mode the drawing records nothing, so the file is written
            // blank and the line says so.
            System.out.println("picture: " + file.getPath()
                    + ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) ? "" : " (blank: no native graphics here)"));
        } catch (Throwable e) {
            // Any failure while drawing or writing, errors included, becomes a printed line
            // instead of ending the run.
            System.out.println("no picture: " + e);
        }
    }

    /**
     * Walks depth first. A view that is not VISIBLE is skipped together with all its children.
     * indent is passed down unchanged, so every line shares one indent. A checked switch labelled
     * Alarm prints "Alarm [on]".
     */
    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts print nothing.
            if (text != null && text.length() > 0) {
                String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [on]" : " [off]") : "";
                System.out.println(indent + text + state);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * A configure screen (Widget<Kind>Select...) gets its widget id (the appWidgetId extra, or a
     * new one) bound to Dynamic<Kind>WidgetProvider, as the host does before opening it.
     */
    private int bindConfigured(Class<?> type, Intent intent) {
        // The lazy group stops at the first "Select":
        // WidgetDigital2x2SelectMultipleTimeZoneActivity gives "Digital2x2", hence
        // DynamicDigital2x2WidgetProvider.
        java.util.regex.Matcher kind = java.util.regex.Pattern.compile("^Widget(\\w+?)Select").matcher(type.getSimpleName());
        Class<? extends AppWidgetProvider> provider = kind.find()
                ? loadClass("Dynamic" + kind.group(1) + "WidgetProvider", "com.pelrebex.worldclock.views.widget.") : null;
        if (provider == null) {
            return 0;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // getIntExtra's default of 0 marks a missing extra.
        int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (id == 0) {
            id = shadowOf(manager).createWidget(provider, android.R.layout.simple_list_item_1);
            // The new id goes back into the intent, so the screen reads it as the host would have
            // passed it.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        } else {
            // An id given in start.extras is bound as it is.
            shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, provider));
        }
        System.out.println("widget " + id + " bound to " + provider.getSimpleName());
        return id;
    }

    /** Clicks the list row showing the text ("pick:London"). */
    private boolean pick(View view, String text) {
        // Needs the whole text to match exactly, case included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs from the matching text to the view whose parent is a RecyclerView, which is
            // the row and holds the click listener.
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            // performClick returns true only when the row has a click listener.
            return row.performClick();
        }
        // Depth first; the first matching text ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pick(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user allows the permissions the screen asked for last ("grant"). */
    private void grant(Activity activity) {
        // The most recent request only; null when the screen asked for nothing.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            System.out.println("no permission was asked for");
            return;
        }
        // Granted in the shadow application, so later permission checks pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_GRANTED);
        // Every permission of the request is reported granted, as if the user tapped allow in the
        // system dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
