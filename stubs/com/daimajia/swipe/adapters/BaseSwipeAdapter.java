// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (com.daimajia.swipe, not served): a ListView
// adapter whose rows hold a SwipeLayout; subclasses make a row (generateView) and fill it
// (fillValues). In Mode.Single, opening one row closes the others.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<SwipeLayout> layouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            View found = v.findViewById(getSwipeLayoutResourceId(position));
            if (found instanceof SwipeLayout) {
                final SwipeLayout swipe = (SwipeLayout) found;
                layouts.add(swipe);
                swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        if (mode == Attributes.Mode.Single) {
                            for (SwipeLayout other : layouts) {
                                if (other != layout) {
                                    other.close();
                                }
                            }
                        }
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                    }
                });
            }
        }
        // A recycled row keeps whatever open state its SwipeLayout last had; the library tracks
        // open rows by position and reapplies that on reuse, which this stub does not.
        fillValues(position, v);
        return v;
    }
}
