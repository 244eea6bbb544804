/*
 * Click listener that finishes the activity held by its owning share-info submit callback, read at
 * click time.
 */
package app.listener2;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final ShareInfoSubmitCallback owner;


    public FinishClickListener(ShareInfoSubmitCallback owner) {

        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        owner.activity.finish();
    }

}
