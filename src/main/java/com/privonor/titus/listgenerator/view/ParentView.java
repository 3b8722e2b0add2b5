/*
 * A two-way accessor for a view's parent within a tree of ParentViews.
 */
package com.privonor.titus.listgenerator.view;

public interface ParentView {
    public void setParent(ParentView parentView);
    public ParentView getParent();
}
