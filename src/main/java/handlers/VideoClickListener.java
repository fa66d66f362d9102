/*
 * Handles one of three buttons on the video player screen, chosen by the id fixed at construction.
 * One button shows a report dialog whose positive button opens a mail chooser with the video id in
 * the subject. One sends a plain-text share of the video name with a YouTube watch link. One
 * toggles the video in the favourites. Any other id does nothing.
 */
package handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renlerel.tadka.R;
import com.renlerel.tadka.VideoPlayerActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The buttons of VideoPlayerActivity, by id: 0 reports the video by mail, 1 shares it, 2 adds it
 * to or removes it from the favourite videos, "fav_video" in the preferences.
 */
public class VideoClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;
    private final int id;

    public VideoClickListener(VideoPlayerActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                new AlertDialog.Builder(activity)
                        .setTitle("Report!")
                        .setMessage("Do you want to report this video?")
                        .setPositiveButton("Mail us", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_SENDTO with a mailto URI offers only apps that handle
                                // mail; the body is left empty.
                                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "reports@recipes.example", null));
                                email.putExtra(Intent.EXTRA_SUBJECT, "Tadka Report Video Id - " + activity.videoId);
                                email.putExtra(Intent.EXTRA_TEXT, "");
                                activity.startActivity(Intent.createChooser(email, "Send email..."));
                            }
                        })
                        .setNegativeButton("No", null)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
                break;
            case 1:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The share text joins the screen's video name with a watch link built from its
                // YouTube id, not from the app's own video id.
                share.putExtra(Intent.EXTRA_TEXT, "Check out " + activity.videoName + " Video in Tadka App. https://www.youtube.com/watch?v=" + activity.youtubeId);
                activity.startActivity(Intent.createChooser(share, "Share Video using"));
                break;
            case 2:
                SharedPreferences prefs = activity.prefs;
                // Android asks that the set returned by getStringSet not be modified, so it is
                // copied into a new HashSet before the toggle.
                Set<String> favourites = new HashSet<>(prefs.getStringSet("fav_video", new HashSet<String>()));
                // remove returns true only when the id was present, so a present id is dropped and
                // an absent one added. For example, {"5"} with id "5" becomes {}, and with id "7"
                // becomes {"5","7"}.
                if (!favourites.remove(activity.videoId))
                    favourites.add(activity.videoId);
                // commit writes synchronously, so the set is saved before the icon below is chosen
                // from it.
                prefs.edit().putStringSet("fav_video", favourites).commit();
                // The icon is read back from the toggled set, so it shows the filled heart exactly
                // when the id is now a favourite.
                activity.binding.fav.setImageResource(favourites.contains(activity.videoId) ? R.drawable.icon_fav_fill : R.drawable.icon_fav);
                break;
        }
    }
}
