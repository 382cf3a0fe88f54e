// Stand-in for MultiViewAdapter's ListSection (mva3.adapter, not served): a list of selectable rows.
package mva3.adapter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import mva3.adapter.decorator.Decorator;

/**
 * addAll here notifies no adapter, unlike the library's ListSection, whose added rows reach the
 * adapter as inserts.
 */
public class ListSection<M> extends Section {
    private final List<M> items = new ArrayList<>();
    private final BitSet selected = new BitSet();

    public void addAll(List<M> list) {
        items.addAll(list);
    }

    public List<M> getSelectedItems() {
        List<M> result = new ArrayList<>();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            result.add(items.get(i));
        }
        return result;
    }

    @Override
    int getCount() {
        return items.size();
    }

    @Override
    Object getItem(int position) {
        return items.get(position);
    }

    @Override
    boolean isSelected(int position) {
        return selected.get(position);
    }

    @Override
    void toggleSelection(int position) {
        selected.flip(position);
    }

    @Override
    List<Decorator> getDecorators(int position) {
        return decorators;
    }
}
