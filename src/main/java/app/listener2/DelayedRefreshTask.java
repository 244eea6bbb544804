package app.listener2;

public class DelayedRefreshTask implements Runnable {
    public final ImageLoadListener owner;

    public DelayedRefreshTask(ImageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs two seconds after the image loads and closes the loading dialog; any failure is only printed.
        try {
            this.owner.owner.activity.dismissProgressDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
