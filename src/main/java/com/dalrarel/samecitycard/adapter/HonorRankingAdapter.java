/*
 * Renders revenue-ranking rows in a RecyclerView from a list of GetRevenueRankBean values, where
 * the list position is the rank. The first three rows show a medal image instead of a number, and
 * later rows show their 1-based rank as text. Every row also shows the avatar, nickname and money,
 * read directly from public fields of the bean. setList swaps the backing list and redraws
 * everything.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.entity.GetRevenueRankBean;

import java.util.List;

public class HonorRankingAdapter extends RecyclerView.Adapter<HonorRankingAdapter.ViewHolder> {

    private Context context;
    private List<GetRevenueRankBean> list;

    public HonorRankingAdapter(Context context, List<GetRevenueRankBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Callers must pass a non-null list, since getItemCount calls size on it directly.
     */
    public void setList(List<GetRevenueRankBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recyclerview_honor_ranking, null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each branch sets the visibility of both views because holders are recycled. A holder
        // first bound at position 5 and later reused at position 0 must hide its number text and
        // show the image again.
        if (position == 0) {
            holder.img_num.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.img_num.setImageResource(R.drawable.jin);
        } else if (position == 1) {
            holder.img_num.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.img_num.setImageResource(R.drawable.yin);
        } else if (position == 2) {
            holder.img_num.setVisibility(View.VISIBLE);
            holder.tv_num.setVisibility(View.GONE);
            holder.img_num.setImageResource(R.drawable.tong);
        } else {
            holder.img_num.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.VISIBLE);
            // The rank is position plus one, and the empty string turns the sum into text
            // afterwards, so position 3 gives 3 + 1 = 4 and then "4".
            holder.tv_num.setText(position + 1 + "");
        }

        Glide.with(context).load(list.get(position).avatar).into(holder.img_head);
        holder.tv_name.setText(list.get(position).nickname);

        holder.tv_money.setText(list.get(position).money);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_num;
        TextView tv_num;

        ImageView img_head;
        TextView tv_name;       //用户名称

        TextView tv_money;

        public ViewHolder(View view) {
            super(view);

            img_num = view.findViewById(R.id.img_num);
            tv_num = view.findViewById(R.id.tv_num);

            img_head = view.findViewById(R.id.img_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
