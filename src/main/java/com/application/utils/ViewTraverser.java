/*
 * Walks a view tree depth first and recursively, calling the action on each view before its
 * children, so a parent is always seen first.
 */
package com.application.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view and all the views below it.
 */
public class ViewTraverser {

    public interface ForeachAction<T> {
        void onElement(T elem);
    }

    private final View root;

    public ViewTraverser(final View root) {
        this.root = root;
    }

    public void traverse(final ForeachAction<View> action) {
        traverse(root, action);
    }

    private static void traverse(final View view, final ForeachAction<View> action) {
        // Example: a group holding A and B, where A holds C, is visited as group, A, C, B.
        action.onElement(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i), action);
            }
        }
    }
}
