/*
 * Runs as a JUnit test under Robolectric. It starts a StubServer on the port from the vctaa.port
 * system property (8080 if unset), sets vctaa.server to the server's base URL, builds
 * HomePageLoginActivity through create, start and resume, and prints its view tree. The finally
 * stops the server and clears the property even when the screen fails to start.
 */
package com.velvilor.vctaa;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilor.vctaa.activity.HomePageLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The app's start: runs the stand-in server (port from -Dvctaa.port, default 8080), boots the
 * launcher screen under Robolectric and prints what it shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start(Integer.getInteger("vctaa.port", 8080));
        System.setProperty("vctaa.server", server.base());
        try {
            HomePageLoginActivity screen = Robolectric.setupActivity(HomePageLoginActivity.class);
            System.out.println("stand-in server on " + server.base() + "; the launcher screen shows:");
            print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
        } finally {
            server.stop();
            System.clearProperty("vctaa.server");
        }
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Views without an id, or whose id has no resource entry, print with the class name only.
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // TextView covers subclasses such as Button and EditText, so their text and hint print
            // too.
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Children print two spaces deeper than their parent, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
