package com.selnera.ejemplo.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnera.ejemplo.ContentInfo;
import com.selnera.ejemplo.Info;
import com.selnera.ejemplo.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Pestaña de información: grupo = título del atributo, hijo = su texto
 */
public class MExpandableListAdapter extends ExpandableRecyclerViewAdapter<MExpandableListAdapter.TitleViewHolder, MExpandableListAdapter.TextViewHolder> {

    public MExpandableListAdapter(List<ContentInfo> groups) {
        super(groups);
    }

    @Override
    public TitleViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_group, parent, false);
        return new TitleViewHolder(v);
    }

    @Override
    public TextViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_child, parent, false);
        return new TextViewHolder(v);
    }

    @Override
    public void onBindChildViewHolder(TextViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // tras restaurar el estado el grupo llega como ExpandableGroup (ContentInfo no tiene CREATOR propio)
        Info info = (Info) group.getItems().get(childIndex);
        holder.mText.setText(info.getText());
    }

    @Override
    public void onBindGroupViewHolder(TitleViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.mTitle.setText(group.getTitle());
    }

    static class TitleViewHolder extends GroupViewHolder {
        TextView mTitle;

        TitleViewHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.txtInfoTitle);
        }
    }

    static class TextViewHolder extends ChildViewHolder {
        TextView mText;

        TextViewHolder(View v) {
            super(v);
            mText = v.findViewById(R.id.txtInfoText);
        }
    }
}
