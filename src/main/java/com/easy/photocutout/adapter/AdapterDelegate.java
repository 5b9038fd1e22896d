/*
 * Builds and reuses row views for a BaseMultiTypeAdapter: the owner's getItemViewType gives an
 * index into the registered binder classes, that class is created by reflection, its ItemLayout
 * resource is inflated, ButterKnife fills its fields and the binder is stored as the view's tag. A
 * recycled view gets its binder back from the tag, and every getView then passes the owner's item
 * to bind. The class list is filled by the owner's registerTypes on first use.
 */
package com.easy.photocutout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class AdapterDelegate<T> extends BaseAdapter {
    private List<Class<?>> itemClasses;
    private BaseMultiTypeAdapter<T> adapter;
    private Context context;
    /**
     * Holds only the binder of the latest getView call and is overwritten on each one.
     */
    ItemBinder currentBinder = null;

    public AdapterDelegate(Context context, BaseMultiTypeAdapter<T> adapter) {
        this.context = context;
        itemClasses = new ArrayList<>();
        this.adapter = adapter;
    }

    private void bindItem(int position, T data, ItemBinder newBinder) {
        newBinder.bind(data, position, context);
    }

    private View inflateItem(int position, ItemBinder binder) {
        View convertView = View.inflate(context, getLayoutRes(position), null);
        ButterKnife.bind(binder, convertView);
        bindData(binder);
        convertView.setTag(binder);
        return convertView;
    }

    protected ItemBinder createBinder(int position, List<Class<?>> itemClasses) {
        // The owner's view type is used directly as a list index, so it must lie between 0 and the
        // number of registered classes minus one.
        return (ItemBinder) Instantiator.newInstance(itemClasses.get(adapter.getItemViewType(position)));
    }

    public void bindData(ItemBinder itemBinder, T... data) {

    }

    protected int getLayoutRes(int position) {
        return ItemLayoutReader.readLayoutRes(getItemClasses().get(adapter.getItemViewType(position)));
    }

    public List<Class<?>> getItemClasses() {
        return ensureItemClasses(itemClasses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            currentBinder = createBinder(position, getItemClasses());
            convertView = inflateItem(position, currentBinder);
        } else {
            currentBinder = (ItemBinder) convertView.getTag();
        }
        // Only a recycled view without a tag reaches the throw, since a newly inflated view always
        // has a non-null binder as its tag.
        if (convertView == null || convertView.getTag() == null) {
            throw new NullPointerException(" creatview fails");
        } else {
            bindItem(position, adapter.getItem(position), currentBinder);
        }

        return convertView;
    }

    private List<Class<?>> ensureItemClasses(List<Class<?>> itemClasses) {
        // Registration runs only while the list is empty, so later calls reuse the same classes in
        // the same order.
        if (itemClasses.size() <= 0) {
            adapter.registerTypes(itemClasses);
        }
        return itemClasses;
    }

    @Override public int getCount() {
        return 0;
    }

    @Override public T getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public int getViewTypeCount() {
        return 0;
    }
}
