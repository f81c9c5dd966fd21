package com.telvilio.loyalty.ui.component.presenter;

/**
 * Base of the screen presenters. A presenter holds at most one view. The view is stored before
 * onTakeView runs, so hasView() and getView() already answer inside it. onDropView runs while the
 * view is still held, and the view is cleared after it.
 */
public abstract class ViewPresenter<V> {

    private V view;

    /**
     * Attaches the view. A different view that is still attached is dropped first, so the
     * onTakeView/onDropView calls always alternate. Taking the same view again does nothing.
     */
    public void takeView(V view) {
        if (this.view == view) {
            return;
        }
        if (this.view != null) {
            dropView(this.view);
        }
        this.view = view;
        onTakeView(view);
    }

    /**
     * Detaches the view, but only if it is the one that is attached.
     */
    public void dropView(V view) {
        if (view == null || this.view != view) {
            return;
        }
        onDropView();
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public boolean hasView() {
        return view != null;
    }

    protected abstract void onTakeView(V view);

    protected abstract void onDropView();
}
