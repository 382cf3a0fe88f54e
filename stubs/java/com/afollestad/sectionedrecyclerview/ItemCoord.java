// Stand-in for sectioned-recyclerview's ItemCoord (com.afollestad.sectionedrecyclerview; the served one is
// built on the old support RecyclerView): a row's section and its position inside the section.
package com.afollestad.sectionedrecyclerview;

public class ItemCoord {
    private final int section;
    private final int relativePos;

    ItemCoord(int section, int relativePos) {
        this.section = section;
        this.relativePos = relativePos;
    }

    public int section() {
        return section;
    }

    public int relativePos() {
        return relativePos;
    }
}
