/*
 * RecyclerView adapter that shows each Fruit's image resource in a fruit_item row and reports row
 * clicks with the row's position. The adapter itself is the click listener of every row view it
 * creates; binding stores the position in the view's tag, and onClick reads it back and forwards
 * it to the registered listener, if any.
 */
package com.easy.photocutout.uitl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easy.photocutout.R;

import java.util.List;

public class FruitAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private OnItemClickListener itemClickListener;
	private List<Fruit> fruits;

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return createHolder(parent, viewType);
	}

	@Override public void onClick(View view) {
		if (itemClickListener != null) {
			// The tag holds the position from the latest bind of this view, and the cast unboxes
			// the Integer stored in bindHolder.
			itemClickListener.onItemClick(view, (int) view.getTag());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public FruitAdapter(List<Fruit> fruitList) {
		fruits = fruitList;
	}

	public ItemHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fruit_item, parent, false);
		ItemHolder holder = new ItemHolder(view);
		// One shared listener serves all rows, which is why the position must travel in the view's
		// tag.
		view.setOnClickListener(this);
		//把创建的Holder返回出去
		return holder;
	}

	public void bindHolder(ItemHolder holder, int position) {
		Fruit fruit = fruits.get(position);
		holder.fruitImage.setImageResource(fruit.getImageRes());
		// The tag is set on every bind so it stays current when a recycled holder is bound to
		// another position.
		holder.itemView.setTag(position);
	}

	@Override
	public int getItemCount() {
		return fruits.size();
	}

	static class ItemHolder extends RecyclerView.ViewHolder {

		View root;
		ImageView fruitImage;

		public ItemHolder(View view) {
			super(view);
			root = view;
			fruitImage = (ImageView) view.findViewById(R.id.fruit_image);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}
}
