/*
 * Builds a spinner adapter from category titles and filters lists of rounds or level packs by a
 * category's key. filter walks the list and asks accepts about each item. accepts lets everything
 * through for "all". Otherwise it works out whether the item is finished, reading a round's saved
 * state directly or loading a pack's saved state through the application, and keeps the item for
 * "finished" or "unfinished".
 */
package com.brirelin.template.levelpack;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brirelin.template.ftclike.FTCGameLikeApplication;
import com.brirelin.template.levelpack.storage.LevelPack;
import com.brirelin.template.levelpack.storage.LevelPackSD;
import com.brirelin.template.levelpack.storage.Round;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter behind the level and level pack spinners. The adapter lists the categories' titles
 * (toString) in the given order, so a position is a category's code. Key "all" keeps everything;
 * rounds and packs are kept by their finished state ("finished", "unfinished").
 */
public class LevelPackFilter {

    /**
     * Holds one title per category in array order and is filled only in the constructor.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Kept so accepts can reach the application to load a pack's saved state.
     */
    private Context context;

    public LevelPackFilter(Context context, KeyedCategory[] categories) {
        this.context = context;
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (KeyedCategory category : categories) {
            // Titles come from toString, so a title's spinner position equals its index in
            // categories.
            adapter.add(category.toString());
        }
    }

    public ArrayAdapter<String> getAdapter() {
        return adapter;
    }

    /**
     * A null category keeps the list as it is; otherwise a new list is returned.
     */
    public <T> List<T> filter(KeyedCategory category, List<T> items) {
        // A null list comes back as null, and with a null category the same list object is
        // returned, not a copy.
        if (category == null || items == null) return items;
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (accepts(category.getKey(), item)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean accepts(String key, Object item) {
        if ("all".equals(key)) return true;
        boolean finished;
        if (item instanceof Round) {
            finished = ((Round) item).getLevelSD().isFinnished();
        } else {
            // a pack is finished as getWonStars judges it: all its levels in the pack list finished
            LevelPack pack = (LevelPack) item;
            LevelPackSD packSD = ((FTCGameLikeApplication) context.getApplicationContext()).loadLevelPackSD(pack.getId());
            // A pack with no saved state counts as unfinished; e.g. a pack of 5 levels with 4
            // saved as finished is unfinished, and with 5 it is finished.
            finished = packSD != null && packSD.isCompleted(pack.getLevelCount());
        }
        if ("finished".equals(key)) return finished;
        if ("unfinished".equals(key)) return !finished;
        // Any key other than the three named ones keeps the item.
        return true;
    }
}
