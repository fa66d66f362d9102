package com.renlerel.tadka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The video player and push messages, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndPushTest {
    App app;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = App.getInstance();
    }

    /** What the stand-in server counts for the video now. */
    int serverViews(String id) {
        try {
            // Posts the form body ids=<id> and returns the views field of the first entry in the
            // reply's videos array. Every failure is rethrown as an AssertionError so the method
            // can be called inside the BooleanSupplier given to Stub.until, which cannot throw
            // checked exceptions.
            HttpURLConnection connection = (HttpURLConnection) new URL(app.getBaseUrl() + "apis/recent_videos.php").openConnection();
            // With doOutput set, writing a body makes HttpURLConnection send a POST instead of a
            // GET.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("ids=" + id).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter only matches at the start of input, so next() returns the whole
                // body; an empty body throws and ends up as an AssertionError.
                String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                return new JSONObject(body).getJSONArray("videos").getJSONObject(0).getInt("views");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    VideoPlayerActivity player(String description) {
        // Every call opens video 2 with the same name, views and YouTube id; only the description
        // extra changes.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("id", "2").putExtra("name", "How to make Pakora")
                .putExtra("views", "120 views").putExtra("youtubeId", "vid00000002").putExtra("description", description);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playerShowsTheVideoKeepsFavouritesAndCountsTheView() throws Exception {
        // The count is read before the screen opens, so the test holds whatever the server counted
        // earlier; opening should add exactly one view.
        final int before = serverViews("2");
        VideoPlayerActivity screen = player("A short video.");
        assertEquals("How to make Pakora", screen.binding.name.getText().toString());
        assertEquals("120 views", screen.binding.views.getText().toString());
        assertEquals("A short video.", screen.binding.description.getText().toString());
        // Opening the player records the video id in the recents_video set.
        assertTrue(app.defaultPreferences.getStringSet("recents_video", null).contains("2"));
        Stub.until(() -> serverViews("2") == before + 1);

        // The first tap adds the id to fav_video and shows the filled icon; the second tap removes
        // the id again.
        screen.binding.fav.performClick();
        assertTrue(app.defaultPreferences.getStringSet("fav_video", null).contains("2"));
        assertEquals(R.drawable.icon_fav_fill, shadowOf(screen.binding.fav.getDrawable()).getCreatedFromResId());
        screen.binding.fav.performClick();
        assertFalse(app.defaultPreferences.getStringSet("fav_video", null).contains("2"));

        screen.binding.share.performClick();
        // Sharing starts a chooser; the share intent wrapped in its EXTRA_INTENT carries text that
        // contains the YouTube id.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("vid00000002"));
    }

    @Test
    public void missingDescriptionIsSaid() {
        // Both the literal string "null" and a missing extra fall back to the same text.
        assertEquals("No description available", player("null").binding.description.getText().toString());
        assertEquals("No description available", player(null).binding.description.getText().toString());
    }

    @Test
    public void fullscreenFollowsRotationAndBack() {
        VideoPlayerActivity screen = player("");
        final List<String> calls = new ArrayList<>();
        // The proxy records each method called on the player by name; it returns false for boolean
        // methods so unboxing does not fail, and null for all others.
        screen.player = (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        // Turning to landscape when not in fullscreen asks the player to toggle fullscreen once.
        assertEquals("[toggleFullscreen]", calls.toString());
        // the player answers by going fullscreen
        new handlers.FullscreenHandler(screen, 0).onEnterFullscreen(new View(screen), () -> kotlin.Unit.INSTANCE);
        assertTrue(screen.fullscreen);
        assertEquals(View.VISIBLE, screen.binding.fullScreenViewContainer.getVisibility());
        screen.onConfigurationChanged(landscape);
        // When the screen is already fullscreen, another landscape change makes no further call.
        assertEquals(1, calls.size());

        // Back in fullscreen toggles the player instead of finishing the screen; the screen
        // finishes only on a later back after fullscreen has been left.
        screen.onBackPressed();
        assertEquals(2, calls.size());
        assertFalse(screen.isFinishing());
        new handlers.FullscreenHandler(screen, 0).onExitFullscreen();
        assertFalse(screen.fullscreen);
        assertEquals(View.VISIBLE, screen.binding.youtubeView.getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * One receiver is registered per action, and all of them add to the same list in arrival
     * order.
     */
    List<Intent> listen(String... actions) {
        final List<Intent> heard = new ArrayList<>();
        for (String action : actions)
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    heard.add(intent);
                }
            }, new IntentFilter(action));
        return heard;
    }

    /** Hands the message to the service on a worker thread, as Firebase does. */
    void receive(Bundle message) throws Exception {
        // setupService creates the service and runs its onCreate before any message arrives.
        final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        final RemoteMessage remoteMessage = new RemoteMessage(message);
        Thread worker = new Thread(() -> service.onMessageReceived(remoteMessage));
        worker.start();
        // The join waits at most ten seconds, and the advance then runs what the service posted to
        // the main looper, so broadcasts and notifications are delivered before the asserts.
        worker.join(10000);
        Stub.advance(100);
    }

    List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationPayloadIsBroadcastAndShown() throws Exception {
        List<Intent> heard = listen("notification");
        Bundle message = new Bundle();
        // The gcm.n.* keys follow Firebase's bundle layout for a notification payload, so the
        // RemoteMessage carries a title, a body and an image.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New recipe");
        message.putString("gcm.n.body", "Try Kachori today");
        message.putString("gcm.n.image", app.getBaseUrl() + "uploads/dish23.png");
        receive(message);
        assertEquals(1, heard.size());
        Notification shown = posted().get(0);
        assertEquals("New recipe", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try Kachori today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void chatDataMessageIsBroadcastWithItsSender() throws Exception {
        List<Intent> heard = listen("messages_chat", "messages");
        Bundle message = new Bundle();
        message.putString("noti_data_type", "message");
        message.putString("user_id", "42");
        receive(message);
        // A single chat message should reach both actions, and each broadcast carries the sender
        // id.
        assertEquals(2, heard.size());
        assertEquals("42", heard.get(0).getStringExtra("user_id"));
        assertEquals("42", heard.get(1).getStringExtra("user_id"));
        // A message without push_message is only broadcast, and nothing is posted.
        assertTrue(posted().isEmpty());

        message.putString("push_message", "You have a message");
        receive(message);
        assertEquals("You have a message", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // a second one is shown beside the first, and the first still opens with its own sender
        message.putString("user_id", "43");
        // The same bundle is reused with only user_id changed, so each notification's content
        // intent must keep its own sender.
        receive(message);
        assertEquals(2, posted().size());
        Set<String> senders = new HashSet<>();
        for (Notification shown : posted())
            senders.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("user_id"));
        assertEquals(new HashSet<>(Arrays.asList("42", "43")), senders);
    }
}
