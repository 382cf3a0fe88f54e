package com.application.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * An helper class to get a view easily and quickly, caching lookups by id.
 */
public class ViewHolder {


    final SparseArray<View> views = new SparseArray<>(5);
    final View root;

    public ViewHolder(final View root) {
        this.root = root;
    }

    /**
     * Get a View with the given id.
     * Will throw a NullPointerException if no View is found.
     *
     * @param id The id of the view
     * @param <T> The class type of the view (You can specify the View class to get for example a EditText without casting)
     * @return The view with the given id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        View v = views.get(id);
        if(v == null) {
            v = root.findViewById(id);
            views.put(id, v);
            if(v == null) throw new NullPointerException("Cannot find requested view id " + id);
        }

        return (T) v;
    }

    /**
     * Tests weather the root view contains a view with the given id.
     *
     * @param id The id of the view
     * @return True if there's a view with the given id, false otherwise
     *
     * @see ViewHolder#getViewById(int)
     */
    public boolean hasView(int id) {
        View v = views.get(id);
        if(v != null) return true; // We already have found this view before.

        v = root.findViewById(id);
        if(v == null) return false;
        views.put(id, v);

        return true;
    }
}
