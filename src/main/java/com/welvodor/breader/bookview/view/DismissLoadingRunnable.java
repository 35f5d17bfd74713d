/*
 * Posted to the activity handler when a reward video fails, to close the loading dialog.
 */
package com.welvodor.breader.bookview.view;

class DismissLoadingRunnable implements Runnable {

    final RewardVideoAdListener parent;

    DismissLoadingRunnable(RewardVideoAdListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.parent.parent.activity.progressDialog != null) {
            parent.parent.parent.activity.progressDialog.dismiss();
            // Clearing the field lets the other null checks skip the dialog on later callbacks.
            parent.parent.parent.activity.progressDialog = null;
        }
    }
}
