package com.telvilio.loyalty.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds optional lifetime methods on to a PagerAdapter.
 * These lifetime methods guarantee that nothing is called 'out of order' and that the lifetime of a
 * view can be tracked in any given call.
 * <p/>
 * Since this pager adapter is created to handle views; the object TYPE is View.
 * <p/>
 * You can optionally set a "PrimaryPagerView" which you can use to trigger events.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {
    /**
     * Maps position to view. Filled only when the view accessor is enabled, and created on first
     * instantiate.
     */
    private SimpleArrayMap<Integer, View> activeViews;
    private PagerView primaryPagerView;
    private final boolean isViewAccessorEnabled;
    private final boolean isUseOfPageViewsForced;

    public ViewPagerAdapter() {
        this(null);
    }

    public ViewPagerAdapter(@Nullable ViewPager viewPager) {
        // Passing a ViewPager always enables the accessor, because the listener below needs
        // getViewAt. Both overridable methods run from this constructor, before subclass fields
        // are set, so overrides must not rely on those fields.
        isViewAccessorEnabled = viewPager != null || enableViewAccessor();
        isUseOfPageViewsForced = forceUseOfPagerViews();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Null if the selected page is not instantiated. setPrimaryPagerView then
                    // demotes the old primary and tracks none.
                    setPrimaryPagerView(getViewAt(position));
                }
            });
        }
    }

    /**
     * Enables view accessor and in doing that will enable {@link #getViewAt(int)}.
     *
     * @return True to enable the view accessor for the given views in the adapter. False to disable.
     */
    protected boolean enableViewAccessor() {
        return false;
    }

    /**
     * Force the use of PagerViews so that on initialization we always validate that.
     * This method must be called on adapter startup and is not modifiable after creating the adapter.
     * <p/>
     * If this method returns false; then it is still possible for the views to call on lifetime accurately.
     * <p/>
     * The PagerView is always verified on initialization (marking the object as NOT primary in the process).
     *
     * @return True if the PagerView object is required to be used in all views. False if the PagerView object is not required.
     */
    protected boolean forceUseOfPagerViews() {
        return false;
    }

    /**
     * Get the item for the given position.  This is like creating the item and will be associated with the OBJECT.
     * <p/>
     * If the view is not PagerView you can still use the lifetime methods but only by using the view adapter methods:
     * onViewCreated and onViewDestroy.
     *
     * @param position The position to return view for.
     * @return Item and preferably a PagerView object
     */
    protected abstract View getItem(
            ViewGroup container,
            int position);

    /**
     * Once a view is created and bound to the container this callback is invoked.
     * <p/>
     * This method is called BEFORE the view is used and posted to the container.
     * This method MUST be implemented to get notified.
     *
     * @param container THIS is always a parent and will never be null; (Here for accurate moves of layouts if needed)
     * @param view      Never null - Will always be the same view as returned by #getItem.
     * @param position  The position the view is at
     */
    protected void onViewCreated(
            ViewGroup container,
            View view,
            int position) {
    }

    /**
     * Right before the view is destroyed this callback is invoked.
     * <p/>
     * This method is called BEFORE the view is removed from the container;
     * This method must be implemented to get the view being removed/destroyed.
     *
     * @param container THIS is always a parent and will never be null; (here for accurate moves of layouts if needed)
     * @param view      Never null - Will always be the same view as returned by #getItem.
     * @param position  The position the view was at
     */
    protected void onViewDestroy(
            ViewGroup container,
            View view,
            int position) {
    }

    /**
     * Pages are their own keys: the object returned by instantiateItem is the view itself.
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        //view vs object is the same thing
        return view == object;
    }

    /**
     * Order is getItem, record position, reset primary flag, onViewCreated, then addView.
     * Subclasses therefore see the view before it has a parent.
     */
    @Override
    public final View instantiateItem(ViewGroup container, int position) {
        //This always runs first before onViewCreated.
        //Grab the view and a position of who the view is at
        View view = getItem(container, position);

        //Validate the view stack.
        saveViewReference(view, position);
        validatePagerViewAfterCreate(view);

        //Notify the listener of onViewCreated before adding to container;
        onViewCreated(container, view, position);

        //Add the view to the container and return as the object
        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Always a View, since instantiateItem returns the view. The map entry and the primary
        // state are cleared before onViewDestroy runs. Inside that callback getViewAt(position)
        // returns null and the view is no longer primary.
        View view = (View) object;

        //This always runs  first before onViewDestroyed
        //Destroy the reference to the view
        removeViewReference(position);

        //If the object is the SAME as the primary view then null the primaryPageView
        unsetIfPrimaryPagerView(view);

        //Notify that the view is going to be destroyed - before destroyed
        onViewDestroy(container, view, position);

        //Destroy the view
        container.removeView(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this on every layout pass. setPrimaryPagerView ignores repeats of the
        // same object.
        super.setPrimaryItem(container, position, object);
        setPrimaryPagerView(object);
    }

    /**
     * Invoked in #instantiateItem when a given position has be created as a View.
     * <p/>
     * Should never be called directly (the parent is responsible for calling this method).
     * <p/>
     * This invoke ALWAYS happens before {@link #onViewCreated}.
     *
     * @param view     The view being created
     * @param position The position the view was created to be set in
     */
    private void saveViewReference(View view, int position) {
        // With the accessor off nothing is stored, and getViewAt throws instead.
        if (!isViewAccessorEnabled) {
            return;
        }

        //If we have no active views
        //Setup the SimpleArrayMap and default length to 5
        if (activeViews == null) {
            // 5 is only the initial capacity; the map grows as needed.
            activeViews = new SimpleArrayMap<>(5);
        }

        //Put a reference of the active object in the pager being set
        activeViews.put(position, view);
    }

    /**
     * Invoked in #destroyItem when a given position has be destroyed.
     * <p/>
     * Should never be called directly.
     * <p/>
     * This invoke ALWAYS happens before {@link #onViewDestroy}.
     *
     * @param position The position the view was removed from
     */
    private void removeViewReference(int position) {
        if (!isViewAccessorEnabled) {
            return;
        }

        //If there is no active views - return
        if (activeViews == null) {
            return;
        }

        // Removing a position that was never stored does nothing.
        activeViews.remove(position);
    }

    /**
     * Ensures that the view (PagerView) is initialized properly and is set not to be primary
     * for the current position.
     *
     * @param view The view to validate after
     */
    private void validatePagerViewAfterCreate(View view) {
        //Ensure that the view posted back is PagerView; if it is not and PagerViews are forced - fail
        if (view instanceof PagerView) {
            PagerView pagerView = (PagerView) view;
            // Every new page starts as not primary. For views backed by PagerView.Helper this also
            // stops onAttachedToWindow from marking them primary.
            pagerView.setIsPageViewPrimary(false);
        } else if (isUseOfPageViewsForced) {
            // Reached only when forceUseOfPagerViews returned true at construction. Otherwise
            // plain views are accepted.
            throw new IllegalStateException("View does not implement PagerView: " + view);
        }
    }

    /**
     * Will set the primary pager view to the new object.
     * If the old object is the same as the new one nothing happens(currently)
     * <p/>
     * The old PagerView object is called and setup as <code>false</code>.
     * The new PagerView object (if it is PagerView); isPrimary is set to true
     * and the callback is invoked.
     *
     * @param object The object to be set as the primary view
     */
    private void setPrimaryPagerView(Object object) {

        //If the old object is the same as this one - do nothing
        if (primaryPagerView == object) {
            // Repeated calls for the same page stop here without touching the view.
            return;
        }

        //if we have ever set an object then set it false, it is definitely not primary
        if (primaryPagerView != null) {
            // The previous primary is always demoted, even when the new object is not a PagerView.
            primaryPagerView.setIsPageViewPrimary(false);
        }

        //If the new object matches PagerView then set it primary and show
        if (object instanceof PagerView) {
            primaryPagerView = (PagerView) object;

            primaryPagerView.setIsPageViewPrimary(true);
        }

        //If the object does not match an object, null the pagerview
        else {
            // A page that is not a PagerView leaves no primary tracked.
            primaryPagerView = null;
        }
    }

    /**
     * Will set the primaryPagerView object to null if the objects match.
     * <p/>
     * This method will NOT check for casting (casting happens and if it errors; this will error).
     *
     * @param object The object to check against current active object.
     */
    private void unsetIfPrimaryPagerView(Object object) {
        //If the old object and the current object are the same - unpack the object

        if (object == primaryPagerView) {
            //Invoke that this pagerview is no longer primary
            PagerView pagerView = (PagerView) object;
            // Reached when object is the tracked primary, which was stored only after an
            // instanceof PagerView check.
            pagerView.setIsPageViewPrimary(false);

            //Finally unset the object
            primaryPagerView = null;
        }
    }

    /**
     * Gets the view at the specified position.
     * <p/>
     * IF no ViewPager was given to the constructor and {@link #enableViewAccessor()} returns FALSE
     * then this method will throw an exception.
     * <p/>
     * This can return null when the given position has been destroyed or the position does
     * not exist yet.
     * <p/>
     * On view destroyed the reference to that view is dropped.
     *
     * @param position The position of the view to grab
     * @return Possibly null if view is not active
     * @throws UnsupportedOperationException If there is no view accessor enabled
     */
    @Nullable
    public final View getViewAt(int position) {
        if (!isViewAccessorEnabled) {
            throw new UnsupportedOperationException("Not enabled.");
        }

        // Null before the first page is instantiated, and for positions that were destroyed or
        // never created.
        return activeViews == null ? null : activeViews.get(position);
    }
}
