/*
 * A generic RecyclerView adapter over a list of items of type D. Every row is inflated from the
 * single layoutRes, wrapped in the nested ViewHolder, and handed with its item to the subclass's
 * bindItem. ViewHolder caches child lookups by id in a SparseArray and offers chainable setters
 * for text and visibility.
 */
package com.meltara.speech.reading;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends RecyclerView.Adapter {

    public List<D> items;
    public @LayoutRes int layoutRes;

    public BaseListAdapter(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(layoutRes, parent, false);

        return new ViewHolder(itemView);
    }

    public abstract void bindItem(ViewHolder viewHolder, D item);

    /**
     * Null clears the current list in place. A non-null list replaces the reference without
     * copying, so later changes by the caller show up after the next notify. Either way the whole
     * list is redrawn.
     */
    public void setItems(List<D> items) {
        if (items == null) this.items.clear();
        else this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((ViewHolder) holder), items.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked, so V must match the real view type or the caller gets a
         * ClassCastException. An id that isn't found caches null and is looked up again on the
         * next call.
         */
        public <V extends View> V findView(@IdRes int id) {
            V view = (V) views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public ViewHolder setText(@IdRes int id, String text) {
            ((TextView) findView(id)).setText(text);
            return this;
        }

        public ViewHolder setHidden(@IdRes int id, boolean hidden) {
            View v = findView(id);
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            v.setVisibility(hidden ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
