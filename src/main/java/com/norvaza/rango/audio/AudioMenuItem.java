/*
 * Models one node of a menu tree: each node holds an ordered list of children and a link to its
 * parent, and the management methods set or clear that link along with each list change.
 * Navigation wraps around within the parent's list, and a node with no parent is a root, whose
 * next and previous item are itself. Subclasses supply the text spoken on selection through
 * onValidate.
 */
package com.norvaza.rango.audio;

import java.util.ArrayList;

public class AudioMenuItem {
    public static final String TAG = "AudioMenuItem";

    private String mHoverText;
    private ArrayList<AudioMenuItem> mSubItems = new ArrayList<>();
    private AudioMenuItem mParent = null;
    private String mIdentifier = null;

    private String mTitle = null;
    /**
     * Public flag that AudioMenu sets and clears while this item's text is being read.
     */
    public boolean isSpeaking = false;

    public AudioMenuItem getParent() {
        return mParent;
    }

    public void setParent(AudioMenuItem parent) {
        mParent = parent;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String mIdentifier) {
        this.mIdentifier = mIdentifier;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getHoverText() {
        return mHoverText;
    }

    public void setHoverText(String mHoverText) {
        this.mHoverText = mHoverText;
    }

    public boolean isRoot(){
        return mParent == null;
    }

    // Status methods
    public boolean isFolder() {
        // A node with at least one child counts as a folder, so adding a child changes what
        // entering it does.
        return !mSubItems.isEmpty();
    }

    // Management methods
    public void addSubItem(AudioMenuItem item) {
        item.mParent = this;
        mSubItems.add(item);
    }

    public void removeSubItemAtIndex(int index) {
        mSubItems.get(index).mParent = null;
        mSubItems.remove(index);
    }

    public void removeSubItem(AudioMenuItem subItem) {
        mSubItems.remove(subItem);
        subItem.mParent = null;
    }

    public void insertSubItem(AudioMenuItem item, int index) {
        item.mParent = this;
        mSubItems.add(index, item);
    }

    /**
     * The children are cleared, and so are their parent links, as removeSubItem does.
     */
    public void removeSubItems() {
        for (AudioMenuItem subItem : mSubItems) {
            subItem.mParent = null;
        }
        mSubItems.clear();
    }

    public int nbSubItems() {
        return mSubItems.size();
    }

    // Accessor methods
    public AudioMenuItem firstSubItem() {
        // Throws IndexOutOfBoundsException when there are no children, so callers check isFolder
        // first.
        return mSubItems.get(0);
    }

    public AudioMenuItem lastSubItem() {
        return mSubItems.get(mSubItems.size() - 1);
    }

    public AudioMenuItem subItemAtIndex(int index) {
        return mSubItems.get(index);
    }

    private int indexOfSubItem(AudioMenuItem subItem) {
        return mSubItems.indexOf(subItem);
    }

    private AudioMenuItem itemAfterSubItem(AudioMenuItem subItem) {
        int index = mSubItems.indexOf(subItem);
        if (index != -1) {
            // Wraps past the end: with three children, index 2 gives (2 + 1) % 3 = 0. A node that
            // is not a child gives null.
            return mSubItems.get((index + 1) % mSubItems.size());
        } else {
            return null;
        }
    }

    private AudioMenuItem itemBeforeSubItem(AudioMenuItem subItem) {
        int index = mSubItems.indexOf(subItem);
        if (index != -1) {
            // The first child wraps round to the last one; a node that is not a child gives null.
            if (index == 0) {
                return mSubItems.get(mSubItems.size() - 1);
            } else {
                return mSubItems.get(index - 1);
            }
        } else {
            return null;
        }
    }

    // Convenience methods
    public int itemIndex() {
        if (mParent != null) {
            // Zero-based position among the siblings; a root reports 0.
            return mParent.indexOfSubItem(this);
        }
        return 0;
    }

    public int numberOfSiblings() {
        if (mParent != null) {
            // Counts the parent's other children, leaving this one out.
            return mParent.mSubItems.size() - 1;
        }
        return 0;
    }

    public AudioMenuItem nextItem() {
        if (mParent != null) {
            return mParent.itemAfterSubItem(this);
        }
        return this;
    }

    public AudioMenuItem previousItem() {
        if (mParent != null) {
            return mParent.itemBeforeSubItem(this);
        }
        return this;
    }

    // To be overridden by subclasses
    public String onValidate() {
        // An empty string tells AudioMenu to speak nothing and to stop any current speech.
        return "";
    }
}
