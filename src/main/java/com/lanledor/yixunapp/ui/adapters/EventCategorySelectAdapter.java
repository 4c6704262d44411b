/*
 * Shows event category tags as a list and gives selected tags a different background. Selection
 * lives in a static map from position to flag, so all instances of this adapter share it, and each
 * constructor call replaces it. The constructor seeds the map through initData with only the
 * starting position marked, and getView reads the map for each row.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.model.EventTags;

import java.util.HashMap;
import java.util.List;

public class EventCategorySelectAdapter extends BaseAdapter {


    /**
     * Tag list backing the rows; its positions index the selection map as well.
     */
    public List<EventTags.EventTag> FiltArray;
    public static HashMap<Integer, Boolean> isselected;
    LayoutInflater inflater;
    int pos;//当前选中

    public EventCategorySelectAdapter(Context context,
                                      List<EventTags.EventTag> tagList,
                                      int pos) {
        inflater = LayoutInflater.from(context);
        this.FiltArray = tagList;
        this.pos = pos;
        isselected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initData();
    }


    /**
     * Adds an entry for every position from 0 to size-1, true only at pos. With three tags and pos
     * 1 the map becomes {0=false, 1=true, 2=false}; a pos outside that range leaves every entry
     * false.
     */
    public void initData() {
        for (int i = 0; i < FiltArray.size(); i++) {
            if (i != pos) {
                getIsSelected().put(i, false);
            } else {
                getIsSelected().put(i, true);
            }
        }
    }

    @Override
    public int getCount() {
        return FiltArray.size();
    }

    @Override
    public Object getItem(int position) {
        return FiltArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_event_categroy, null);
        }
        // A recycled view still shows another position's name and state, so both are set on every call.
        TextView spec = (TextView) view.findViewById(R.id.tv_title);
        EventTags.EventTag tag = FiltArray.get(position);
        spec.setText(tag.getName());

        // Reads the shared map. A position with no entry gives null, which throws
        // NullPointerException when unboxed, so the map must hold every position, as initData
        // ensures.
        if (getIsSelected().get(position) == true) {
            spec.setBackgroundResource(R.drawable.btn_normal);
        } else {
            spec.setBackgroundResource(R.drawable.bg_box_grey);
        }
        return view;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isselected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelect) {
        isselected = isSelect;
    }


    /**
     * Installs a new, empty selection map in the shared static field, replacing the one seeded by
     * initData for every instance.
     */
    public void setCurrentPosition(int position) {
        HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();
        setIsSelected(isSelect);
    }

}
