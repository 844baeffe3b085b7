/*
 * Binds a list of GetMyRecommendBean records to RecyclerView rows, one row per element. Each row
 * shows the avatar, nickname, money caption, amount and time. The caller supplies the list at
 * construction and can swap it with setList, which triggers a full redraw. getItemCount reads the
 * list size directly, so the list must never be null.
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
import com.dalrarel.samecitycard.entity.GetMyRecommendBean;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {

    private Context context;
    private List<GetMyRecommendBean> list;
    
    public FriendListAdapter(Context context, List<GetMyRecommendBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the caller's reference, so later edits the caller makes to the same list show only
     * after another notify call.
     */
    public void setList(List<GetMyRecommendBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recyclerview_friend_list,null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the avatar asynchronously and replaces any earlier request on this image
        // view, so a recycled holder switches to the new row's picture.
        Glide.with(context).load(list.get(position).getAvatar()).into(holder.img_head);
        holder.tv_name.setText(list.get(position).getNickname());

        holder.tv_money_text.setText(list.get(position).getMoneytext());
        // The amount gets the 元 suffix, so a money value of 12.5 displays as 12.5元.
        holder.tv_money.setText(list.get(position).getMoney()+"元");

        holder.tv_time.setText(list.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        
        ImageView img_head;
        TextView tv_name;       //用户名称
        
        TextView tv_money_text;
        TextView tv_money;
        TextView tv_time;
        
        public ViewHolder(View view) {
            super(view);

            img_head = view.findViewById(R.id.img_head);
            tv_name = view.findViewById(R.id.tv_name);

            tv_money_text = view.findViewById(R.id.tv_money_text);
            tv_money = view.findViewById(R.id.tv_money);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
