/*
 * Backs a ListView whose rows show an entry's getEn text and its code with a plus sign. The first
 * row of each letter group also shows a letter header. Section numbers are character codes of the
 * first sort letter, and getPositionForSection finds a section's first row by scanning from the
 * top. Rows are reused through a ViewHolder kept in each view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenririx.children.R;
import com.fenririx.children.entity.SortModel;

import java.util.List;

public class SortModelAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Kept by reference and expected to be ordered by sort letter; a letter that reappears after
     * another group gets no header there.
     */
    public List<SortModel> models = null;
    public Context context;

    public SortModelAdapter(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
    }

    public int getCount() {
        return this.models.size();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final SortModel model = models.get(position);
        // Only a fresh row is inflated and its views looked up; a reused row brings its holder in
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_country, null);
            viewHolder.englishName = convertView.findViewById(R.id.title);
            viewHolder.sectionLetter = convertView.findViewById(R.id.sectionLetter);
            viewHolder.phoneCode = convertView.findViewById(R.id.phoneCode);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The section header is shown only on the first item of each letter group
        int sectionPos = getPositionForSection(getSectionForPosition(position));
        // Example: letters A, A, B: position 1 maps to 65, first found at 0, so no header;
        // position 2 maps to 66, first found at 2, so B shows.
        if (position == sectionPos) {
            viewHolder.sectionLetter.setVisibility(View.VISIBLE);
            viewHolder.sectionLetter.setText(model.getSortLetters());
        } else {
            viewHolder.sectionLetter.setVisibility(View.GONE);
        }

        viewHolder.englishName.setText(models.get(position).getEn());
        // Example: code 44 shows as +44.
        viewHolder.phoneCode.setText("+" + models.get(position).getCode());

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetters();
            // Each entry needs a non-empty sort string or charAt(0) throws; with no match the
            // result is -1.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return models.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public static final class ViewHolder {
        public TextView sectionLetter;
        public TextView englishName;
        public TextView phoneCode;
    }

}
