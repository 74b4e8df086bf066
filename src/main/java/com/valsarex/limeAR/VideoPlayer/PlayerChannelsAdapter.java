/*
 * Shows a list of channel logos, one per channel id in the given list, and switches channels when
 * a logo is tapped. Each row looks up the channel's image URL in the shared Channels registry,
 * loads it through LogoMng, and highlights the logo whose id equals the current channel reported
 * by the supplied callback. The constructor decides which callback is used: the player control or
 * the activity data. When the current id is read, the player control is preferred.
 */
package com.valsarex.limeAR.VideoPlayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.LogoMng;
import com.valsarex.limeAR.R;
import com.valsarex.limeAR.VideoViewFolder.IVideoViewActData;

import java.util.List;

public class PlayerChannelsAdapter extends RecyclerView.Adapter<PlayerChannelsAdapter.ViewHolder> {

    private List<Long> data;
    private Context context;
    /**
     * Each constructor sets only one of these two callbacks; the other stays null.
     */
    private IVideoControllerView.ICustomMediaPlayerControl customMediaPlayerControl;
    private IVideoViewActData iVideoViewActData;
    private LogoMng logoMng;

    public PlayerChannelsAdapter(Context context, List<Long> data, IVideoControllerView.ICustomMediaPlayerControl customMediaPlayerControl) {
        this.data = data;
        this.context = context;
        logoMng = new LogoMng(context);
        this.customMediaPlayerControl = customMediaPlayerControl;
    }

    public PlayerChannelsAdapter(Context context, List<Long> data, IVideoViewActData iVideoViewActData) {
        this.data = data;
        this.context = context;
        this.iVideoViewActData = iVideoViewActData;
        logoMng = new LogoMng(context);
    }

    @Override
    public PlayerChannelsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_channels_list_item, parent, false);
        return new PlayerChannelsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerChannelsAdapter.ViewHolder holder, final int position) {

        long channelId = data.get(position);
        // Every id in data must be known to the Channels registry for this lookup to yield a
        // channel.
        String url_image = Channels.getInstance().getChannels().get(channelId).getUrl_image();
        logoMng.load(holder.imageView, url_image);


        long castChannelId = customMediaPlayerControl != null ? customMediaPlayerControl.getChannelId() : iVideoViewActData.getChannelId();
            // Both branches set a background, so a recycled row never keeps an earlier highlight.
            if (castChannelId == channelId){
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
            }else {
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped id comes from the registry's sorted id list at the same position, not
                // from data. The two lists must share order, or a tap switches to a channel other
                // than the logo shown.
                long _channelId = Channels.getInstance().getSortedIds().get(position);
                // Both checks run independently, so whichever callback is present receives the
                // switch.
                if(customMediaPlayerControl!=null){
                    customMediaPlayerControl.switchToChannel(_channelId);
                }
                if(iVideoViewActData!=null){
                    iVideoViewActData.switchToChannel(_channelId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.channel_icon);
        }
    }
}
