package com.selnera.ejemplo;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ContentInfo extends ExpandableGroup<Info> {

    public ContentInfo(String title, List<Info> items) {
        super(title, items);
    }
}
