/*
 * Supports end-to-end tests. A test serves a JSON database over local HTTP on port 9000, launches
 * MainActivity, and then advances the main looper with waitUntil until the pages show what it
 * expects. Helpers read a page's header and rows as "title | time | category" strings, and the
 * server is stopped after each test.
 */
package com.bralevex.recipe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.FirebaseServer;

/** Runs MainActivity in Robolectric against the Firebase stand-in of stubs/ serving a JSON file. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /**
     * Gives each test its own folder, deleted afterwards, so edits to database never reach the
     * shared file or other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The database the stand-in serves in a test: a copy of the test data, free to edit. */
    protected File database;
    private HttpServer server;

    /** Serves a copy of the test data. */
    protected void serve() throws IOException {
        // newFile fails if the name already exists, so serve() can run at most once per test.
        database = folder.newFile("database.json");
        Files.copy(Paths.get("src/test/resources/database.json"), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        serve(database);
    }

    protected void serve(File database) throws IOException {
        // Port 9000 matches the default database URL the client reads, so no setting is needed. A
        // second server in the same test cannot bind the port.
        server = FirebaseServer.start(9000, database);
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopServer() {
        // server is null when the test never served; stop(0) closes at once without waiting for
        // open exchanges.
        if (server != null) server.stop(0);
    }

    /** Lets the main looper and the network run until done holds, for 30 seconds at most. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper by 100 ms, running any due polls and callbacks. It
        // then sleeps 50 ms of real time so network threads can answer.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    protected static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String shown(View view) {
        return text(view, R.id.title) + " | " + text(view, R.id.time) + " | " + text(view, R.id.category);
    }

    /** What each row of a page shows, bound by the page's own adapter. */
    protected static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Builds and binds a fresh holder for every position, so rows that are off screen are
            // counted too.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(shown(holder.itemView));
        }
        return rows;
    }
}
