/*
 * A popup shows a list of strings as a grid and highlights the entry whose text equals the string
 * given at construction. The constructor stores that text and then calls init(), which builds the
 * grid and passes the text to the inner adapter. refreshData() fills the adapter. A tap closes the
 * popup first and then reports the tapped position to the listener set through setItemListener().
 */
package com.lanledor.yixunapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapterSelect;

import java.util.List;

/**
 * Popup window showing a grid of selectable items.
 */
public class SpinerPopWindowSelect2 extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
    private GridView mListView;
    private EvenCateSpinerAdapterSelect mAdapter;
    private String selectedText = "";

    public SpinerPopWindowSelect2(Context context, String selectedText) {
        super(context);
        // This must be assigned before init(), because init() hands the text to the adapter. The
        // adapter then holds its own reference, so nothing here changes its highlight later.
        this.selectedText = selectedText;
        mContext = context;
        init();
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout_select2, null);
        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background has alpha 0, so only the inflated layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0x00));

        mListView = (GridView) view.findViewById(R.id.girdview);
        mAdapter = new EvenCateSpinerAdapterSelect(mContext, selectedText);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * A null list or an index of -1 is ignored and the old items stay. For example,
     * refreshData(list, -1) changes nothing. Any other index goes to the adapter unchecked.
     */
    public void refreshData(List<String> list, int selIndex) {
        if (list != null && selIndex != -1) {
            mAdapter.refreshData(list, selIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
        // The popup is dismissed before the callback runs. The listener gets only the grid
        // position, not the text.
        dismiss();

        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }

    /**
     * Binds each string to a TextView and gives the item equal to selectedText a different
     * background.
     */
    private class EvenCateSpinerAdapterSelect extends AbstractSpinerAdapterSelect<String> {
        private String selectedText = "";

        /**
         * This constructor leaves selectedText as "", so only an empty item would be highlighted.
         */
        public EvenCateSpinerAdapterSelect(Context context) {
            super(context);
        }

        public EvenCateSpinerAdapterSelect(Context context, String selectedText) {
            super(context);
            this.selectedText = selectedText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tv;
            // The TextView is kept as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_event_categroy,
                        null);
                tv = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(mObjects.get(position).toString());
            // Null is turned into "" so equals() cannot throw.
            if (selectedText == null)
                selectedText = "";
            // The match is exact string equality, so every item with equal text is highlighted.
            // Both branches set a background, because a recycled view may still carry the other
            // one.
            if (selectedText.equals(mObjects.get(position).toString())) {
                tv.setBackgroundResource(R.drawable.btn_normal);
            } else {
                tv.setBackgroundResource(R.drawable.bg_box_grey);
            }

            return convertView;
        }

    }
}
