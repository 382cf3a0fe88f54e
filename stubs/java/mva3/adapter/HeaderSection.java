// Stand-in for MultiViewAdapter's HeaderSection (mva3.adapter, not served): a header row over nested sections.
package mva3.adapter;

import java.util.ArrayList;
import java.util.List;

import mva3.adapter.decorator.Decorator;

public class HeaderSection<H> extends Section {
    private final H header;
    final List<Section> sections = new ArrayList<>();

    public HeaderSection(H header) {
        this.header = header;
    }

    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    int getCount() {
        int count = 1;
        for (Section s : sections) count += s.getCount();
        return count;
    }

    @Override
    Object getItem(int position) {
        if (position == 0) return header;
        int[] at = {position - 1};
        return find(sections, at).getItem(at[0]);
    }

    @Override
    boolean isSelected(int position) {
        if (position == 0) return false;
        int[] at = {position - 1};
        return find(sections, at).isSelected(at[0]);
    }

    @Override
    void toggleSelection(int position) {
        if (position == 0) return;
        int[] at = {position - 1};
        find(sections, at).toggleSelection(at[0]);
    }

    @Override
    List<Decorator> getDecorators(int position) {
        if (position == 0) return decorators;
        int[] at = {position - 1};
        return find(sections, at).getDecorators(at[0]);
    }
}
