/*
 * Binds each PackData in a caller-supplied list to a subscription_item row for a list view.
 * getView reuses rows through a ViewHolder stored as the view tag. It picks the status icon from
 * the shared PacksSubs singleton and the row background and text colors from the theme number in
 * ThemesAppSetting. It also turns the pack's channel ids into Russian names through the Channels
 * singleton. The list is kept as the same reference that was passed in, so the adapter shows
 * whatever its owner puts in it.
 */
package com.valsarex.limeAR.Subscriptions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PackData;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SubscriptionsAdapter extends BaseAdapter {

    /**
     * Backing list, the same reference the constructor received; count, items and ids all index
     * into it.
     */
    private final ArrayList<PackData> packDatas;
    private final LayoutInflater inflater;

    /**
     * The inflater is fetched from the context once and reused for every new row.
     */
    public SubscriptionsAdapter(@NonNull Context context, ArrayList<PackData> list) {
        packDatas = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return packDatas.size();
    }

    @Override
    public PackData getItem(int position) {
        return packDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @SuppressWarnings("deprecation") //getDrawable()
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a holder; otherwise the holder stored as the tag is reused.
        if (convertView == null) {
            view = inflater.inflate(R.layout.subscription_item, parent, false);

            holder = new ViewHolder();
            holder.linearLayout = view.findViewById(R.id.linearLayout);
            holder.nameTextView = view.findViewById(R.id.nameTextView);
            holder.channelsTextView = view.findViewById(R.id.channelsTextView);
            holder.priceTitle = view.findViewById(R.id.priceTitle);
            holder.termTitle = view.findViewById(R.id.termTitle);

            view.setTag(holder);
            holder.imagePage = view.findViewById(R.id.logo);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        PackData packSubs = getItem(position);
        // Resets the icon to the default first, because a recycled row may still show ic_future
        // from an earlier pack, and the branch below is skipped when the subscribed list is null.
        holder.imagePage.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.ic_subscription));
        if (PacksSubs.getInstance().getSubsPack() != null && packSubs != null) {
            // The future icon marks a pack that is either in the user's subscribed SKU list or has
            // paid == 1; only packs that are neither keep the subscription icon.
            if (PacksSubs.getInstance().getSubsPack().indexOf(packSubs.getSku()) < 0 && packSubs.getPaid()!= 1 ) {
                holder.imagePage.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.ic_subscription));
            } else {
                holder.imagePage.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.ic_future));
            }
        }


        PackData packData = getItem(position);
        Drawable drawable;
        int idTextColor = Color.BLACK;
        int idChannelColor = Color.BLACK;
        // Themes 1 and 2 get dark backgrounds with white name and channel text; any other number
        // keeps the light background and black text. A non-numeric theme string makes parseInt
        // throw NumberFormatException.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())){
            case 1:
                drawable = view.getResources().getDrawable(R.drawable.playlist_durk_itemes);idTextColor=Color.WHITE;idChannelColor=Color.WHITE;
                break;
            case 2:
                drawable = view.getResources().getDrawable(R.drawable.playlist_midnight_itemes);idTextColor=Color.WHITE;idChannelColor=Color.WHITE;
                break;
            default:
                drawable = view.getResources().getDrawable(R.drawable.playlist_itemus);
                break;
        };
        int[] channels = packData.getChannels();
        ArrayList<String> channelNames = new ArrayList<>();
        LinkedHashMap<Long,Channel> channelsMap = Channels.getInstance().getChannels();

        // Ids missing from the channel map are skipped, so the count shown below counts only
        // resolved channels, not the length of the raw id array.
        for (int channelId : channels) {
            Channel channel = channelsMap.get((long) channelId);
            if (channel != null) {
                String channelName = channel.getName_ru();
                channelNames.add(channelName);
            }
        }

        holder.linearLayout.setBackgroundDrawable(drawable);
        holder.nameTextView.setTextColor(idTextColor);
        holder.nameTextView.setText(String.format("Пакет \"%s\"", packData.getName()));
        // Each label is a gray span, and the value appended after it is a separate span in the
        // theme's channel color.
        Spannable wordToSpan = new SpannableString("Каналов (" + channelNames.size() +")");
        wordToSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.channelsTextView.setText(wordToSpan);
        // Strips the brackets from the list's toString: [A, B] becomes A, B, and an empty list []
        // becomes an empty string, which leaves just ": ".
        String string = "" + channelNames;
        String frStrTemp = string.substring(0, 0) + string.substring(1);
        frStrTemp = frStrTemp.substring(0, frStrTemp.length() - 1) + frStrTemp.substring(frStrTemp.length());
        Spannable spannableString = new SpannableString(": " + frStrTemp);
        spannableString.setSpan(new ForegroundColorSpan(idChannelColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.channelsTextView.append(spannableString);
        Spannable wordToSpanPrice = new SpannableString("Стоимость:");
        wordToSpanPrice.setSpan(new ForegroundColorSpan(Color.GRAY), 0, wordToSpanPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceTitle.setText(wordToSpanPrice);
        Spannable wordToSpanPrice2 = new SpannableString(" " + packData.getPrice() + " руб.");
        wordToSpanPrice2.setSpan(new ForegroundColorSpan(idChannelColor), 0, wordToSpanPrice2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceTitle.append(wordToSpanPrice2);
        Spannable wordToSpanTerm = new SpannableString("Срок:");
        wordToSpanTerm.setSpan(new ForegroundColorSpan(Color.GRAY), 0, wordToSpanTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.termTitle.setText(wordToSpanTerm);
        Spannable wordToSpanTerm2 = new SpannableString(" " + packData.getTerm());
        wordToSpanTerm2.setSpan(new ForegroundColorSpan(idChannelColor), 0, wordToSpanTerm2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.termTitle.append(wordToSpanTerm2);

        return view;
    }

    private class ViewHolder {
        private LinearLayout linearLayout;
        private TextView nameTextView;
        private TextView channelsTextView;
        private TextView priceTitle, termTitle;
        private ImageView imagePage;
    }


}
