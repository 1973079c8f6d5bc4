/*
 * Compares the version code saved in the shared preferences with the installed package's
 * versionCode. When the saved code is higher, it shows a dialog. Its Update button opens the saved
 * link with a view intent, and Later just closes the dialog.
 */
package com.garvevex.extraforall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Reads the update record that AppUpdateChecker saved and offers the update when it is newer than
 * the installed app.
 */
public class FlagReader {
    private Context context;
    SharedPreferences prefs;

    public FlagReader(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
    }

    public void read() {
        // With nothing saved, both lookups fall back: the version to 0, which is not greater than
        // an installed code of 1 or more, so no dialog shows; the link falls back to an empty
        // string.
        int versionCode = prefs.getInt("versionCode", 0);
        final String playUrl = prefs.getString("PlayURl", "");
        int installedVersionCode;
        try {
            installedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package can't be looked up, the method returns without showing
            // anything.
            return;
        }
        // A saved 2 against an installed 1 shows the dialog, and a saved 1 against 1 does not, as
        // homeOffersTheUpdateOnlyWhenTheSavedVersionIsNewer checks.
        if (versionCode > installedVersionCode) {
            new AlertDialog.Builder(context)
                    .setTitle("Update available")
                    .setMessage("A new version of this app is available.")
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // playUrl is final so the anonymous listener can capture it; the
                            // intent goes to whatever handles that link.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl)));
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
