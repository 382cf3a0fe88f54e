// Stand-in for MultiViewAdapter's Section (mva3.adapter, not served): a run of rows, possibly nested.
package mva3.adapter;

import java.util.ArrayList;
import java.util.List;

import mva3.adapter.decorator.Decorator;

public abstract class Section {
    final List<Decorator> decorators = new ArrayList<>();

    public void addDecorator(Decorator decorator) {
        decorators.add(decorator);
    }

    abstract int getCount();

    abstract Object getItem(int position);

    abstract boolean isSelected(int position);

    abstract void toggleSelection(int position);

    // The decorators of the innermost section holding the row.
    abstract List<Decorator> getDecorators(int position);

    // The section of the list that holds flat row at[0]; at[0] becomes the row's index inside it.
    static Section find(List<Section> sections, int[] at) {
        for (Section section : sections) {
            if (at[0] < section.getCount()) return section;
            at[0] -= section.getCount();
        }
        throw new IndexOutOfBoundsException("No row at " + at[0]);
    }
}
