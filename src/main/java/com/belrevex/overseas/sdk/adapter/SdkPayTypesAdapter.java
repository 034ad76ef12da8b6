/*
 * Binds PayChannelModel items to rows that show the enum constant's name. A tap records the row as
 * selected, redraws every row so that only it shows the selected state, and passes its channel to
 * the listener. The list is kept as given, so changes to it must be followed by a notify call.
 */
package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.pay.R;

import java.util.List;

/**
 * The payment channels, one item each, the chosen one marked as selected.
 */
public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.Holder> {
    public interface OnPayTypeClickListener {
        void onPayTypeClick(PayChannelModel channelModel);
    }

    private final Context context;
    private final List<PayChannelModel> channels;
    private OnPayTypeClickListener listener;
    /**
     * NO_POSITION until the first tap, so no row starts out selected.
     */
    private int selected = RecyclerView.NO_POSITION;

    public SdkPayTypesAdapter(Context context, List<PayChannelModel> channels, int columns) {
        this.context = context;
        this.channels = channels;
    }

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.hl_pay_item_paytype, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // name() gives the constant name, for example PAYPAL, not the server value "paypal".
        holder.name.setText(channels.get(position).getPayChannel().name());
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from position, so it follows
                // the row when the list changes.
                selected = holder.getAdapterPosition();
                // Redraws every row so that the previously selected row loses its mark.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPayTypeClick(channels.get(selected));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.hl_tv_payTypeName);
        }
    }
}
