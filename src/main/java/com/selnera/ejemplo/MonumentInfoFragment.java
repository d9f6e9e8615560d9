package com.selnera.ejemplo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnera.ejemplo.Adapters.MExpandableListAdapter;
import com.selnera.ejemplo.Decorators.SimpleItemDecorator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MonumentInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonumentInfoFragment extends Fragment {
    private static final String ARG_TITLE_CONTENTS= "titles";
    private static final String ARG_CONTENTS = "contents";
    private static final String ARG_NAME = "name";
    private List<String> mTitles;
    private List<ContentInfo> mContents;
    private String mName;

    private MExpandableListAdapter listAdapter;

    public MonumentInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Create a Fragment that creates the monument's information from the passed contents.
     *
     * @param name String with the monument's name
     * @param contents Grouped Attributes Map
     */
    public static MonumentInfoFragment newInstance(String name, LinkedHashMap<String,List<String>> contents) {
        MonumentInfoFragment fragment = new MonumentInfoFragment();
        Bundle args = new Bundle();

        // putParcelableArrayList takes an ArrayList, hence the copy. The title and content groups
        // travel in the arguments so they survive recreation of the fragment.
        args.putParcelableArrayList(ARG_CONTENTS, new ArrayList<>(generateContentInfo(contents)));
        args.putString(ARG_NAME, name);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a Fragment without any arguments.
     *
     * @return MonumentInfoFragment with no contents
     */
    public static MonumentInfoFragment newComingInstance() {
        // No arguments are set, so onCreate leaves mContents and mName null. They are handed as
        // they are to the adapter and to the name view.
        MonumentInfoFragment fragment = new MonumentInfoFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContents = getArguments().getParcelableArrayList(ARG_CONTENTS);
            mName = getArguments().getString(ARG_NAME);
        }
    }

    /**
     * Takes the arguments from the Bundle and sets the name and the text for the information from
     * the monument.
     *
     * @return Monument information layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_monument_info, container, false);
        RecyclerView expListView = (RecyclerView) v.findViewById(R.id.lvExpandable);
        TextView txtName = (TextView) v.findViewById(R.id.txtName);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        txtName.setText(mName);

        // setting list adapter
        listAdapter = new MExpandableListAdapter(mContents);

        // The item count is read once before the loop, and the walk goes from the last item to the
        // first. If toggling a group inserts rows after it, the indices still to visit stay valid.
        for (int i= listAdapter.getItemCount() - 1; i >= 0; i -- ){
            listAdapter.toggleGroup(i);
        }

        RecyclerView.ItemAnimator itemAnimator = expListView.getItemAnimator();
        // fixes the problem of blinking views with recycling lists.
        if(itemAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }

        expListView.setLayoutManager(llm);
        expListView.setAdapter(listAdapter);
        expListView.addItemDecoration(new SimpleItemDecorator(getContext(), false));

        return v;
    }

    /**
     * Builds one ContentInfo per map key, in the map's insertion order, each holding one Info per
     * string in its list. An empty map gives an empty list.
     */
    private static List<ContentInfo> generateContentInfo(LinkedHashMap<String, List<String>> contentLists){
        Iterator<Map.Entry<String, List<String>>> it = contentLists.entrySet().iterator();
        List<ContentInfo> contents = new ArrayList<ContentInfo>();


        while (it.hasNext()) {
            Map.Entry<String, List<String>> pair = it.next();
            String key = pair.getKey();
            List<String> values = pair.getValue();
            List<Info> contentValues = new ArrayList<Info>();

            //creates each 'child' that will be inside group-title hashmap key
            for(String nv:values){
                contentValues.add(new Info(nv));
            }

            //separates on base-groups: 1:title, 2:content
            contents.add(new ContentInfo(key, contentValues));
        }

        return contents;
    }
}
