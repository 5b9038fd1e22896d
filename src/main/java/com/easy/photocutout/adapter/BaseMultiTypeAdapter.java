/*
 * Base list adapter that keeps its items in a list and hands every view to an AdapterDelegate
 * built in the constructor; subclasses register binder classes and map positions to their indexes.
 * The view type count equals the number of registered classes, and asking for it triggers
 * registration.
 */
package com.easy.photocutout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiTypeAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();
    private AdapterDelegate<T> delegate;
    private Context context;

    public BaseMultiTypeAdapter(Context context) {
        this.context = context;
        delegate = new AdapterDelegate<>(context, this);
    }

    protected abstract void registerTypes(List<Class<?>> types);

    public void addItems(List<T> items) {
        // Appends to the items already held rather than replacing them, then tells the list to
        // redraw.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public T getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public int getViewTypeCount() {
        return delegate.getItemClasses().size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(position, convertView, parent);
    }

    @Override public int getItemViewType(int position) {
        // BaseAdapter's default gives 0, so without an override every row uses the first
        // registered class.
        return super.getItemViewType(position);
    }
}
