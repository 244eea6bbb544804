/*
 * Makes the ding overlay fully opaque when it is shown. Errors are printed.
 */
package app.guard;

public final class ViewAlphaTask implements Runnable {
    private final DingOverlay floatView;
    public ViewAlphaTask(DingOverlay floatView) {
        this.floatView = floatView;
    }

    @Override
    public final void run() {
        DingOverlay v = floatView;

        if(DingOverlay.isOverlayShown()){
            try {
                // updateViewLayout needs the view to be attached to the window, hence the parent
                // check.
                v.layoutParams.alpha = 1.0F;
                if(v.getParent() != null)
                    v.windowManager.updateViewLayout(v,v.layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
