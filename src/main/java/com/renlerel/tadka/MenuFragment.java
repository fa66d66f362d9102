/*
 * Builds the menu screen and wires each of its buttons to one action. The buttons open the app's
 * store page, search the store for the publisher's other apps, offer a suggestion e-mail through a
 * confirm dialog, share a text invitation, or start RecentActivity or PostRecipeActivity. Each
 * handler works on its own and reads no shared state. The favorites and recently viewed buttons
 * open the same RecentActivity, told apart by the recent extra and a title.
 */
package com.renlerel.tadka;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public final class MenuFragment extends androidx.fragment.app.Fragment {

    App app;
    SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        prefs = app.defaultPreferences;

        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A web URI, which any browser can handle when no store app claims it.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.tadka")));
            }
        });
        view.findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only a store app handles the market: scheme. Without one, startActivity
                    // throws ActivityNotFoundException and the catch just logs it, so the tap does
                    // nothing.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Mail us" builds the message. "No" has an empty listener, and the dialog closes
                // on either button.
                new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle("Suggestions!").setMessage("Do you have Suggestions for us?")
                        .setPositiveButton("Mail us", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // ACTION_SENDTO with a mailto URI limits the choice to e-mail
                                // apps; the subject is preset and the body is left empty.
                                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", "support@recipes.example", null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Tadka Suggestion");
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                // The chooser asks for the sending app each time instead of using
                                // a default.
                                startActivity(Intent.createChooser(intent, "Send email..."));
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });
        view.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gpsOptionsIntent = new Intent(getActivity(),
                        RecentActivity.class);
                // The same RecentActivity serves both lists: here recent=false with the "Favorite
                // Recipes" title, and recent=true for the recently viewed button below.
                gpsOptionsIntent.putExtra("recent", false);
                gpsOptionsIntent.putExtra("title", "Favorite Recipes");
                startActivity(gpsOptionsIntent);
            }
        });
        view.findViewById(R.id.post_recipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gpsOptionsIntent = new Intent(getActivity(),
                        PostRecipeActivity.class);
                startActivity(gpsOptionsIntent);
            }
        });

        view.findViewById(R.id.recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gpsOptionsIntent = new Intent(getActivity(),
                        RecentActivity.class);
                gpsOptionsIntent.putExtra("recent", true);
                gpsOptionsIntent.putExtra("title", "Recently Viewed");
                startActivity(gpsOptionsIntent);
            }
        });
        view.findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with a text/plain type lets the user pick any app that shares plain
                // text.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Check Tadka App for Delicious Recipes\nhttps://play.google.com/store/apps/details?id=com.example.tadka");
                share.setType("text/plain");
                startActivity(share);
            }
        });
        return view;
    }

}
