/*
 * Shows an update dialog with the given message; its positive button opens the download URL with
 * whatever handles an ACTION_VIEW intent.
 */
package com.bralevo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateManager {
    private final Context context;
    private final String msg;
    private final String url;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    /**
     * A forced prompt cannot be cancelled and has no "later" button.
     */
    public void updatePrompt(boolean forced) {
        // With forced true, Back presses and outside taps do not close the dialog, which leaves
        // only the update button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage(msg)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        // The null listener makes the later button only dismiss the dialog.
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
