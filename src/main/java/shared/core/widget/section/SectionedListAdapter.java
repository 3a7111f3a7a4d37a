package shared.core.widget.section;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.tormemex.reportitee.admin.R;

/**
 * A list adapter that shows the rows of a wrapped adapter with a section header row, built from
 * a header layout, inserted before the first row of each section.
 */
public class SectionedListAdapter extends BaseAdapter {

    /** A section: its title, and the position in the wrapped adapter of its first row. */
    public static class Section {

        private final int firstPosition;
        private final String title;

        public Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private final LayoutInflater inflater;
    private final int headerLayout;
    private final ListAdapter adapter;
    private Section[] sections = new Section[0];

    public SectionedListAdapter(Context context, @LayoutRes int headerLayout, ListAdapter adapter) {
        this.inflater = LayoutInflater.from(context);
        this.headerLayout = headerLayout;
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Sets the sections, in the order of their first positions. */
    public void setSections(Section[] sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * @return the position in the wrapped adapter of the row at this list position (for a
     * header, its section's first row)
     */
    public int getItemPosition(int listPosition) {
        int headers = 0;
        while (headers < sections.length && sections[headers].firstPosition + headers < listPosition) {
            headers++;
        }
        return listPosition - headers;
    }

    /** @return the section whose header is at this list position, or null */
    private Section getHeader(int listPosition) {
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].firstPosition + i == listPosition) {
                return sections[i];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + sections.length;
    }

    @Override
    public Object getItem(int position) {
        Section section = getHeader(position);
        return section != null ? section.title : adapter.getItem(getItemPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getHeader(position) != null ? -1 : adapter.getItemId(getItemPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getHeader(position) == null && adapter.isEnabled(getItemPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return getHeader(position) != null ? adapter.getViewTypeCount()
                : adapter.getItemViewType(getItemPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Section section = getHeader(position);
        if (section == null) {
            return adapter.getView(getItemPosition(position), convertView, parent);
        }
        View view = convertView != null ? convertView : inflater.inflate(headerLayout, parent, false);
        ((TextView) view.findViewById(R.id.text1)).setText(section.title);
        return view;
    }
}
