/*
 * RecyclerView adapter for the wallet history, holding the caller's list by reference. setList
 * swaps in a new list and redraws every row. Each bind passes every field through text, so nulls
 * show as empty text. The amount gets the 元 suffix only when it is non-empty, and the order number
 * line is hidden when there is none.
 */
package com.dalrarel.samecitycard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.entity.GetRechargePostalListBean;

import java.util.List;

/**
 * 钱包明细: one row per GetRechargePostalListBean (a recharge or a withdrawal): title, amount with
 * the 元 suffix, time, status and order number.
 */
public class WalletDetailsAdapter extends RecyclerView.Adapter<WalletDetailsAdapter.ViewHolder> {

    private Context context;
    /**
     * A null list is allowed and counts as zero rows.
     */
    private List<GetRechargePostalListBean> list;

    public WalletDetailsAdapter(Context context, List<GetRechargePostalListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setList(List<GetRechargePostalListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the item's layout params;
        // RecyclerView attaches the view itself and would fail if it were already attached.
        View view = LayoutInflater.from(context).inflate(R.layout.walletdetailsadapter_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetRechargePostalListBean bean = list.get(position);
        holder.tv_title.setText(text(bean.getTitle()));
        String money = text(bean.getMoney());
        // Example: a money value of 12.5 shows as "12.5元", while a null value shows nothing at all
        // rather than just "元".
        holder.tv_money.setText(money.length() > 0 ? money + "元" : "");
        holder.tv_time.setText(text(bean.getTime()));
        holder.tv_status.setText(text(bean.getStatus()));
        String ordernum = text(bean.getOrdernum());
        // Rows without an order number (e.g. a withdrawal) hide that line.
        holder.tv_ordernum.setText(ordernum.length() > 0 ? "订单号：" + ordernum : "");
        // Set both ways on every bind, because a recycled holder may still have the line hidden or
        // shown from its previous row.
        holder.tv_ordernum.setVisibility(ordernum.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * A null field shows as "" rather than "null".
     */
    private static String text(Object value) {
        // Any non-null value goes through String.valueOf, so a number shows in its Java form, for
        // example a Double of 10 as "10.0".
        return value == null ? "" : String.valueOf(value);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_money;
        TextView tv_time;
        TextView tv_status;
        TextView tv_ordernum;

        public ViewHolder(View view) {
            super(view);
            // Each view is looked up once per holder, so binding does no findViewById calls.
            tv_title = view.findViewById(R.id.wallet_tv_title);
            tv_money = view.findViewById(R.id.wallet_tv_money);
            tv_time = view.findViewById(R.id.wallet_tv_time);
            tv_status = view.findViewById(R.id.wallet_tv_status);
            tv_ordernum = view.findViewById(R.id.wallet_tv_ordernum);
        }
    }
}
