// Stand-in for the YouTube Android Player API's answer on whether its player service can be used.
// The recovery dialog offers the service's store page and reports back under the request code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    /**
     * Only two of the library's many results exist here.
     */
    SUCCESS, SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        // The library also counts other results as recoverable, such as an outdated or disabled
        // service.
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        // The message is the constant's bare name, not the library's explanatory text.
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                    }
                })
                .create();
    }
}
