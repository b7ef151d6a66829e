/*
 * Drives registry b directly with apps whose onExecute answers are fixed, recording which apps
 * hear each event. An event sent to one app reaches only it, and onConfigurationChanged sent to
 * none reaches every app. Other events sent to none stop at the first app that takes them. The
 * tests also check lookups by activity and running state, removal by name, the count, clearing,
 * and that io.dcloud.a.b.a() gives one instance holding its map.
 */
package io.dcloud.common.a;

import android.app.Activity;

import io.dcloud.common.DHInterface.ISysEventListener.SysEventType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The runtime's registry of running apps, io.dcloud.common.a.b, and the string map io.dcloud.a.b. */
@RunWith(RobolectricTestRunner.class)
public class RegistryTest {

    private final List<d> heard = new ArrayList<>();

    /**
     * State 3 marks the app as running, and the lookups below skip it once its state changes.
     * onExecute records the app in heard and answers with takes.
     */
    private d app(b registry, String name, Activity activity, boolean takes) {
        d app = new d() {
            @Override
            public boolean onExecute(SysEventType type, Object args) {
                heard.add(this);
                return takes;
            }
        };
        app.activity = activity;
        app.state = 3;
        registry.a(name, app);
        return app;
    }

    @Test
    public void eventsGoToEveryAppOrOne() {
        b registry = new b();
        Activity one = Robolectric.buildActivity(Activity.class).get();
        Activity two = Robolectric.buildActivity(Activity.class).get();
        d first = app(registry, "first", one, true);
        d second = app(registry, "second", two, true);

        assertTrue(registry.a(second, SysEventType.onResume, null));
        assertEquals(List.of(second), heard);

        heard.clear();
        assertTrue(registry.a(null, SysEventType.onConfigurationChanged, null));
        assertEquals(List.of(first, second), heard);

        heard.clear();
        assertTrue(registry.a(null, SysEventType.onPause, null));
        // onPause stops at first because first takes it, so second never hears it.
        assertEquals(List.of(first), heard);
    }

    @Test
    public void runningAppsAreFoundByActivityAndRemovedByName() {
        b registry = new b();
        Activity one = Robolectric.buildActivity(Activity.class).get();
        Activity two = Robolectric.buildActivity(Activity.class).get();
        d first = app(registry, "first", one, false);
        d second = app(registry, "second", two, false);
        // When no app takes the event, each app is asked in turn and the result is false.
        assertFalse(registry.a(null, SysEventType.onPause, null));
        assertEquals(List.of(first, second), heard);

        assertSame(second, registry.a());
        assertSame(first, registry.a(one));
        second.state = 0;
        // With second's state at 0, the no-argument lookup falls back to first, and lookup by
        // second's activity gives null.
        assertSame(first, registry.a());
        assertNull(registry.a(two));

        assertSame(first, registry.a("first"));
        // a(name) both returns and removes the app, so one app remains and first's activity no
        // longer finds it.
        assertEquals(1, registry.b());
        assertNull(registry.a(one));
        registry.c();
        assertEquals(0, registry.b());
    }

    @Test
    public void stringMapIsOneSharedInstance() {
        java.util.Map<String, String> params = java.util.Map.of("appid", "mkt2016");
        io.dcloud.a.b.a().a(params);
        assertSame(io.dcloud.a.b.a(), io.dcloud.a.b.a());
        assertSame(params, io.dcloud.a.b.a().b());
    }
}
