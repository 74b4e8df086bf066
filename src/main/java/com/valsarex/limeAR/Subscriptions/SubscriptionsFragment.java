/*
 * Shows the purchasable channel packs in a list and leads the user through buying one.
 * onCreateView builds the PackData list from the PacksSubs and Channels singletons on a background
 * AsyncTask, or restores it from saved state. Either way it then messages a Handler that installs
 * a SubscriptionsAdapter. A tap checks that the subscribed-SKU list exists and asks for age
 * confirmation on adult packs not yet subscribed. It then opens a details dialog whose button
 * passes the SKU to the host activity through ISubPacks. The list is saved across recreation.
 */
package com.valsarex.limeAR.Subscriptions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PackData;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.Subscription;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.Dialogs.CustomDialog;
import com.valsarex.limeAR.R;

import java.util.ArrayList;
import java.util.Set;

public class SubscriptionsFragment extends Fragment {

    public static final String TAG = "SUBSCRIPTIONS_FRAGMENT";
    public static final String PACK_DATAS = "PACK_DATAS";

    private View view;
    /**
     * Set in onAttach from the host context.
     */
    private ISubPacks iSubPacks; // интерфейс для работы с активити
    /**
     * Null until the background load finishes or saved state is restored; the adapter, the details
     * dialog and onSaveInstanceState all read it.
     */
    private ArrayList<PackData> packDatas;
    FrameLayout fonSubscriptions;

    /**
     * Holds only the age-confirmation dialog, which onPause dismisses; the details dialog in
     * packsMessage is a separate local.
     */
    private Dialog dialog;




    /**
     * Implemented by the host activity, which receives the SKU of the pack the user chose to
     * subscribe to.
     */
    public interface ISubPacks {

        void subOnPackPut(String packs_sub);
    }

    /**
     * Age gate: the yes link opens the pack details for the same position, and the no link only
     * closes the dialog.
     */
    private void adultMessage(final AdapterView<?> parent, final int position) {
        dialog = new CustomDialog(getContext()).dialog(R.layout.adult_message, R.layout.adult_dark);

        final TextView yesView = dialog.findViewById(R.id.setYes);
        TextView textView = dialog.findViewById(R.id.textViewAdult);

        textView.setText(getString(R.string.adult_text));
        yesView.setText(Html.fromHtml("<u>" + "МНЕ ЕСТЬ 18" + "</u>"));
        // findViewById on a view matches the view itself, so the listener lands on yesView.
        yesView.findViewById(R.id.setYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packsMessage(parent, position);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Expects PacksSubs.getSubsPack() to be non-null, which the click handler checks before either
     * path reaches here. The position indexes both the adapter items and packDatas, which are the
     * same list.
     */
    private void packsMessage(final AdapterView<?> parent, final int position) {
        final String packs_sub = ((PackData) parent.getItemAtPosition(position)).getSku();
        final Dialog dialog = new CustomDialog(getContext()).dialog(R.layout.if_sub_buy_message, R.layout.sub_durk_message);
        TextView packTextView = dialog.findViewById(R.id.subInfo);
        packTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button button = dialog.findViewById(R.id.sub_dismiss);
        int[] channelsIdes = packDatas.get(position).getChannels();
        ArrayList<String> channelsNames = new ArrayList<>();
        // Names come out in the Channels map's order, not the pack's order, and a pack id repeated
        // in the array adds its name once per repeat.
        for (Channel channel : Channels.getInstance().getChannels().values()) {
            for (int ch : channelsIdes) {
                if (ch == channel.getId()) {
                    channelsNames.add(channel.getName_ru());
                }
            }
        }

        String text;

        // Subscribed or paid packs show the fixed string_subs text and a close button. Otherwise
        // the dialog lists the price, the raw channel-id count, the duration and the channel
        // names, and offers to subscribe.
        if (PacksSubs.getInstance().getSubsPack().indexOf(packs_sub) >= 0) {
            packTextView.setGravity(Gravity.CENTER);
            text = getResources().getString(R.string.string_subs);
            button.setText("Закрыть");

        } else if (((PackData) parent.getItemAtPosition(position)).getPaid() == 1) {
            packTextView.setGravity(Gravity.CENTER);
            text = getResources().getString(R.string.string_subs);
            button.setText("Закрыть");

        } else {
            // The regex drops the leading [ and trailing ] from the list's toString, e.g. [A, B]
            // gives A, B.
            text = "" + "  Стоимость подписки: <b>" + ((PackData) parent.getItemAtPosition(position)).getPrice() + " руб.;</b><br>" +
                    "   Количество каналов: <b>" + ((PackData) parent.getItemAtPosition(position)).getChannels().length + ";</b><br>" +
                    "   Длительность подписки: <b>" + ((PackData) parent.getItemAtPosition(position)).getTerm() + "</b><br><br>" + getString(R.string.price_sub) + "<br>" +
                    getString(R.string.price_sub_text) + " <i>" + channelsNames.toString().replaceAll("^\\[|\\]$", "") + "</i>.";


            button.setText("Оформить подписку");
        }


        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checked again at tap time: for subscribed or paid packs the button only
                        // closes the dialog, otherwise the SKU goes to the host before the dialog
                        // closes.
                        if (PacksSubs.getInstance().getSubsPack().indexOf(packs_sub) >= 0 || ((PackData) parent.getItemAtPosition(position)).getPaid() == 1) {

                        } else {
                            iSubPacks.subOnPackPut(packs_sub);
                        }
                        dialog.dismiss();

                    }
                });


        TextView packTitle = dialog.findViewById(R.id.name_sub);
        packTitle.setText("Пакет " + "" + '"' + ((PackData) parent.getItemAtPosition(position)).getName() + '"');
        packTextView.setText(Html.fromHtml(text));

        dialog.show();

        // Logs a details-view event every time this dialog opens; the SKU is sent both as the
        // package id and as the SKU.
        EventAppCenter.centerTrack(new EventAppCenter.Builder()
                .subject("Просмотр деталей подписки")
                .packageID(((PackData) parent.getItemAtPosition(position)).getSku())
                .packageName(((PackData) parent.getItemAtPosition(position)).getName())
                .packagePrice(((PackData) parent.getItemAtPosition(position)).getPrice())
                .packageSKU(packs_sub)
                .source("Страница подписки")
                .build()
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ISubPacks.
        iSubPacks = (ISubPacks) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.subscriptions_fragment, container, false);
        final ListView listView = view.findViewById(R.id.listView);

        fonSubscriptions = view.findViewById(R.id.fon_subscriptions);

        // Uses the same theme numbers as the adapter: 1 and 2 give dark backgrounds, and anything
        // else gives white.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())){

            case 1:
                fonSubscriptions.setBackgroundColor(getResources().getColor(R.color.fon_shapki));

                break;
            case 2:
                fonSubscriptions.setBackgroundColor(getResources().getColor(R.color.durk_themes_item));

                break;

            default:
                fonSubscriptions.setBackgroundColor(getResources().getColor(R.color.white_color));

                break;
        }

        // Created on the thread running onCreateView, so its messages are handled there. It builds
        // the adapter only if the fragment still has a context and the list exists, because the
        // load may finish after the fragment detaches.
        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Context context = getContext();
                if (context != null && packDatas != null) {
                    SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter(context, packDatas);
                    listView.setAdapter(subscriptionsAdapter);
                }
                return false;
            }
        });

        // Restored state skips the reload. If the state was saved before loading finished, the
        // list is null and the list view stays empty.
        if (savedInstanceState != null) {
            packDatas = savedInstanceState.getParcelableArrayList(PACK_DATAS);
            mHandler.sendEmptyMessage(0);
        } else {
            ArrayList<PackData> packDates = new ArrayList<>();
            new AsyncTask<Void, Void, ArrayList<PackData>>() {

                @Override
                protected ArrayList<PackData> doInBackground(Void... voids) {
                    // Keeps packs with hidden == 0 that contain at least one channel id present in
                    // Channels, and turns the boolean paid flag into 1 or 0. For example, a
                    // visible paid pack with one known channel is added with paid 1.
                    for (Subscription subscription : PacksSubs.getInstance().getPacks().values()) {
                        if (subscription.getHidden() == 0) {
                            boolean isPaid = subscription.getPaid();
                            int paid = 0;
                            boolean isActiveChannel = false;
                            Set<Long> channelIds = Channels.getInstance().getChannels().keySet();
                            int[] channelIdsSubscription = subscription.getChannels();

                            for (int channelIdSubscription : channelIdsSubscription) {
                                if (channelIds.contains((long) channelIdSubscription)) {
                                    isActiveChannel = true;
                                }
                            }

                            if (isPaid) {
                                paid = 1;
                            }
                            if (isActiveChannel) {
                                packDates.add(new PackData(subscription.getSku(), subscription.getName(), subscription.getChannels(), subscription.getPrice(), subscription.getDuration(), subscription.getAdult(), paid));
                            }


                        }
                    }
                    return packDates;
                }

                @Override
                protected void onPostExecute(ArrayList<PackData> packDatas) {
                    // Runs on the main thread, and stores the result before messaging the handler,
                    // which reads the field.
                    SubscriptionsFragment.this.packDatas = packDatas;
                    mHandler.sendEmptyMessage(0);
                }
            }.execute();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Обработчик нажатий на элементы списка packsList.
                // Появление сообщения с оформлением подписки.
                int indexSub = -1;
                // Without the subscribed-SKU list, no dialog opens and a toast is shown instead.
                if (PacksSubs.getInstance().getSubsPack()==null){
                    Toast.makeText(getActivity(),R.string.subscriptions_are_not_available,Toast.LENGTH_LONG).show();
                }else {

                    indexSub = PacksSubs.getInstance().getSubsPack().indexOf(((PackData) parent.getItemAtPosition(position)).getSku()); // определяем индекс выбранной подписки в списке подписок

                    // Adult packs go through the age gate only when they are not already
                    // subscribed.
                    if (((PackData) parent.getItemAtPosition(position)).getAdult()==1 && indexSub<0){
                        adultMessage(parent, position);
                    } else {
                        packsMessage(parent, position);

                    }
                }


            }
        });


        return view;
    }

    @Override
    public void onPause() {
        // Dismisses only the age-gate dialog held in the field.
        if (dialog != null) dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list so onCreateView can restore it without reloading; a null list is stored
        // as null.
        outState.putParcelableArrayList(PACK_DATAS, packDatas);
    }
}
