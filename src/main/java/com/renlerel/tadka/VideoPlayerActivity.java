/*
 * Plays one video named by the launching intent in an embedded YouTube player, with its name, view
 * count and description shown below it, and keeps fullscreen in step with rotation and the back
 * key. onCreate reads the intent extras and builds a ScreenBinding from the inflated layout. It
 * then wires the report, share and favourite buttons, sets the favourite icon from stored
 * preferences and records the video id among recents. Finally it posts a view-count request and
 * initializes the player with custom options. onBackPressed and onConfigurationChanged both rely
 * on the fullscreen flag and the player field.
 */
package com.renlerel.tadka;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import support.ViewLookup;

import com.android.volley.DefaultRetryPolicy;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import base.BaseActivity;

import bindings.ScreenBinding;

import playerweb.PlayerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import handlers.AddViewRequest;
import handlers.FullscreenHandler;
import handlers.VideoClickListener;
import handlers.ViewCountErrorListener;
import handlers.ViewCountListener;

public class VideoPlayerActivity extends BaseActivity {
    public ScreenBinding binding;
    /**
     * Read by the back and rotation handlers to decide whether a fullscreen toggle is needed,
     * since toggling from the wrong state would flip the player the other way.
     */
    public boolean fullscreen = false;
    public App app;
    /**
     * Dereferenced by onBackPressed and onConfigurationChanged, so it must be assigned before the
     * user rotates the device or presses back in fullscreen.
     */
    public YouTubePlayer player;
    /**
     * videoId comes from the "id" extra and is the key used for favourites, recents and the
     * view-count request; youtubeId comes from the "youtubeId" extra.
     */
    public String youtubeId, videoName, videoId;
    public SharedPreferences prefs;
    @Override
    public final void onBackPressed() {
        // In fullscreen, back only leaves fullscreen; the activity closes on a back press made
        // outside fullscreen.
        if (fullscreen){
            player.toggleFullscreen();
        }
        else finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
            // Landscape enters fullscreen and portrait leaves it, each only when the flag shows
            // the other state; any other orientation value changes nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!fullscreen){
                    player.toggleFullscreen();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (fullscreen){
                    player.toggleFullscreen();
                }
            }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        Bundle bundle = getIntent().getExtras();
        youtubeId = bundle.getString("youtubeId");
        videoName = bundle.getString("VideoTitle");
        prefs = app.defaultPreferences;
        String video_id = getIntent().getStringExtra("video_id");
        videoId = getIntent().getStringExtra("id");
        String description = getIntent().getStringExtra("description");
        // Replaces the value read from "VideoTitle" above, so the name view shows the "name"
        // extra.
        videoName = getIntent().getStringExtra("name");

        // every view of the layout is required; a missing one is reported by its resource name
        View root = getLayoutInflater().inflate(R.layout.activity_video_player, null, false);
        // missingId is moved forward before each lookup, so when one fails it still names that
        // view; for example, if the fav view is absent, binding stays null and the exception below
        // reports fav.
        int missingId = R.id.below_layout;
        LinearLayout belowLayout = (LinearLayout) ViewLookup.findChildViewById(root, R.id.below_layout);
        if (belowLayout != null) {
            missingId = R.id.description;
            TextView descriptionView = (TextView) ViewLookup.findChildViewById(root, R.id.description);
            if (descriptionView != null) {
                missingId = R.id.fav;
                ImageView favView = (ImageView) ViewLookup.findChildViewById(root, R.id.fav);
                if (favView != null) {
                    missingId = R.id.full_screen_view_container;
                    FrameLayout fullScreenContainer = (FrameLayout) ViewLookup.findChildViewById(root, R.id.full_screen_view_container);
                    if (fullScreenContainer != null) {
                        missingId = R.id.name;
                        TextView nameView = (TextView) ViewLookup.findChildViewById(root, R.id.name);
                        if (nameView != null) {
                            missingId = R.id.report;
                            ImageView reportView = (ImageView) ViewLookup.findChildViewById(root, R.id.report);
                            if (reportView != null) {
                                missingId = R.id.share;
                                ImageView shareView = (ImageView) ViewLookup.findChildViewById(root, R.id.share);
                                if (shareView != null) {
                                    missingId = R.id.views;
                                    TextView viewsView = (TextView) ViewLookup.findChildViewById(root, R.id.views);
                                    if (viewsView != null) {
                                        missingId = R.id.youtube_view;
                                        YouTubePlayerView youtubeView = (YouTubePlayerView) ViewLookup.findChildViewById(root, R.id.youtube_view);
                                        if (youtubeView != null) {
                                            // Reached only when all nine lookups succeed; the root
                                            // itself is cast to LinearLayout.
                                            binding = new ScreenBinding((LinearLayout) root, belowLayout, descriptionView, favView,
                                                    fullScreenContainer, nameView, reportView, shareView, viewsView, youtubeView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        setContentView(root);
        binding.name.setText(videoName);
        binding.views.setText(getIntent().getStringExtra("views"));
        Log.d("views=", getIntent().getStringExtra("views"));
        // The literal text "null" counts as no description, as do null and the empty string.
        if (description == null || description.isEmpty() || description.equals("null")){
            binding.description.setText("No description available");
        }
        else{
        binding.description.setText(description);
        }
        // The second argument tells the three listeners apart: 0 for report, 1 for share, 2 for
        // favourite.
        binding.report.setOnClickListener(new VideoClickListener(this, 0));
        binding.share.setOnClickListener(new VideoClickListener(this, 1));
        binding.fav.setOnClickListener(new VideoClickListener(this, 2));
        // The filled icon appears only when the stored "fav_video" set exists and contains
        // videoId; otherwise the empty icon is shown.
        Set<String> fav = prefs.getStringSet("fav_video", null);
        if (fav!=null){
            if (fav.contains(videoId)){
                binding.fav.setImageResource(R.drawable.icon_fav_fill);
            }
            else{
                binding.fav.setImageResource(R.drawable.icon_fav);
            }
        }
        else {
            binding.fav.setImageResource(R.drawable.icon_fav);
        }
        // Recents are saved as a string set, so the order built in the list is not kept on save;
        // the list only caps the size. With 30 stored ids and a new one, the list grows to 31 and
        // its last element is removed, and which id that is depends on the set's iteration order.
        Set<String> tmp = prefs.getStringSet("recents_video", null);
        ArrayList<String> recents = new ArrayList<>();
        if (tmp != null) {
            recents = new ArrayList<>(tmp);
        }
        if (!recents.contains(videoId)){
            if (recents.size()==0){
                recents.add(videoId);
            }
            else
                recents.add(0, videoId);
            if (recents.size()>30){
                recents.remove(recents.size()-1);
            }
            Set<String> tmp2 = new HashSet<>();
            tmp2.addAll(recents);
            SharedPreferences.Editor edt = prefs.edit();
            edt.putStringSet("recents_video", tmp2);
            // commit writes synchronously on this thread before the view-count request is built.
            edt.commit();
        }
        Log.d("app", "package="+app.getPackageName());
        String BASE_URL = app.getBaseUrl() + "apis/" + "addVideoView.php";
        Log.d("fullscreen", "download url=" + BASE_URL);
        // Marks any cached entry for this URL fully expired so the view-count call goes to the
        // network.
        app.getRequestQueue().getCache().invalidate(BASE_URL, true);
        ViewCountListener listener = new ViewCountListener();
        ViewCountErrorListener errorListener = new ViewCountErrorListener();
        AddViewRequest request= new AddViewRequest(VideoPlayerActivity.this, BASE_URL, listener, errorListener, videoId);
        // 18000 ms initial timeout with Volley's default retry count and backoff multiplier, set
        // before the request is queued.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // only for Oreo
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        // initialize is called by hand below, which the player library accepts only once automatic
        // initialization is off.
        binding.youtubeView.setEnableAutomaticInitialization(false);

        try{
            // creating custom IFramePlayerOptions with `controls` and `fs` set to `1`
            IFramePlayerOptions.Builder _iFramePlayerOptions = new IFramePlayerOptions.Builder();
            _iFramePlayerOptions.controls(1);
            _iFramePlayerOptions.fullscreen(1);
            IFramePlayerOptions iFramePlayerOptions = _iFramePlayerOptions.build();

            // using the IFramePlayerOptions in the youTubePlayerView.initialize function.
            binding.youtubeView.initialize(new PlayerListener(VideoPlayerActivity.this, 2), true, iFramePlayerOptions);
            // Registered after initialize, so fullscreen enter and exit events from the player
            // reach FullscreenHandler.
            binding.youtubeView.addFullscreenListener(new FullscreenHandler(VideoPlayerActivity.this, 0));
        }
        catch(Exception e){}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the player's web view when the activity ends, stopping playback.
        binding.youtubeView.release();
    }




}
