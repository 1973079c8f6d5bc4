/*
 * Keeps a context and turns each Settings row into an intent started from that context. The rows
 * open the more-apps screen, a share chooser with the app's store link, the store's rating page,
 * and a feedback email.
 */
package com.garvevex.extraforall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvevex.fruitsvegetables.R;

/**
 * The actions of the Settings rows.
 */
public class SettingsHelper {
    private Context context;

    public SettingsHelper(Context context) {
        this.context = context;
    }

    public void openMoreApps() {
        context.startActivity(new Intent(context, MoreApps.class));
    }

    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app's name followed by its web store address built from the
        // package name, ending in "?id=com.garvevex.fruitsvegetables" for this app, as the test
        // expects.
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share Application"));
    }

    public void rateApp() {
        try {
            // The market: scheme opens the store app directly; when no activity handles it,
            // ActivityNotFoundException sends the user to the same page on the web instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void sendFeedback() {
        // ACTION_SENDTO with a mailto: URI is handled by email apps; the address comes from a
        // string resource, and the subject is the app's name.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(email);
    }
}
